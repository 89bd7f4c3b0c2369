/*
 * Stand-in for the app's own server: maintenance (service types, nearby 4S stores, technicians,
 * home-visit and in-store bookings), home-visit insurance bookings and car insurance (vehicle
 * lookup, package quotation priced from the chosen cover, insurance orders, the per-package share
 * and the user's policies). Orders start in the states the app's order state factories expect:
 * 10 to pay, 21 to serve (face to face), 5 price to agree.
 */
package standin.appserver;

import static standin.appserver.Db.row;

import standin.appserver.AppServer.Fail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

	/** The area of the user's address that the order names as its shipping address (sent as its text), else 0. */
	private static long shipArea(AppServer.Call c) {
		for (Map<String, Object> a : Db.where(Db.addresses, "user", c.user.get("id"))) {
			if (c.s("ship_address").equals(Db.areaName(Db.lng(a.get("area_id"))) + a.get("area_info"))) {
				return Db.lng(a.get("area_id"));
			}
		}
		return 0;
	}

	static void register() {
		AppServer.route("/api/maintenance/serviceType/list", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> s : Db.list("service_types")) {
				l.add(goods(s, Db.dbl(s.get("goods_price"))));
			}
			return Db.page(l);
		});
		AppServer.route("/api/maintenance/serviceCorps", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> w : Db.list("service_corps")) {
				if (Db.related(Db.lng(w.get("area")), c.l("area_id"))) {
					l.add(row("id", w.get("id"), "mobile", w.get("mobile"), "order_amount", w.get("order_amount"),
							"photo_url", Db.url("/img/tech_" + w.get("id") + ".png"), "score", w.get("score"),
							"store_name", w.get("store_name"), "true_name", w.get("true_name")));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/maintenance/nearby4S/list", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> s : Db.list("stores")) {
				if (Db.related(Db.lng(s.get("area")), c.l("area_id"))) {
					l.add(store(s));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/api/maintenance/appoint/params", false, c -> {
			List<Object> types = new ArrayList<Object>(), persons = new ArrayList<Object>();
			for (Map<String, Object> s : Db.list("service_types")) {
				types.add(s.get("id"));
			}
			for (Map<String, Object> w : Db.list("service_corps")) {
				if (Db.related(Db.lng(w.get("area")), c.l("area_id"))) {
					persons.add(w.get("id"));
				}
			}
			return row("service_types", types, "service_persons", persons);
		});
		AppServer.route("/api/maintenance/shopAppoint/params", false, c -> {
			Map<String, Object> s = Db.find(Db.list("stores"), "id", c.l("store_id"));
			if (s == null) {
				throw new Fail("店铺不存在");
			}
			List<Object> l = new ArrayList<Object>();
			for (Object id : (List<?>) s.get("goods")) {
				Map<String, Object> g = Db.find(Db.list("service_types"), "id", id);
				l.add(goods(g, Db.dbl(g.get("goods_price"))));
			}
			return Db.page(l);
		});
		AppServer.route("/api/maintenance/appoint/order", true, c -> {
			Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("car_id"), "车辆");
			Map<String, Object> g = Db.find(Db.list("service_types"), "id", c.l("goods_id"));
			if (g == null) {
				throw new Fail("请选择服务类型");
			}
			double postage = Db.empty(c.s("ship_address")) ? 0 : WalletApi.postage(shipArea(c));
			Map<String, Object> o = OrderApi.create(c.user, "to_door_service", (String) g.get("goods_name"),
					Db.money(Db.dbl(g.get("goods_price")) + postage), 10);
			booking(o, c, car, g);
			o.put("address", c.s("address"));
			o.put("ship_price", postage);
			o.put("ship_address", c.s("ship_address"));
			o.put("invoice_title", c.s("invoice_title"));
			Map<String, Object> w = Db.find(Db.list("service_corps"), "id", c.l("waiter_id"));
			if (w != null) {
				o.put("waiter_id", w.get("id"));
			}
			return OrderApi.view(o, OrderApi.MAINT_DETAIL);
		});
		AppServer.route("/api/maintenance/appoint/detail", true,
				c -> OrderApi.view(OrderApi.order(c, "to_door_service", "to_door_append_service"), OrderApi.MAINT_DETAIL));
		AppServer.route("/api/maintenance/shopAppoint/order", true, c -> {
			Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("car_id"), "车辆");
			Map<String, Object> s = Db.find(Db.list("stores"), "id", c.l("store_id"));
			Map<String, Object> g = Db.find(Db.list("service_types"), "id", c.l("goods_id"));
			if (s == null || g == null || !((List<?>) s.get("goods")).contains(((Number) g.get("id")).intValue())) {
				throw new Fail("请选择店铺和服务类型");
			}
			Map<String, Object> o = OrderApi.create(c.user, "to_store_service", (String) g.get("goods_name"),
					Db.dbl(g.get("goods_price")) + Db.dbl(g.get("ship_price")), 21);
			booking(o, c, car, g);
			o.put("store_id", s.get("id"));
			o.put("pay_mode", "2");
			return OrderApi.view(o, OrderApi.SHOP_DETAIL);
		});
		AppServer.route("/api/maintenance/shopAppoint/detail", true,
				c -> OrderApi.view(OrderApi.order(c, "to_store_service"), OrderApi.SHOP_DETAIL));
		AppServer.route("/api/insurance/appoint/order", true, c -> {
			Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("car_id"), "车辆");
			if (!c.b("compulsory") && !c.b("business")) {
				throw new Fail("请选择险种");
			}
			Map<String, Object> o = OrderApi.create(c.user, "to_door_insurance", "保险上门预约", 0.0, 21);
			booking(o, c, car, null);
			o.put("address", c.s("address"));
			o.put("compulsory", c.b("compulsory"));
			o.put("business", c.b("business"));
			for (Map<String, Object> w : Db.list("service_corps")) {
				if (Db.related(Db.lng(w.get("area")), c.l("area_id")) && c.l("area_id") != 0) {
					o.put("waiter_id", w.get("id"));
					break;
				}
			}
			return OrderApi.view(o, OrderApi.INS_APPOINT_DETAIL);
		});
		AppServer.route("/api/insurance/appoint/order/detail", true,
				c -> OrderApi.view(OrderApi.order(c, "to_door_insurance"), OrderApi.INS_APPOINT_DETAIL));
		AppServer.route("/api/insurance/models/list", false, c -> vehicles(c, true));
		AppServer.route("/api/insurance/models/reload", false, c -> vehicles(c, false));
		AppServer.route("/api/insurance/models/save", false, c -> {
			saveVehicle(c);
			return row();
		});
		AppServer.route("/api/carinsurance/packageQuotation", false, ServiceApi::quote);
		AppServer.route("/api/order/insurance", true, ServiceApi::insuranceOrder);
		AppServer.route("/api/order/insurance/detail", true,
				c -> OrderApi.view(OrderApi.order(c, INSURANCE_TYPES), OrderApi.INS_ORDER_DETAIL));
		AppServer.route("/api/order/insurance/percent", false, c -> {
			List<Object> l = new ArrayList<Object>();
			int all = 0;
			List<Map<String, Object>> pkgs = Db.list("insurance_packages");
			int[] counts = new int[pkgs.size()];
			for (int i = 0; i < pkgs.size(); i++) {
				counts[i] = (int) Db.lng(pkgs.get(i).get("base_count"));
				for (Map<String, Object> o : Db.orders) {
					if (Db.same(o.get("quotation_type"), pkgs.get(i).get("id"))) {
						counts[i]++;
					}
				}
				all += counts[i];
			}
			for (int i = 0; i < pkgs.size(); i++) {
				l.add(row("quotation_type", pkgs.get(i).get("id"), "count", counts[i],
						"percent", all == 0 ? 0 : Math.round(counts[i] * 10000.0 / all) / 10000.0, "quotation_name", pkgs.get(i).get("name")));
			}
			Map<String, Object> r = Db.page(l);
			r.put("order_count", all);
			return r;
		});
		AppServer.route("/api/insurance/list", true, c -> {
			long from = Db.empty(c.s("start_time")) ? 0 : Db.parseTime(c.s("start_time"), "yyyyMMdd");
			long to = Db.empty(c.s("end_time")) ? Long.MAX_VALUE : Db.parseTime(c.s("end_time"), "yyyyMMdd") + 86400000L;
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> o : Db.where(Db.orders, "user", c.user.get("id"))) {
				int st = (int) Db.lng(o.get("order_status"));
				int group = st == 0 ? 3 : (st == 6 || st == 20 || st == 41 || st == 42 || st == 50 || st == 65) ? 1 : 2;
				long t = Db.lng(o.get("addTime"));
				if (!INSURANCE_TYPES_LIST.contains(o.get("order_type")) || t < from || t >= to
						|| (c.get("status") != null && c.i("status") != group)) {
					continue;
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> insured = (Map<String, Object>) o.get("insuredInfo");
				l.add(row("good_type", "Insurance_" + o.get("quotation_type"), "sumPremium", o.get("sumPremium"),
						"quotation_type", o.get("quotation_name"), "car_model", o.get("car_model"),
						"photo", o.get("policy_photos") == null ? new String[0] : o.get("policy_photos"),
						"addTime", Db.fmt(t, "yyyy-MM-dd HH:mm:ss"), "payTime", o.get("payTime"), "order_status", st,
						"of_id", o.get("id"), "order_id", o.get("order_id"), "goods_id", o.get("goods_id"),
						"order_type", o.get("order_type"), "goods_name", o.get("goods_name"),
						"insurant_name", insured == null ? null : insured.get("person_name"), "id", String.valueOf(o.get("id"))));
			}
			return Db.page(l);
		});
	}

	static final String[] INSURANCE_TYPES = {"auto_insurance_old", "insurance_old", "auto_insurance_new", "insurance_new"};
	static final List<String> INSURANCE_TYPES_LIST = java.util.Arrays.asList(INSURANCE_TYPES);

	/** A service type in the shape of the service-type and shop-params lists. */
	private static Map<String, Object> goods(Map<String, Object> s, double price) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		String start = Db.fmt(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
		cal.add(Calendar.DAY_OF_MONTH, 90);
		return row("id", s.get("id"), "goods_name", s.get("goods_name"), "goods_price", price, "ship_price", s.get("ship_price"),
				"start_time", start, "end_time", Db.fmt(cal.getTimeInMillis() - 1000, "yyyy-MM-dd HH:mm:ss"),
				"url", Db.url("/page/service_" + s.get("id") + ".html"));
	}

	static Map<String, Object> store(Map<String, Object> s) {
		return row("id", s.get("id"), "store_logo", Db.url("/img/store_" + s.get("id") + ".png"),
				"work_begin_time", today((String) s.get("open")), "work_end_time", today((String) s.get("close")),
				"store_address", s.get("store_address"), "store_name", s.get("store_name"), "store_telephone", s.get("store_telephone"));
	}

	private static long today(String hhmm) {
		return Db.parseTime(Db.fmt(Db.now(), "yyyy-MM-dd ") + hhmm, "yyyy-MM-dd HH:mm");
	}

	/** The booking fields shared by the maintenance and insurance appointments. */
	private static void booking(Map<String, Object> o, AppServer.Call c, Map<String, Object> car, Map<String, Object> goods) {
		if (c.L("time") == null || c.l("time") < Db.now() - 86400000L) {
			throw new Fail("请选择服务时间");
		}
		o.put("car_id", car.get("id"));
		o.put("car_name", car.get("car_name"));
		o.put("car_number", car.get("car_number"));
		o.put("contact", c.s("contact"));
		o.put("mobile", c.s("mobile"));
		o.put("time", c.l("time"));
		o.put("area_id", c.l("area_id"));
		if (goods != null) {
			o.put("goods_id", goods.get("id"));
			o.put("service_content", goods.get("content"));
			o.put("url", Db.url("/page/service_" + goods.get("id") + ".html"));
		}
	}

	/** Saves the vehicle and owner data sent with an insurance lookup under its terminal_uuid. */
	private static Map<String, Object> saveVehicle(AppServer.Call c) {
		if (Db.empty(c.s("terminal_uuid"))) {
			throw new Fail("缺少终端标识");
		}
		Map<String, Object> v = Db.vehicles.get(c.s("terminal_uuid"));
		if (v == null) {
			v = new LinkedHashMap<String, Object>();
			Db.vehicles.put(c.s("terminal_uuid"), v);
		}
		for (String k : new String[] {"new_vehicle_flag", "license_no", "area_id", "area_name", "owner_name", "identify_number",
				"mobile", "frame_no", "engine_no", "brand_name", "enroll_date", "biz_start_date", "compulsory_start_date",
				"transfer_flag", "transfer_date"}) {
			if (c.get(k) != null) {
				v.put(k, c.get(k));
			}
		}
		return v;
	}

	/** Insurance vehicle models whose brand or description contains brand_name (all when none given). */
	private static Object vehicles(AppServer.Call c, boolean save) {
		if (save) {
			saveVehicle(c);
		}
		String q = c.s("brand_name") == null ? "" : c.s("brand_name").replace(" ", "").toUpperCase();
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> v : Db.list("insurance_vehicles")) {
			String text = (v.get("brandName") + "" + v.get("vehicleStyleDesc")).replace(" ", "").toUpperCase();
			if (text.contains(q)) {
				l.add(v);
			}
		}
		Map<String, Object> r = Db.page(l);
		r.put("platformCode", c.s("platformCode"));
		r.put("terminal_uuid", c.s("terminal_uuid"));
		return r;
	}

	/** Prices the package, or the cover the user changed, for the chosen vehicle model. */
	@SuppressWarnings("unchecked")
	private static Object quote(AppServer.Call c) {
		Map<String, Object> vehicle = Db.find(Db.list("insurance_vehicles"), "vehicleSelectId", c.s("vehicleSelectId"));
		Map<String, Object> pkg = Db.find(Db.list("insurance_packages"), "id", c.s("packageId"));
		if (vehicle == null || pkg == null) {
			throw new Fail("请选择车型和套餐");
		}
		double price = Db.dbl(vehicle.get("purchasePrice"));
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map<String, Object> it : Db.list("insurance_items")) {
			Object v = ((Map<String, Object>) pkg.get("values")).get(it.get("key"));
			values.put((String) it.get("key"), v == null ? "0" : v.toString());
		}
		for (Object o : c.list("insureList")) {
			Map<String, Object> m = (Map<String, Object>) o;
			if (values.containsKey(m.get("key")) && m.get("value") != null) {
				values.put((String) m.get("key"), m.get("value").toString());
			}
		}
		Map<String, Double> premiums = new LinkedHashMap<String, Double>();
		Map<String, String> enabled = new LinkedHashMap<String, String>();
		for (int pass = 0; pass < 2; pass++) {
			for (Map<String, Object> it : Db.list("insurance_items")) {
				String key = (String) it.get("key");
				if ((it.get("pct") != null) != (pass == 1)) {
					continue;
				}
				List<String> needs = (List<String>) it.get("needs");
				boolean ok = needs == null;
				double base = 0;
				for (String n : needs == null ? new ArrayList<String>() : needs) {
					ok |= !"0".equals(values.get(n));
					base += premiums.containsKey(n) ? premiums.get(n) : 0;
				}
				enabled.put(key, ok ? "1" : "0");
				String v = ok ? values.get(key) : "0";
				values.put(key, v);
				double p = 0;
				if (!"0".equals(v)) {
					if (it.get("prices") != null) {
						p = Db.dbl(((Map<String, Object>) it.get("prices")).get(v));
					} else if (it.get("pct") != null) {
						p = Db.dbl(it.get("pct")) * base;
					} else {
						p = Db.dbl(it.get("base")) + Db.dbl(it.get("rate")) * price;
					}
				}
				premiums.put(key, Db.money(p));
			}
		}
		List<Object> list = new ArrayList<Object>();
		double sy = 0;
		for (Map<String, Object> it : Db.list("insurance_items")) {
			String key = (String) it.get("key");
			String deductible = "0";
			for (Map<String, Object> ex : Db.list("insurance_items")) {
				List<String> needs = (List<String>) ex.get("needs");
				if (ex.get("pct") != null && needs.contains(key) && !"0".equals(values.get(ex.get("key")))) {
					deductible = "1";
				}
			}
			List<Object> data = new ArrayList<Object>();
			for (List<String> opt : (List<List<String>>) it.get("options")) {
				data.add(row("value", opt.get(0), "name", opt.get(1)));
			}
			list.add(row("disable", enabled.get(key), "key", key, "label", it.get("label"), "value", values.get(key),
					"isDeductible", deductible, "premium", premiums.get(key), "data", data));
			sy += premiums.get(key);
		}
		double jq = Db.dbl(Db.param().get("jq_premium")), tax = Db.dbl(Db.param().get("car_tax"));
		double sum = Db.money(sy + jq + tax);
		Map<String, Object> r = row("platformCode", c.s("platformCode"), "terminal_uuid", c.s("terminal_uuid"),
				"vehicleSelectId", vehicle.get("vehicleSelectId"), "logid", "Q" + Db.nextId(), "curPackageId", pkg.get("id"),
				"sySumPremium", Db.money(sy), "jqSumPremium", jq, "sumPremium", sum, "jqTaxPremium", tax, "sumTax", tax);
		r.putAll(WalletApi.coinsFor(c.user, sum));
		r.put("quotationList", list);
		Map<String, Object> saved = new LinkedHashMap<String, Object>(r);
		saved.put("package_name", pkg.get("name"));
		saved.put("vehicle", vehicle);
		Db.quotes.put((String) r.get("logid"), saved);
		return r;
	}

	/** An insurance order from a quotation of this server (its premiums, not the ones sent). */
	@SuppressWarnings("unchecked")
	private static Object insuranceOrder(AppServer.Call c) {
		Map<String, Object> q = Db.quotes.get(c.s("logId"));
		if (q == null) {
			throw new Fail("报价已失效，请重新报价");
		}
		Map<String, Object> owner = c.map("masterInfo");
		if (owner == null || Db.empty((String) owner.get("person_name"))) {
			throw new Fail("请填写车主信息");
		}
		Map<String, Object> v = Db.vehicles.get(c.s("terminal_uuid"));
		if (v == null) {
			v = new LinkedHashMap<String, Object>();
		}
		boolean isNew = "0".equals(Db.str(v.get("new_vehicle_flag")));
		double postage = c.d("postage_fee");
		double sum = Db.dbl(q.get("sumPremium"));
		Map<String, Object> vehicle = (Map<String, Object>) q.get("vehicle");
		Map<String, Object> o = OrderApi.create(c.user, isNew ? "auto_insurance_new" : "auto_insurance_old",
				"车险 " + q.get("package_name"), Db.money(sum + postage), 10);
		o.putAll(v);
		o.put("transfer_flag", Db.bool(v.get("transfer_flag")));
		String areaId = Db.str(v.get("area_id"));
		o.put("area_id", areaId != null && areaId.matches("\\d+") ? Long.valueOf(areaId) : null);
		o.put("brand_name", vehicle.get("brandName"));
		o.put("car_model", vehicle.get("vehicleStyleDesc"));
		o.put("car_number", v.get("license_no"));
		for (String k : new String[] {"sySumPremium", "jqSumPremium", "sumTax", "jqTaxPremium", "sumPremium"}) {
			o.put(k, q.get(k));
		}
		o.put("quotation_type", q.get("curPackageId"));
		o.put("quotation_name", q.get("package_name"));
		List<Object> cover = new ArrayList<Object>();
		for (Object item : c.list("quotationList")) {
			Map<String, Object> m = (Map<String, Object>) item;
			for (Object qi : (List<Object>) q.get("quotationList")) {
				Map<String, Object> qm = (Map<String, Object>) qi;
				if (Db.same(qm.get("key"), m.get("key")) && Db.dbl(qm.get("premium")) > 0) {
					cover.add(row("key", m.get("key"), "label", qm.get("label"), "name", m.get("name"), "premium", qm.get("premium")));
				}
			}
		}
		o.put("quotationList", cover);
		for (String k : new String[] {"masterInfo", "insurantInfo", "insuredInfo"}) {
			Map<String, Object> m = c.map(k);
			o.put(k, m == null ? null : Db.pick(m, "person_name", "identify_type", "identify_number", "mobile", "address"));
		}
		o.put("mobile", owner.get("mobile") != null ? owner.get("mobile") : v.get("mobile"));
		o.put("owner_name", owner.get("person_name"));
		o.put("identify_number", owner.get("identify_number") != null ? owner.get("identify_number") : v.get("identify_number"));
		o.put("postage_address", c.s("postage_address"));
		o.put("postage_fee", postage);
		o.put("ship_price", postage);
		if (c.i("invoic_type") == 1) {
			o.put("invoice_title", c.s("invoice_title"));
			o.put("invoic_postage_address", c.s("invoic_postage_address"));
		}
		return OrderApi.view(o, OrderApi.INS_ORDER_DETAIL);
	}
}
