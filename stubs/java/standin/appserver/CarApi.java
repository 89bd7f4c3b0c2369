/*
 * Stand-in for the app's own server: areas and area layers, car models by parent, the user's cars,
 * the violations of each car (seeded per plate pattern from the data file, each pattern with the city
 * they were recorded in; a search with a city_id keeps those of that city) and the news list; and
 * for the violation hot-spot service (TieTiao ticket spots, WzPoints violation spots), filtered by
 * distance from the requested position.
 */
package standin.appserver;

import static standin.appserver.Db.row;

import standin.appserver.AppServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CarApi {

	static void register() {
		AppServer.route("/api/area", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : Db.where(Db.list("areas"), "parent", c.l("parent_id"))) {
				l.add(Db.areaInfo(a, 0));
			}
			return Db.page(l);
		});
		AppServer.route("/api/area/layer", false, c -> Db.areaLayer(false));
		AppServer.route("/api/insurance/area/layer", false, c -> Db.areaLayer("1".equals(c.s("isRetArea"))));
		AppServer.route("/api/insurance/area/list", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : Db.where(Db.list("areas"), "parent", c.l("areaId"))) {
				l.add(Db.areaInfo(a, 0));
			}
			Map<String, Object> r = Db.page(l);
			r.put("platformCode", Db.empty(c.s("platformCode")) ? Db.param().get("platform_code") : c.s("platformCode"));
			r.put("terminal_uuid", java.util.UUID.randomUUID().toString());
			return r;
		});
		AppServer.route("/api/car/models", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> m : Db.where(Db.list("car_models"), "parent", c.l("parent_id"))) {
				l.add(row("id", m.get("id"), "model_name", m.get("name"), "model_level", m.get("level"),
						"logo_url", Db.url("/img/model_" + m.get("id") + ".png")));
			}
			return Db.page(l);
		});
		AppServer.route("/api/car/list", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> car : Db.where(Db.cars, "user", c.user.get("id"))) {
				l.add(carInfo(car));
			}
			return Db.page(l);
		});
		AppServer.route("/api/car/add", true, c -> {
			Map<String, Object> car = row("id", Db.nextId(), "user", c.user.get("id"));
			fill(car, c);
			Db.cars.add(car);
			return carInfo(car);
		});
		AppServer.route("/api/car/change", true, c -> {
			fill(Db.mine(Db.cars, c.user, c.l("id"), "车辆"), c);
			return row();
		});
		AppServer.route("/api/car/delete", true, c -> {
			Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("id"), "车辆");
			Db.cars.remove(car);
			List<Map<String, Object>> rest = Db.where(Db.cars, "user", c.user.get("id"));
			if (Db.bool(car.get("car_default")) && !rest.isEmpty()) {
				rest.get(0).put("car_default", true);
			}
			return row();
		});
		AppServer.route("/api/violations/search", true, c -> {
			Map<String, Object> car = Db.mine(Db.cars, c.user, c.l("car_id"), "车辆");
			List<Object> l = new ArrayList<Object>();
			Long city = c.L("city_id");
			for (Map<String, Object> v : violations(car)) {
				if (city == null || Db.related(city, Db.lng(v.get("city")))) {
					l.add(Db.pick(v, VIOLATION_KEYS));
				}
			}
			return Db.page(l);
		});
		AppServer.route("/wz/wzpoints/TieTiao", false, c -> spots(c, "ticket_spots", false));
		AppServer.route("/wz/wzpoints/WzPoints", false, c -> spots(c, "violation_spots", true));
		AppServer.route("/api/messages/infomation/list", false, c -> {
			List<Map<String, Object>> news = Db.list("news");
			List<Object> l = new ArrayList<Object>();
			long from = c.l("id");
			long len = c.p.containsKey("len") ? c.l("len") : 10;
			for (int i = news.size() - 1; i >= 0 && l.size() < len; i--) {
				Map<String, Object> n = news.get(i);
				if (from <= 0 || Db.lng(n.get("id")) < from) {
					l.add(row("id", n.get("id"), "title", n.get("title"), "url", Db.url("/news/" + n.get("id") + ".html"),
							"content", n.get("content"), "addTime", Db.parseTime((String) n.get("time"), "yyyy-MM-dd HH:mm:ss")));
				}
			}
			return row("total", news.size(), "list", l);
		});
	}

	static final String[] VIOLATION_KEYS = {"hao_date", "hao_fen", "hao_money", "hao_act", "hao_area", "hao_longitude",
			"hao_latitude", "can_pay", "status"};

	/** Sets a car's fields from an add or change request. */
	private static void fill(Map<String, Object> car, AppServer.Call c) {
		String number = c.s("car_number");
		if (Db.empty(number) || number.length() != 7) {
			throw new Fail("车牌号信息有误");
		}
		for (Map<String, Object> other : Db.where(Db.cars, "user", c.user.get("id"))) {
			if (other != car && number.equals(other.get("car_number"))) {
				throw new Fail("该车辆已添加");
			}
		}
		Map<String, Object> model = Db.find(Db.list("car_models"), "id", c.l("model_id"));
		if (model == null) {
			throw new Fail("请选择车型");
		}
		if (car.containsKey("car_number") && !number.equals(car.get("car_number"))) {
			car.remove("violations");
		}
		for (String k : new String[] {"car_name", "car_number", "car_frameno", "engine_number", "car_ownername", "car_ownerphone"}) {
			car.put(k, c.s(k));
		}
		car.put("model_id", c.l("model_id"));
		car.put("car_registerdate", c.L("car_registerdate"));
		List<Long> cities = new ArrayList<Long>();
		String names = "";
		for (String id : String.valueOf(c.s("city_ids")).split(",")) {
			Map<String, Object> a = id.trim().matches("\\d+") ? Db.area(Long.parseLong(id.trim())) : null;
			if (a != null) {
				cities.add(Db.lng(a.get("id")));
				names += (names.isEmpty() ? "" : " ") + a.get("name");
			}
		}
		car.put("city_ids", cities);
		car.put("city_name", names);
		String modelName = "";
		Map<String, Object> brand = model;
		for (Map<String, Object> m = model; m != null; m = Db.find(Db.list("car_models"), "id", m.get("parent"))) {
			modelName = m.get("name") + (modelName.isEmpty() ? "" : " ") + modelName;
			brand = m;
		}
		car.put("model_name", modelName);
		car.put("logo_url", Db.url("/img/model_" + brand.get("id") + ".png"));
		List<Map<String, Object>> mine = Db.where(Db.cars, "user", c.user.get("id"));
		boolean isDefault = c.b("car_default") || mine.isEmpty() || (mine.size() == 1 && mine.get(0) == car);
		if (isDefault) {
			for (Map<String, Object> other : mine) {
				other.put("car_default", false);
			}
		}
		car.put("car_default", isDefault);
	}

	static Map<String, Object> carInfo(Map<String, Object> car) {
		return Db.pick(car, "id", "car_name", "car_number", "car_ownername", "car_frameno", "car_ownerphone",
				"car_registerdate", "engine_number", "car_default", "city_ids", "logo_url", "model_id", "city_name", "model_name");
	}

	/** The car's violations: the first time, the rows of the first plate pattern that matches. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> violations(Map<String, Object> car) {
		List<Map<String, Object>> l = (List<Map<String, Object>>) car.get("violations");
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : Db.list("violations")) {
				if (String.valueOf(car.get("car_number")).matches(p.get("plate") + ".*")) {
					for (Map<String, Object> v : (List<Map<String, Object>>) p.get("list")) {
						Map<String, Object> copy = new java.util.LinkedHashMap<String, Object>(v);
						copy.put("status", 0);
						copy.put("city", p.get("city"));
						l.add(copy);
					}
					break;
				}
			}
			car.put("violations", l);
		}
		return l;
	}

	/** Hot spots within r metres of lat/lon, in the hot-spot service's reply shape. */
	private static Object spots(AppServer.Call c, String table, boolean nested) {
		List<Object> l = new ArrayList<Object>();
		double r = c.p.containsKey("r") ? c.d("r") : 500;
		for (Map<String, Object> s : Db.list(table)) {
			if (distance(c.d("lat"), c.d("lon"), Db.dbl(s.get("lat")), Db.dbl(s.get("lon"))) <= r) {
				Map<String, Object> info = row("Area", s.get("area"), "Num", s.get("num"));
				if (nested) {
					l.add(row("Lat", s.get("lat"), "Lon", s.get("lon"), "List", java.util.Collections.singletonList(info)));
				} else {
					info.put("Lat", s.get("lat"));
					info.put("Lon", s.get("lon"));
					info.put("key", table + "_" + s.get("num"));
					l.add(info);
				}
			}
		}
		return new AppServer.Reply(row("error_code", 0, "reason", "查询成功", "result", l), null);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
