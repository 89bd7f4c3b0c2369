/*
 * Stand-in for the app's own server: orders of every type and their states (the codes of the app's
 * data/order state factories: 0 canceled, 5 price to agree, 6/20 paid and to serve, 10 to pay,
 * 21 to serve face to face, 41 to rate, 45 cancel applied, 50 rated), the order list by type and
 * status, cancel, apply to cancel, delete, status update, technician assignment, scores, sharing,
 * rescue info, violation payment orders, and payment: the pay call (pay_common_url) only records
 * the chosen way and answers the stand-in's unpaid pay page; car coins pay from the user's own
 * balance; markPaid stands for the payment provider.
 */
package standin.appserver;

import static standin.appserver.Db.row;

import standin.appserver.AppServer.Fail;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

	static final String[] ORDER_ALL = {"totalPrice", "true_name", "order_content", "order_type", "pay_mode", "addTime",
			"order_status", "car_coin_used", "goods_id", "store_name", "order_id", "of_id", "coin_totalPrice", "used_coupon_id",
			"used_coupon_name", "coupon_list"};
	static final String[] MAINT_DETAIL = {"order_type", "address", "contact", "mobile", "car_number", "time", "goods_id", "id",
			"car_name", "coin_totalPrice", "order_id", "waiter_mobile", "waiter_photo", "waiter_true_name", "service_evaluate",
			"evaluate_info", "addTime", "order_status", "coupon_list", "goods_name", "totalPrice", "ship_price", "ship_address",
			"invoice_title", "url", "car_coin_used", "car_coin_total", "car_coin_available", "pay_mode", "rmb_pay_fee",
			"service_content", "used_coupon_id", "used_coupon_name"};
	static final String[] SHOP_DETAIL = {"goods_name", "goods_id", "store_address", "store_logo", "store_name", "store_telephone",
			"time", "id", "car_name", "car_number", "coin_totalPrice", "order_id", "service_evaluate", "evaluate_info", "addTime",
			"order_status", "coupon_list", "url", "order_type", "contact", "mobile"};
	static final String[] INS_APPOINT_DETAIL = {"order_type", "address", "contact", "mobile", "car_number", "time", "goods_id",
			"id", "car_name", "coin_totalPrice", "compulsory", "business", "order_id", "waiter_mobile", "waiter_photo",
			"waiter_true_name", "service_evaluate", "evaluate_info", "addTime", "order_status", "coupon_list"};
	static final String[] INS_ORDER_DETAIL = {"transfer_date", "transfer_flag", "goods_id", "license_no", "frame_no", "engine_no",
			"enroll_date", "biz_start_date", "compulsory_start_date", "addTime", "owner_name", "identify_number", "mobile",
			"brand_name", "area_id", "area_name", "invoice_title", "invoic_postage_address", "postage_address", "new_vehicle_flag",
			"id", "waiter_true_name", "waiter_photo", "waiter_mobile", "evaluate_info", "service_evaluate", "coin_totalPrice",
			"used_coupon_id", "sumPremium", "quotation_type", "sySumPremium", "jqTaxPremium", "postage_fee", "jqSumPremium",
			"sumTax", "used_coupon_name", "rmb_pay_fee", "order_status", "pay_mode", "order_type", "order_id", "car_coin_total",
			"car_coin_used", "car_coin_available", "coupon_list", "quotationList", "masterInfo", "insurantInfo", "insuredInfo"};
	static final String[] VIOLATION_DETAIL = {"id", "goods_id", "order_type", "order_id", "addTime", "evaluate_info",
			"service_evaluate", "order_status", "coin_totalPrice", "car_coin_used", "car_coin_available", "car_coin_total",
			"is_self", "mobile", "trueName", "invoice_title", "fen_total", "money_total", "totalPrice", "ship_price",
			"payment_price", "ship_address", "pay_mode", "car_number", "rmb_pay_fee", "used_coupon_id", "used_coupon_name",
			"driving_license_photos", "driver_license_photos", "coupon_list", "illegal_list"};
	static final String[] RESCUE_DETAIL = {"id", "goods_id", "order_type", "order_id", "addTime", "waiter_mobile",
			"waiter_true_name", "waiter_photo", "rescue_car", "rescue_place", "service_evaluate", "evaluate_info", "order_status",
			"coin_totalPrice", "height", "longitude", "latitude", "rescue_content", "coupon_list"};

	static final String COIN_ORDER = "car_coin";
	private static final List<String> PAY_TYPES = Arrays.asList("ccbpay", "unionpay", "tianan", "weixin");

	static void register() {
		AppServer.route("/api/order/list", true, c -> {
			List<String> types = types(c.s("type"));
			List<Object> l = new ArrayList<Object>();
			for (int i = Db.orders.size() - 1; i >= 0; i--) {
				Map<String, Object> o = Db.orders.get(i);
				if (Db.same(o.get("user"), c.user.get("id")) && !Db.bool(o.get("deleted")) && !COIN_ORDER.equals(o.get("order_type"))
						&& (types == null || types.contains(o.get("order_type")))
						&& (c.get("status") == null || c.i("status") == status(o))) {
					l.add(view(o, ORDER_ALL));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/order/cancel", true, c -> {
			Map<String, Object> o = order(c);
			int st = status(o);
			if (st != 10 && st != 5 && st != 21 && st != 48) {
				throw new Fail("订单当前不能取消");
			}
			cancel(o);
			return row();
		});
		AppServer.route("/api/order/apply/cancel", true, c -> {
			Map<String, Object> o = order(c);
			int st = status(o);
			if (st != 6 && st != 10 && st != 20 && st != 21) {
				throw new Fail("订单当前不能申请取消");
			}
			Map<String, Object> reason = Db.find(Db.list("appeal_types"), "id", c.l("appeal_id"));
			o.put("appeal_id", c.l("appeal_id"));
			o.put("appeal_reason", Db.empty(c.s("appeal_reason")) && reason != null ? reason.get("appeal_name") : c.s("appeal_reason"));
			setStatus(o, 45);
			return row();
		});
		AppServer.route("/api/order/deleteByUser", true, c -> {
			Map<String, Object> o = order(c);
			if (!Arrays.asList(0, 41, 42, 50, 65).contains(status(o))) {
				throw new Fail("进行中的订单不能删除");
			}
			o.put("deleted", true);
			return row();
		});
		AppServer.route("/api/order/status/update", true, c -> {
			Map<String, Object> o = order(c);
			int st = status(o);
			switch (c.i("of_type")) {
			case 1:
				if (st != 10 && st != 5 && st != 21) {
					throw new Fail("订单当前不能取消");
				}
				cancel(o);
				return true;
			case 4:
				if (st != 6 && st != 20 && st != 21) {
					throw new Fail("订单尚未开始服务");
				}
				setStatus(o, 41);
				return true;
			case 5:
				if (st != 10) {
					throw new Fail("订单当前不能当面收取");
				}
				o.put("pay_mode", "2");
				setStatus(o, 21);
				return true;
			default:
				throw new Fail("400", "订单尚未支付", false);
			}
		});
		AppServer.route("/api/order/waiter/assign", true, c -> {
			Map<String, Object> o = order(c);
			String name = c.s("waiter_name") == null ? "" : c.s("waiter_name").trim();
			Map<String, Object> w = name.matches("\\d+") ? Db.find(Db.list("service_corps"), "id", Long.parseLong(name))
					: Db.find(Db.list("service_corps"), "true_name", name);
			if (w == null) {
				throw new Fail("服务兵不存在");
			}
			o.put("waiter_id", w.get("id"));
			return row("appointment_id", o.get("id"));
		});
		AppServer.route("/api/order/score/item", false, c -> Db.page(Db.list("score_items")));
		AppServer.route("/api/order/appealType/list", false, c -> Db.page(Db.list("appeal_types")));
		AppServer.route("/api/order/score", true, c -> {
			Map<String, Object> o = order(c);
			if (status(o) != 41 && status(o) != 42) {
				throw new Fail("订单当前不能评价");
			}
			double score = c.d("service_evaluate");
			if (score <= 0 || score > 5) {
				throw new Fail("请为服务打分");
			}
			o.put("service_evaluate", score);
			o.put("evaluate_info", c.s("evaluate_info"));
			o.put("class_ids", c.s("class_ids"));
			Map<String, Object> u = Db.find(Db.users, "id", o.get("user"));
			u.put("integral", Db.lng(u.get("integral")) + 10);
			setStatus(o, 50);
			return true;
		});
		AppServer.route("/api/shared/info", true, c -> {
			Map<String, Object> o = order(c);
			boolean done = Arrays.asList(41, 42, 50, 65).contains(status(o));
			return row("shared_status", done ? 0 : 2, "shared_title", done ? "优车码 " + o.get("goods_name") : null,
					"shared_content", done ? "我在优车码完成了" + o.get("goods_name") + "，推荐给你！" : null,
					"shared_url", done ? Db.url("/share/" + o.get("id") + ".html") : null);
		});
		AppServer.route("/api/order/rescue/info", true, c -> {
			Map<String, Object> o = order(c, "onekey_rescue");
			Map<String, Object> v = view(o, RESCUE_DETAIL);
			v.put("addTime", o.get("addTime"));
			return v;
		});
		AppServer.route("/api/violations/paymentOrder/submit", true, OrderApi::violationOrder);
		AppServer.route("/api/violations/paymentOrder/details", true, c -> view(order(c, "illegal_payment"), VIOLATION_DETAIL));
		AppServer.route("/pay/common", true, OrderApi::pay);
		AppServer.route("/api/belovedCarCoin/pay", true, OrderApi::coinPay);
	}

	static int status(Map<String, Object> o) {
		return (int) Db.lng(o.get("order_status"));
	}

	/** Order types of a list category (null for all). */
	private static List<String> types(String category) {
		if (category == null || "all".equals(category)) {
			return null;
		}
		if ("car_insurance".equals(category) || "insurance".equals(category)) {
			return ServiceApi.INSURANCE_TYPES_LIST;
		}
		if ("appoint_service".equals(category) || "maintenance".equals(category)) {
			return Arrays.asList("to_door_service", "to_door_append_service", "to_store_service", "to_door_insurance");
		}
		return Arrays.asList(category);
	}

	/** The coupon service type that applies to an order type. */
	static String couponCategory(String orderType) {
		if ("illegal_payment".equals(orderType) || "onekey_rescue".equals(orderType)) {
			return orderType;
		}
		return ServiceApi.INSURANCE_TYPES_LIST.contains(orderType) || "to_door_insurance".equals(orderType)
				? "car_insurance" : "appoint_service";
	}

	/** A new order; its goods_id (the item rated with it) is its own id until a booked service type replaces it. */
	static Map<String, Object> create(Map<String, Object> user, String type, String goodsName, Double total, int status) {
		long id = Db.nextId();
		Map<String, Object> o = row("id", id, "order_id", Db.fmt(Db.now(), "yyyyMMdd") + id, "user", user.get("id"),
				"order_type", type, "order_status", status, "addTime", Db.now(), "goods_id", id, "goods_name", goodsName,
				"totalPrice", total, "ship_price", 0.0, "car_coin_used", 0, "rmb_pay_fee", total == null ? 0.0 : total,
				"service_evaluate", 0.0);
		Db.orders.add(o);
		notify(o);
		AppServer.log("order " + o.get("order_id") + " " + type + " status " + status);
		return o;
	}

	static void setStatus(Map<String, Object> o, int status) {
		o.put("order_status", status);
		notify(o);
		AppServer.log("order " + o.get("order_id") + " status " + status);
	}

	private static void notify(Map<String, Object> o) {
		int st = status(o);
		String text = st == 10 ? "订单已生成，请尽快付款" : st == 5 ? "订单已提交，客服将与您联系确认价格"
				: st == 21 ? "预约成功，请按时接受服务" : st == 6 || st == 20 ? "订单已付款" : st == 0 ? "订单已取消"
				: st == 45 ? "取消申请已提交" : st == 41 ? "服务已完成，请评价" : null;
		if (text != null && !COIN_ORDER.equals(o.get("order_type"))) {
			int code = st == 10 || st == 5 ? 1 : st == 6 || st == 20 ? 2 : st == 0 ? 4 : 5;
			Db.message(o.get("user"), 1, o.get("goods_name") + "订单", text + "（订单号" + o.get("order_id") + "）", o, code, null);
		}
	}

	private static void cancel(Map<String, Object> o) {
		for (Object v : o.get("violations") == null ? new ArrayList<Object>() : (List<?>) o.get("violations")) {
			((Map<String, Object>) v).put("status", 0);
		}
		setStatus(o, 0);
	}

	/** The user's order named by of_id, of one of the given types when any are given. */
	static Map<String, Object> order(AppServer.Call c, String... types) {
		Map<String, Object> o = Db.find(Db.orders, "id", c.l("of_id"));
		if (o == null || !Db.same(o.get("user"), c.user.get("id")) || Db.bool(o.get("deleted"))
				|| (types.length > 0 && !Arrays.asList(types).contains(o.get("order_type")))) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** The order with its computed fields, cut to the keys of one reply shape. */
	static Map<String, Object> view(Map<String, Object> o, String[] keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(o);
		Map<String, Object> user = Db.find(Db.users, "id", o.get("user"));
		Double total = (Double) o.get("totalPrice");
		m.put("of_id", o.get("id"));
		m.put("addTime", String.valueOf(o.get("addTime")));
		m.put("coin_totalPrice", total == null ? 0.0 : Db.money(total * Db.dbl(Db.param().get("rmb_pay_scale"))));
		m.put("coupon_list", WalletApi.couponsFor(user, couponCategory((String) o.get("order_type"))));
		m.putAll(WalletApi.coinsFor(user, total == null ? 0 : total));
		m.put("order_content", o.get("goods_name"));
		m.put("true_name", o.get("contact"));
		Map<String, Object> w = o.get("waiter_id") == null ? null : Db.find(Db.list("service_corps"), "id", o.get("waiter_id"));
		if (w != null) {
			m.put("waiter_true_name", w.get("true_name"));
			m.put("waiter_mobile", Db.cipher((String) w.get("mobile")));
			m.put("waiter_photo", Db.url("/img/tech_" + w.get("id") + ".png"));
			m.put("true_name", w.get("true_name"));
			m.put("store_name", w.get("store_name"));
		}
		Map<String, Object> s = o.get("store_id") == null ? null : Db.find(Db.list("stores"), "id", o.get("store_id"));
		if (s != null) {
			m.putAll(ServiceApi.store(s));
			m.put("id", o.get("id"));
		}
		return Db.pick(m, keys);
	}

	/** A violation payment order for violations of one of the user's cars. */
	@SuppressWarnings("unchecked")
	private static Object violationOrder(AppServer.Call c) throws Exception {
		Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("car_id"), "车辆");
		Object sent = c.get("illegal_list");
		List<Map<String, Object>> wanted = sent instanceof String ? AppServer.JSON.readValue((String) sent, List.class)
				: (List<Map<String, Object>>) sent;
		if (wanted == null || wanted.isEmpty()) {
			throw new Fail("请选择要代缴的违章");
		}
		List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
		int fen = 0;
		double fine = 0;
		boolean known = true;
		for (Map<String, Object> w : wanted) {
			Map<String, Object> v = null;
			for (Map<String, Object> x : CarApi.violations(car)) {
				if (Db.same(x.get("hao_date"), w.get("hao_date")) && Db.same(x.get("hao_area"), w.get("hao_area"))) {
					v = x;
				}
			}
			if (v == null || !Db.bool(v.get("can_pay")) || Db.lng(v.get("status")) != 0) {
				throw new Fail("违章记录不存在或不能代缴");
			}
			picked.add(v);
			fen += (int) Db.lng(v.get("hao_fen"));
			known &= !Db.empty((String) v.get("hao_money"));
			fine += Db.dbl(v.get("hao_money"));
		}
		boolean self = c.b("is_self");
		String ship = c.s("ship_addrss");
		double postage = Db.empty(ship) ? 0 : WalletApi.postage(c.l("area_id"));
		double fee = Db.dbl(Db.param().get("default_fee"));
		boolean agreed = self && known;
		Map<String, Object> o = create(c.user, "illegal_payment", "违章代缴", agreed ? Db.money(fine + fee + postage) : null, agreed ? 10 : 5);
		o.put("violations", picked);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> v : picked) {
			v.put("status", 1);
			list.add(Db.pick(v, CarApi.VIOLATION_KEYS));
		}
		o.put("illegal_list", list);
		o.put("fen_total", (double) fen);
		o.put("money_total", known ? fine : null);
		o.put("payment_price", agreed ? fee : null);
		o.put("ship_price", postage);
		o.put("ship_address", ship);
		o.put("invoice_title", c.i("invoicType") == 1 ? c.s("invoice_title") : null);
		o.put("is_self", self);
		o.put("car_id", car.get("id"));
		o.put("car_number", car.get("car_number"));
		o.put("mobile", car.get("car_ownerphone"));
		o.put("trueName", car.get("car_ownername"));
		o.put("driving_license_photos", photos(c, "driving_license_photos"));
		o.put("driver_license_photos", photos(c, "driver_license_photos"));
		return view(o, VIOLATION_DETAIL);
	}

	/** Uploaded photos as URLs of this server; photos sent as file paths stay local file URLs. */
	private static List<String> photos(AppServer.Call c, String name) {
		List<String> l = new ArrayList<String>();
		for (byte[] b : c.files.containsKey(name) ? c.files.get(name) : new ArrayList<byte[]>()) {
			long id = Db.nextId();
			Db.uploads.put(id, b);
			l.add(Db.url("/upload/" + id + ".jpg"));
		}
		for (Object p : c.list(name)) {
			String s = p.toString();
			l.add(s.startsWith("file:") || s.startsWith("http") ? s : "file://" + s);
		}
		return l;
	}

	/** The pay call: records the way of payment, coupon and coins; answers the unpaid pay page. */
	private static Object pay(AppServer.Call c) throws Exception {
		Map<String, Object> o = Db.find(Db.orders, "order_id", c.s("orderId"));
		if (o == null || !Db.same(o.get("user"), c.user.get("id"))) {
			throw new Fail("订单不存在");
		}
		if (status(o) != 10 || o.get("totalPrice") == null) {
			throw new Fail("订单当前不能支付");
		}
		String sign = c.s("sign");
		if (sign != null && !sign.equalsIgnoreCase(sign(c))) {
			throw new Fail("签名错误");
		}
		double price = Db.dbl(o.get("totalPrice"));
		Map<String, Object> coupon = null;
		if (!Db.empty(c.s("couponId")) && !COIN_ORDER.equals(o.get("order_type"))) {
			coupon = WalletApi.usableCoupon(c.user, c.l("couponId"), couponCategory((String) o.get("order_type")));
			price = WalletApi.afterCoupon(coupon, price, false);
		}
		int coins = c.get("car_coin_amount") == null || COIN_ORDER.equals(o.get("order_type")) ? 0 : c.i("car_coin_amount");
		if (coins < 0 || coins > Db.lng(WalletApi.coinsFor(c.user, Db.dbl(o.get("totalPrice"))).get("car_coin_available"))) {
			throw new Fail("可用车币不足");
		}
		String type = c.s("type");
		o.put("pay_mode", PAY_TYPES.contains(type) ? String.valueOf(PAY_TYPES.indexOf(type)) : type);
		o.put("used_coupon_id", coupon == null ? null : coupon.get("id"));
		o.put("used_coupon_name", coupon == null ? null : coupon.get("coupon_name"));
		o.put("car_coin_used", coins);
		o.put("rmb_pay_fee", Db.money(Math.max(0, price - coins / Db.dbl(Db.param().get("rmb_pay_scale")))));
		AppServer.log("pay page for order " + o.get("order_id") + " (" + type + ", ￥" + o.get("rmb_pay_fee") + "), unpaid");
		if ("weixin".equals(type)) {
			return row("data", AppServer.JSON.writeValueAsString(row("appid", "wx_standin_app", "partnerid", "1000000000",
					"prepayid", "prepay" + o.get("order_id"), "noncestr", Long.toHexString(Db.nextId() * 7919),
					"timestamp", String.valueOf(Db.now() / 1000), "sign", sign(c))));
		}
		return row("data", Db.url("/pay/page.html?orderId=" + o.get("order_id") + "&type=" + type));
	}

	/** The signature the app's OrderPay.Request computes over the same fields. */
	private static String sign(AppServer.Call c) throws Exception {
		StringBuilder b = new StringBuilder();
		if (c.get("car_coin_amount") != null) {
			b.append("car_coin_amount=").append(c.s("car_coin_amount"));
		}
		for (String k : new String[] {"couponId", "orderGrpId", "orderId", "type"}) {
			if (!Db.empty(c.s(k))) {
				b.append(b.length() > 0 ? "&" : "").append(k).append('=').append(c.s(k));
			}
		}
		b.append("YOUR_PAY_SIGN_KEY");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(b.toString().getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, md5));
	}

	/** Pays a to-pay order in full with car coins (and a coupon), checked by the trade password. */
	private static Object coinPay(AppServer.Call c) {
		Map<String, Object> o = order(c);
		if (status(o) != 10 || o.get("totalPrice") == null || COIN_ORDER.equals(o.get("order_type"))) {
			throw new Fail("订单当前不能支付");
		}
		String trade = (String) c.user.get("trade_password");
		if (trade == null) {
			throw new Fail("请先设置交易密码");
		}
		if (!trade.equalsIgnoreCase(c.s("pay_password"))) {
			throw new Fail("交易密码错误");
		}
		Map<String, Object> coupon = c.L("ci_id") == null ? null
				: WalletApi.usableCoupon(c.user, c.l("ci_id"), couponCategory((String) o.get("order_type")));
		double coins = Db.money(WalletApi.afterCoupon(coupon, Db.dbl(o.get("totalPrice")) * Db.dbl(Db.param().get("rmb_pay_scale")), true));
		double balance = Db.dbl(c.user.get("coins"));
		if (balance < coins) {
			throw new Fail("车币余额不足");
		}
		c.user.put("coins", Db.money(balance - coins));
		WalletApi.record(c.user, "pay", coins, (String) o.get("goods_name"));
		if (coupon != null) {
			coupon.put("used", true);
			o.put("used_coupon_id", coupon.get("id"));
			o.put("used_coupon_name", coupon.get("coupon_name"));
		}
		o.put("car_coin_used", (int) Math.ceil(coins));
		o.put("rmb_pay_fee", 0.0);
		o.put("pay_mode", "coin");
		paid(o, true);
		return row("coin", c.user.get("coins"), "coupon_count", WalletApi.coupons(c.user, 1).size());
	}

	/**
	 * An order becomes paid: a car coin purchase credits its coins; other orders settle the coupon
	 * and coins chosen at the pay call (unless paid with coins already) and move on to be served.
	 */
	static void paid(Map<String, Object> o, boolean settled) {
		if (status(o) != 10) {
			return;
		}
		Map<String, Object> u = Db.find(Db.users, "id", o.get("user"));
		o.put("payTime", Db.now());
		if (COIN_ORDER.equals(o.get("order_type"))) {
			u.put("coins", Db.money(Db.dbl(u.get("coins")) + Db.dbl(o.get("coin"))));
			WalletApi.record(u, "buy", Db.dbl(o.get("coin")), null).put("totalPrice", o.get("totalPrice"));
			setStatus(o, 20);
			return;
		}
		if (!settled) {
			int coins = (int) Math.min(Db.lng(o.get("car_coin_used")), Math.floor(Db.dbl(u.get("coins"))));
			o.put("car_coin_used", coins);
			if (coins > 0) {
				u.put("coins", Db.money(Db.dbl(u.get("coins")) - coins));
				WalletApi.record(u, "pay", coins, (String) o.get("goods_name"));
			}
			Map<String, Object> coupon = o.get("used_coupon_id") == null ? null : Db.find(Db.coupons, "id", o.get("used_coupon_id"));
			if (coupon != null) {
				coupon.put("used", true);
			}
			if (o.get("pay_mode") == null) {
				o.put("pay_mode", "1");
			}
		}
		u.put("integral", Db.lng(u.get("integral")) + (long) Db.dbl(o.get("totalPrice")));
		setStatus(o, "auto_insurance_new".equals(o.get("order_type")) ? 6 : 20);
	}

	/** A one-key rescue done by the call centre for the user; it waits for the user's rating. */
	static long rescue(Map<String, Object> u, String place, double lat, double lon, double price) {
		Map<String, Object> o = create(u, "onekey_rescue", "一键救援", price, 41);
		Map<String, Object> car = null;
		for (Map<String, Object> x : Db.where(Db.cars, "user", u.get("id"))) {
			if (car == null || Db.bool(x.get("car_default"))) {
				car = x;
			}
		}
		o.put("rescue_car", car == null ? null : car.get("car_name") + " " + car.get("car_number"));
		o.put("rescue_place", place);
		o.put("latitude", String.valueOf(lat));
		o.put("longitude", String.valueOf(lon));
		o.put("height", "0");
		o.put("rescue_content", "现场搭电、换胎或拖车救援");
		o.put("waiter_id", Db.list("service_corps").get(0).get("id"));
		o.put("payTime", Db.now());
		return Db.lng(o.get("id"));
	}
}
