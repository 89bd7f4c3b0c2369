/*
 * Stand-in for the app's own server: the in-memory store of the AppServer stand-in. Reference data
 * comes from the class-path resource appserver-data.json (stubs/data); accounts, cars, orders and
 * the wallet live here until the server stops. Rows are plain maps; replies pick the keys of the
 * app's response classes from them.
 */
package standin.appserver;

import com.prirotra.ycm.common.DESedeCoder;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Db {

	static Map<String, Object> data;

	static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> invoices = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> envelopes = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** Car coin records: kind "buy", "pay" or "withdraw". */
	static final List<Map<String, Object>> coinRecords = new ArrayList<Map<String, Object>>();
	static final Map<String, Long> tokens = new HashMap<String, Long>();
	/** Plain phone number to its last captcha: code, transaction_id, scene, time. */
	static final Map<String, Map<String, Object>> captchas = new HashMap<String, Map<String, Object>>();
	/** Insurance lookups by terminal_uuid: the vehicle and owner data sent with them. */
	static final Map<String, Map<String, Object>> vehicles = new HashMap<String, Map<String, Object>>();
	/** Insurance quotations by logid. */
	static final Map<String, Map<String, Object>> quotes = new HashMap<String, Map<String, Object>>();
	static final Map<Long, byte[]> uploads = new HashMap<Long, byte[]>();

	private static long seq;

	@SuppressWarnings("unchecked")
	static synchronized void load() throws Exception {
		InputStream in = Db.class.getClassLoader().getResourceAsStream("appserver-data.json");
		if (in == null) {
			throw new IllegalStateException("appserver-data.json not on the class path (stubs/data)");
		}
		data = AppServer.JSON.readValue(in, Map.class);
		in.close();
		for (List<?> l : new List<?>[] {users, cars, addresses, invoices, cards, orders, coupons, envelopes, messages, coinRecords}) {
			l.clear();
		}
		tokens.clear();
		captchas.clear();
		vehicles.clear();
		quotes.clear();
		uploads.clear();
		seq = 10000;
	}

	static long nextId() {
		return ++seq;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	// ---- values ----

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The given keys of src, in that order; keys src lacks are left out. */
	static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			if (src.containsKey(k)) {
				m.put(k, src.get(k));
			}
		}
		return m;
	}

	static Map<String, Object> page(List<?> list) {
		return row("list", list, "total", list.size());
	}

	static long lng(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v == null || v.toString().trim().isEmpty()) {
			return 0;
		}
		return (long) Double.parseDouble(v.toString().trim());
	}

	static double dbl(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		return v == null || v.toString().trim().isEmpty() ? 0 : Double.parseDouble(v.toString().trim());
	}

	static boolean bool(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
	}

	static String str(Object v) {
		return v == null ? null : v.toString();
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String fmt(Object millis, String pattern) {
		return millis == null ? null : new SimpleDateFormat(pattern).format(new Date(lng(millis)));
	}

	static long parseTime(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String plain(String encrypted) {
		return encrypted == null ? null : DESedeCoder.decrypt(encrypted);
	}

	static String cipher(String plain) {
		return plain == null ? null : DESedeCoder.encrypt(plain);
	}

	// ---- tables ----

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> param() {
		return (Map<String, Object>) data.get("params");
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
		for (Map<String, Object> m : l) {
			if (same(m.get(key), value)) {
				return m;
			}
		}
		return null;
	}

	static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : l) {
			if (same(m.get(key), value)) {
				out.add(m);
			}
		}
		return out;
	}

	static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a != null && b != null && a.toString().equals(b.toString());
	}

	/** A row of the user's own, or a failure. */
	static Map<String, Object> mine(List<Map<String, Object>> l, Map<String, Object> user, long id, String what) {
		Map<String, Object> m = find(l, "id", id);
		if (m == null || !same(m.get("user"), user.get("id"))) {
			throw new AppServer.Fail(what + "不存在");
		}
		return m;
	}

	// ---- accounts ----

	static Map<String, Object> userOfToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : find(users, "id", id);
	}

	static String newToken(Map<String, Object> user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, lng(user.get("id")));
		return t;
	}

	// ---- areas ----

	static Map<String, Object> area(long id) {
		return find(list("areas"), "id", id);
	}

	/** True when area is ancestor itself or lies inside it. */
	static boolean within(long area, long ancestor) {
		for (Map<String, Object> a = area(area); a != null; a = area(lng(a.get("parent")))) {
			if (lng(a.get("id")) == ancestor) {
				return true;
			}
		}
		return false;
	}

	static boolean related(long a, long b) {
		return a == 0 || b == 0 || within(a, b) || within(b, a);
	}

	/** Province (or municipality) down to the area, e.g. 江苏省苏州市姑苏区. */
	static String areaName(long id) {
		String s = "";
		for (Map<String, Object> a = area(id); a != null; a = area(lng(a.get("parent")))) {
			s = a.get("name") + s;
		}
		return s;
	}

	static long topArea(long id) {
		long top = 0;
		for (Map<String, Object> a = area(id); a != null; a = area(lng(a.get("parent")))) {
			top = lng(a.get("id"));
		}
		return top;
	}

	/** An area in the AreaLayer.AreaInfo shape, with its children down to the given depth. */
	static Map<String, Object> areaInfo(Map<String, Object> a, int depth) {
		Map<String, Object> m = row("id", a.get("id"), "level", a.get("level"), "areaName", a.get("name"),
				"shortName", a.get("short"), "flag", "1");
		if (depth > 0) {
			List<Map<String, Object>> kids = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : where(list("areas"), "parent", a.get("id"))) {
				kids.add(areaInfo(k, depth - 1));
			}
			m.put("areaList", kids);
		}
		return m;
	}

	/** The AreaLayerResult: top areas grouped by their orderBy letter, provinces holding cities. */
	static Map<String, Object> areaLayer(boolean withDistricts) {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> a : where(list("areas"), "parent", 0)) {
			String key = a.get("orderBy") + "/" + a.get("level");
			Map<String, Object> g = groups.get(key);
			if (g == null) {
				g = row("level", a.get("level"), "orderBy", a.get("orderBy"), "areaList", new ArrayList<Object>());
				groups.put(key, g);
			}
			int depth = "1".equals(a.get("level")) ? 0 : 1;
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) g.get("areaList");
			l.add(areaInfo(a, withDistricts ? depth + 1 : depth));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(groups.values());
		return row("list", list, "total", list.size(), "platformCode", param().get("platform_code"),
				"terminal_uuid", UUID.randomUUID().toString());
	}

	// ---- messages ----

	/** type 0 activity, 1 order, 2 system; an order message carries its code (1 unpaid, 2 paid, 4 canceled, 5 serving). */
	static void message(Object userId, int type, String title, String content, Map<String, Object> order, int code, String url) {
		Map<String, Object> m = row("id", nextId(), "user", userId, "title", title, "content", content, "type", type,
				"addTime", fmt(now(), "yyyy-MM-dd HH:mm"), "type_code", code, "status", type == 2 ? 0 : 1,
				"activity_url", url);
		if (order != null) {
			m.put("order_type", order.get("order_type"));
			m.put("order_id", order.get("id"));
		}
		messages.add(m);
	}

	static String url(String relative) {
		return relative == null || relative.startsWith("http") ? relative : AppServer.getHaoServiceUrl() + relative;
	}
}
