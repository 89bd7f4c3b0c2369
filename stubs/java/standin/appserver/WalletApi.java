/*
 * Stand-in for the app's own server: the wallet and the user's own lists. Car coins (available for
 * an amount, buying, withdrawal, the consumption, purchase and withdrawal records), coupons by
 * status, red envelopes and opening one (a coupon or points), bank cards and their types, invoice
 * titles and issued invoices, addresses and postage, messages and marking them read. Card numbers
 * arrive DESede-encrypted and are kept as sent.
 */
package standin.appserver;

import static standin.appserver.Db.row;

import standin.appserver.AppServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalletApi {

	static void register() {
		AppServer.route("/api/belovedCarCoin/available", true, c -> coinsFor(c.user, c.d("total_money")));
		AppServer.route("/api/belovedCarCoin/buy", true, c -> {
			double amount = c.d("amount");
			if (amount <= 0) {
				throw new Fail("请输入购买金额");
			}
			Map<String, Object> o = OrderApi.create(c.user, OrderApi.COIN_ORDER, "车币充值", Db.money(amount), 10);
			o.put("coin", Db.money(amount * Db.dbl(Db.param().get("rmb_pay_scale"))));
			return row("order_id", o.get("order_id"), "totalPrice", o.get("totalPrice"), "coin", o.get("coin"), "id", o.get("id"));
		});
		AppServer.route("/api/belovedCarCoin/withdrawal", true, c -> {
			double amount = c.d("amount");
			double balance = Db.dbl(c.user.get("coins"));
			if (amount <= 0 || amount > Math.floor(balance)) {
				throw new Fail("可提现车币不足");
			}
			Map<String, Object> card = Db.mine(Db.cards, c.user, (long) c.d("card_id"), "银行卡");
			String number = Db.plain((String) card.get("card_number"));
			c.user.put("coins", Db.money(balance - amount));
			record(c.user, "withdraw", amount, null).put("card_id",
					number == null ? "" : number.substring(Math.max(0, number.length() - 4)));
			return row("coin", c.user.get("coins"));
		});
		AppServer.route("/api/belovedCarCoin/consumptionDetails", true, c -> records(c.user, "pay", "id", "order_type", "addTime", "amount"));
		AppServer.route("/api/belovedCarCoin/purchaseRecords", true, c -> records(c.user, "buy", "id", "totalPrice", "addTime", "amount"));
		AppServer.route("/api/belovedCarCoin/withdrawalRecord", true, c -> records(c.user, "withdraw", "id", "amount", "card_id", "addTime"));
		AppServer.route("/api/coupon/list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			// 按页签查询：0 未使用，1 已使用，2 已过期（券自身的 status 为 1、2、3）
			for (Map<String, Object> cp : coupons(c.user, c.i("status") + 1)) {
				l.add(couponInfo(cp));
			}
			return Db.page(l);
		});
		AppServer.route("/api/redEnvelope/list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> e : Db.where(Db.envelopes, "user", c.user.get("id"))) {
				if (!Db.bool(e.get("opened"))) {
					l.add(envelopeInfo(e));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/redEnvelope/openUp", true, c -> {
			Map<String, Object> e = Db.mine(Db.envelopes, c.user, c.l("id"), "红包");
			if (Db.bool(e.get("opened"))) {
				throw new Fail("红包已打开");
			}
			if (Db.lng(e.get("valid_date_end")) < Db.now()) {
				throw new Fail("400", "红包已过期", row("status", 1));
			}
			e.put("opened", true);
			if (Db.lng(e.get("type")) == 1) {
				Map<String, Object> t = Db.find(Db.list("coupon_types"), "id", e.get("coupon_type_id"));
				Map<String, Object> cp = row("id", Db.nextId(), "user", c.user.get("id"), "used", false,
						"coupon_begin_time", Db.now(), "coupon_end_time", Db.now() + Db.lng(t.get("valid_days")) * 86400000L);
				for (String k : new String[] {"coupon_name", "coupon_type", "coupon_amount", "coupon_discount", "coupon_coin_amount",
						"coupon_service_type"}) {
					cp.put(k, t.get(k));
				}
				Db.coupons.add(cp);
			} else {
				c.user.put("integral", Db.lng(c.user.get("integral")) + Db.lng(e.get("integral")));
			}
			return row("status", 0);
		});
		AppServer.route("/api/getDicInfosByType", false, c -> {
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) ((Map<String, Object>) Db.data.get("dics")).get(c.s("dic_type"));
			return Db.page(l == null ? new ArrayList<Object>() : l);
		});
		AppServer.route("/api/bankcard/list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> card : Db.where(Db.cards, "user", c.user.get("id"))) {
				l.add(Db.pick(card, "id", "owner_name", "card_number", "dic_text"));
			}
			return Db.page(l);
		});
		AppServer.route("/api/bankcard/add", true, c -> {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> types = (List<Map<String, Object>>) ((Map<String, Object>) Db.data.get("dics")).get("bank_card");
			Map<String, Object> type = Db.find(types, "dic_key", c.s("dic_key"));
			String number = Db.plain(c.s("card_number"));
			if (type == null || Db.empty(c.s("owner_name")) || number == null || !number.matches("\\d{12,19}")) {
				throw new Fail("银行卡信息有误");
			}
			for (Map<String, Object> card : Db.where(Db.cards, "user", c.user.get("id"))) {
				if (number.equals(Db.plain((String) card.get("card_number")))) {
					throw new Fail("该银行卡已绑定");
				}
			}
			Map<String, Object> card = row("id", Db.nextId(), "user", c.user.get("id"), "owner_name", c.s("owner_name"),
					"card_number", c.s("card_number"), "dic_key", type.get("dic_key"), "dic_text", type.get("dic_text"));
			Db.cards.add(card);
			return row("id", card.get("id"));
		});
		AppServer.route("/api/bankcard/delete", true, c -> {
			Db.cards.remove(Db.mine(Db.cards, c.user, c.l("id"), "银行卡"));
			return row();
		});
		AppServer.route("/api/invoice/invoice_title", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> i : Db.where(Db.invoices, "user", c.user.get("id"))) {
				l.add(Db.pick(i, "id", "invoice_title", "invoice_default"));
			}
			return Db.page(l);
		});
		AppServer.route("/api/invoice/add", true, c -> {
			Map<String, Object> i = row("id", Db.nextId(), "user", c.user.get("id"));
			titled(c, i, Db.invoices, "invoice_title", "invoice_default", "发票抬头");
			Db.invoices.add(i);
			return row("id", i.get("id"));
		});
		AppServer.route("/api/invoice/change", true, c -> {
			titled(c, Db.mine(Db.invoices, c.user, c.l("id"), "发票抬头"), Db.invoices, "invoice_title", "invoice_default", "发票抬头");
			return row();
		});
		AppServer.route("/api/invoice/delete", true, c -> {
			remove(Db.invoices, Db.mine(Db.invoices, c.user, c.l("id"), "发票抬头"), "invoice_default");
			return row();
		});
		AppServer.route("/api/invoice/invoice", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> o : Db.where(Db.orders, "user", c.user.get("id"))) {
				if (o.get("payTime") != null && !Db.empty((String) o.get("invoice_title"))) {
					l.add(row("invoice_title", o.get("invoice_title"), "payTime", o.get("payTime"), "invoice", "FP" + o.get("order_id"),
							"totalPrice", o.get("totalPrice")));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/address/address_list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : Db.where(Db.addresses, "user", c.user.get("id"))) {
				Map<String, Object> m = Db.pick(a, "id", "trueName", "telephone", "area_id", "area_info", "zip", "addr_default");
				m.put("area_name", Db.areaName(Db.lng(a.get("area_id"))));
				l.add(m);
			}
			return Db.page(l);
		});
		AppServer.route("/api/address/add", true, c -> {
			Map<String, Object> a = row("id", Db.nextId(), "user", c.user.get("id"));
			address(c, a);
			Db.addresses.add(a);
			return row("id", a.get("id"));
		});
		AppServer.route("/api/address/change", true, c -> {
			address(c, Db.mine(Db.addresses, c.user, c.l("id"), "收货地址"));
			return row();
		});
		AppServer.route("/api/address/delete", true, c -> {
			remove(Db.addresses, Db.mine(Db.addresses, c.user, c.l("id"), "收货地址"), "addr_default");
			return row();
		});
		AppServer.route("/api/address/postage", true, c -> {
			Map<String, Object> a = Db.mine(Db.addresses, c.user, c.l("address_id"), "收货地址");
			double postage = postage(Db.lng(a.get("area_id")));
			return row("coin", Db.money(postage * Db.dbl(Db.param().get("rmb_pay_scale"))), "postage", postage);
		});
		AppServer.route("/api/messages/list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			List<Map<String, Object>> mine = Db.where(Db.messages, "user", c.user.get("id"));
			for (int i = mine.size() - 1; i >= 0; i--) {
				Map<String, Object> m = mine.get(i);
				boolean activity = Db.lng(m.get("type")) == 0;
				if (activity == (c.i("type") == 2)) {
					l.add(Db.pick(m, "id", "title", "content", "type", "addTime", "type_code", "status", "order_type", "order_id",
							"activity_url"));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/messages/read", true, c -> {
			Map<String, Object> m = Db.mine(Db.messages, c.user, c.l("id"), "消息");
			if (Db.lng(m.get("status")) == 1) {
				m.put("status", 2);
			}
			return row();
		});
	}

	/** car_coin_total (whole coins held) and car_coin_available (usable for this amount). */
	static Map<String, Object> coinsFor(Map<String, Object> user, double amount) {
		int total = user == null ? 0 : (int) Math.floor(Db.dbl(user.get("coins")));
		int usable = (int) Math.floor(amount * Db.dbl(Db.param().get("coin_max_ratio")) * Db.dbl(Db.param().get("rmb_pay_scale")));
		return row("car_coin_total", total, "car_coin_available", Math.max(0, Math.min(total, usable)));
	}

	/** The user's coupons with a status: 1 unused, 2 used, 3 expired (0 for all). */
	static List<Map<String, Object>> coupons(Map<String, Object> user, int status) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cp : Db.where(Db.coupons, "user", user.get("id"))) {
			if (status == 0 || couponStatus(cp) == status) {
				l.add(cp);
			}
		}
		return l;
	}

	private static int couponStatus(Map<String, Object> cp) {
		return Db.bool(cp.get("used")) ? 2 : Db.lng(cp.get("coupon_end_time")) < Db.now() ? 3 : 1;
	}

	/** Unused coupons of the user for one service type, in the CouponListInfo shape. */
	static List<Object> couponsFor(Map<String, Object> user, String category) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> cp : user == null ? new ArrayList<Map<String, Object>>() : coupons(user, 1)) {
			if (category.equals(cp.get("coupon_service_type"))) {
				l.add(couponInfo(cp));
			}
		}
		return l;
	}

	static Map<String, Object> usableCoupon(Map<String, Object> user, long id, String category) {
		Map<String, Object> cp = Db.find(Db.coupons, "id", id);
		if (cp == null || !Db.same(cp.get("user"), user.get("id")) || couponStatus(cp) != 1 || !category.equals(cp.get("coupon_service_type"))) {
			throw new Fail("优惠券不可用");
		}
		return cp;
	}

	/** The price after the coupon, as the app's pay screen counts it (in money or in coins). */
	static double afterCoupon(Map<String, Object> cp, double price, boolean inCoins) {
		if (cp == null) {
			return price;
		}
		if (Db.lng(cp.get("coupon_type")) == 1) {
			price -= Db.dbl(cp.get(inCoins ? "coupon_coin_amount" : "coupon_amount"));
		} else if (Db.lng(cp.get("coupon_type")) == 2) {
			price = price * Db.dbl(cp.get("coupon_discount")) / 10;
		}
		return Math.max(0, price);
	}

	private static Map<String, Object> couponInfo(Map<String, Object> cp) {
		Map<String, Object> m = Db.pick(cp, "coupon_name", "coupon_type", "coupon_amount", "coupon_discount", "coupon_coin_amount",
				"coupon_service_type", "coupon_begin_time", "coupon_end_time");
		m.put("coupon_id", cp.get("id"));
		m.put("coupon_content", Db.lng(cp.get("coupon_type")) == 2 ? cp.get("coupon_discount") + "折" : "减" + cp.get("coupon_amount") + "元");
		m.put("coupon_photo_url", Db.url("/img/coupon_" + cp.get("coupon_service_type") + ".png"));
		m.put("status", couponStatus(cp));
		return m;
	}

	private static Map<String, Object> envelopeInfo(Map<String, Object> e) {
		Map<String, Object> m = Db.pick(e, "id", "type", "integral", "valid_date_end", "addTime", "coupon_type_id");
		m.put("status", Db.lng(e.get("valid_date_end")) < Db.now() ? 1 : 0);
		Map<String, Object> t = Db.find(Db.list("coupon_types"), "id", e.get("coupon_type_id"));
		if (Db.lng(e.get("type")) == 1 && t != null) {
			m.put("coupon_type_name", t.get("coupon_name"));
			m.put("coupon_pic", Db.url("/img/coupon_" + t.get("coupon_service_type") + ".png"));
			m.put("coupon_begin_time", e.get("addTime"));
			m.put("coupon_end_time", Db.lng(e.get("addTime")) + Db.lng(t.get("valid_days")) * 86400000L);
			m.put("coupon_content", Db.lng(t.get("coupon_type")) == 2 ? t.get("coupon_discount") + "折" : "减" + t.get("coupon_amount") + "元");
			m.put("coupon_discount", t.get("coupon_discount"));
			m.put("coupon_price", t.get("coupon_price"));
			m.put("coupon_type", t.get("coupon_type"));
			m.put("coupon_service_type", t.get("coupon_service_type"));
		}
		return m;
	}

	/** A car coin record: kind "buy", "pay" or "withdraw". */
	static Map<String, Object> record(Map<String, Object> user, String kind, double amount, String orderType) {
		Map<String, Object> r = row("id", Db.nextId(), "user", user.get("id"), "kind", kind, "amount", amount,
				"order_type", orderType, "addTime", Db.now());
		Db.coinRecords.add(r);
		return r;
	}

	private static Map<String, Object> records(Map<String, Object> user, String kind, String... keys) {
		List<Object> l = new ArrayList<Object>();
		for (int i = Db.coinRecords.size() - 1; i >= 0; i--) {
			Map<String, Object> r = Db.coinRecords.get(i);
			if (Db.same(r.get("user"), user.get("id")) && kind.equals(r.get("kind"))) {
				l.add(Db.pick(r, keys));
			}
		}
		return Db.page(l);
	}

	/** Postage to an area: nearer within the home province, else farther. */
	static double postage(long areaId) {
		if (Db.area(areaId) == null) {
			throw new Fail("请选择收货地址");
		}
		boolean near = Db.topArea(areaId) == Db.lng(Db.param().get("postage_home_province"));
		return Db.dbl(Db.param().get(near ? "postage_near" : "postage_far"));
	}

	/** Sets a titled row (invoice title) and keeps one default per user. */
	private static void titled(AppServer.Call c, Map<String, Object> row, List<Map<String, Object>> table, String title,
			String flag, String what) {
		if (Db.empty(c.s(title))) {
			throw new Fail("请填写" + what);
		}
		row.put(title, c.s(title));
		setDefault(table, row, c.b(flag), c.user, flag);
	}

	private static void address(AppServer.Call c, Map<String, Object> a) {
		String phone = Db.plain(c.s("telephone"));
		if (Db.empty(c.s("trueName")) || Db.empty(c.s("area_info")) || Db.area(c.l("area_id")) == null || phone == null) {
			throw new Fail("请填写完整的收货地址");
		}
		for (String k : new String[] {"trueName", "telephone", "area_info", "zip"}) {
			a.put(k, c.s(k));
		}
		a.put("area_id", c.l("area_id"));
		setDefault(Db.addresses, a, c.b("addr_default"), c.user, "addr_default");
	}

	/** The first row of a user is the default; a new default clears the others. */
	private static void setDefault(List<Map<String, Object>> table, Map<String, Object> row, boolean wanted, Map<String, Object> user,
			String flag) {
		List<Map<String, Object>> mine = Db.where(table, "user", user.get("id"));
		mine.remove(row);
		boolean isDefault = wanted || mine.isEmpty();
		if (isDefault) {
			for (Map<String, Object> other : mine) {
				other.put(flag, false);
			}
		}
		row.put(flag, isDefault);
	}

	private static void remove(List<Map<String, Object>> table, Map<String, Object> row, String flag) {
		table.remove(row);
		List<Map<String, Object>> rest = Db.where(table, "user", row.get("user"));
		if (Db.bool(row.get(flag)) && !rest.isEmpty()) {
			rest.get(0).put(flag, true);
		}
	}
}
