/*
 * Stand-in for the app's own server (BaseRestApi, base https://www.carservice.example/skqxapi, the
 * /api/... endpoints) and for the violation hot-spot service (TieTiao and WzPoints, base
 * http://apis.haoservice.com). A small in-memory HTTP server on 127.0.0.1, seeded from
 * stubs/data/appserver-data.json. Point the app at it with the system properties ycm.api.url
 * (getBaseUrl()) and ycm.haoservice.url (getHaoServiceUrl()), set before BaseRestApi is loaded.
 *
 * Replies use the app's envelope {status, msg, success, result}; "401" where a user call comes
 * without a known x-access-token. Captcha codes are "sent" by keeping them for lastCaptcha(phone).
 * Payment is billing: the pay page answers unpaid and only markPaid(orderId), a test's own call,
 * marks an order paid. Policy photos come from the back office: uploadPolicyPhotos(orderId, n).
 * A test can hold back one reply, as a slow network would: holdNext(path).
 */
package standin.appserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class AppServer {

	static final ObjectMapper JSON = new ObjectMapper();

	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile String host;
	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();

	interface Handler {
		Object handle(Call c) throws Exception;
	}

	private static class Route {
		boolean auth;
		Handler handler;
	}

	/** A business failure: answered as {status, msg, success:false, result}. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String status;
		final Object result;

		Fail(String msg) {
			this("400", msg, null);
		}

		Fail(String status, String msg, Object result) {
			super(msg);
			this.status = status;
			this.result = result;
		}
	}

	/** A reply written as it is: a whole JSON body (Map) or bytes with their content type. */
	static class Reply {
		final Object body;
		final String contentType;

		Reply(Object body, String contentType) {
			this.body = body;
			this.contentType = contentType;
		}
	}

	/** One request: its parameters from the query, a JSON body, a form or multipart, and the user. */
	static class Call {
		final Map<String, Object> p = new LinkedHashMap<String, Object>();
		final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
		Map<String, Object> user;
		String token;
		String path;

		Object get(String k) {
			return p.get(k);
		}

		String s(String k) {
			Object v = p.get(k);
			return v == null ? null : v.toString();
		}

		long l(String k) {
			return Db.lng(p.get(k));
		}

		Long L(String k) {
			Object v = p.get(k);
			return v == null || v.toString().isEmpty() || "null".equals(v.toString()) ? null : Db.lng(v);
		}

		double d(String k) {
			return Db.dbl(p.get(k));
		}

		int i(String k) {
			return (int) Db.lng(p.get(k));
		}

		boolean b(String k) {
			return Db.bool(p.get(k));
		}

		/** Values sent as a JSON array, or as repeated form fields name, name[] or name[i]. */
		@SuppressWarnings("unchecked")
		List<Object> list(String k) {
			Object v = p.get(k);
			if (v instanceof List) {
				return (List<Object>) v;
			}
			List<Object> l = new ArrayList<Object>();
			if (v != null) {
				l.add(v);
			}
			return l;
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> map(String k) {
			Object v = p.get(k);
			return v instanceof Map ? (Map<String, Object>) v : null;
		}

		@SuppressWarnings("unchecked")
		void put(String key, Object value) {
			String base = key;
			int br = key.indexOf('[');
			if (br > 0 && key.endsWith("]")) {
				base = key.substring(0, br);
				Object old = p.get(base);
				List<Object> l = old instanceof List ? (List<Object>) old : new ArrayList<Object>();
				if (old != null && !(old instanceof List)) {
					l.add(old);
				}
				l.add(value);
				p.put(base, l);
			} else if (p.containsKey(key) && !(value instanceof List)) {
				Object old = p.get(key);
				List<Object> l = old instanceof List ? (List<Object>) old : new ArrayList<Object>();
				if (!(old instanceof List)) {
					l.add(old);
				}
				l.add(value);
				p.put(key, l);
			} else {
				p.put(key, value);
			}
		}
	}

	static void route(String path, boolean auth, Handler handler) {
		Route r = new Route();
		r.auth = auth;
		r.handler = handler;
		routes.put(path, r);
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 picks a free port), with fresh data from the data
	 * file, and returns the port.
	 */
	public static synchronized int start(int port) {
		if (server != null) {
			return server.getAddress().getPort();
		}
		try {
			Db.load();
			if (routes.isEmpty()) {
				UserApi.register();
				CarApi.register();
				ServiceApi.register();
				OrderApi.register();
				WalletApi.register();
			}
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "appserver");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", AppServer::serve);
			server.start();
			host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
			return server.getAddress().getPort();
		} catch (Exception e) {
			throw new RuntimeException("app server stand-in could not start", e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			host = null;
		}
	}

	/** The value for the ycm.api.url property: this server in place of the app's own server. */
	public static String getBaseUrl() {
		return getHaoServiceUrl() + "/skqxapi";
	}

	/** The value for the ycm.haoservice.url property: this server in place of the hot-spot service. */
	public static String getHaoServiceUrl() {
		if (host == null) {
			throw new IllegalStateException("app server stand-in not started");
		}
		return host;
	}

	/** Sets ycm.api.url and ycm.haoservice.url to this server; call before BaseRestApi is loaded. */
	public static void pointAppHere() {
		System.setProperty("ycm.api.url", getBaseUrl());
		System.setProperty("ycm.haoservice.url", getHaoServiceUrl());
	}

	/** The last captcha code "sent" to this phone number (plain digits), or null. */
	public static String lastCaptcha(String phone) {
		synchronized (Db.class) {
			Map<String, Object> c = Db.captchas.get(phone);
			return c == null ? null : (String) c.get("code");
		}
	}

	/** Marks an order paid, as the payment provider would; orderId is its order number (order_id). */
	public static boolean markPaid(String orderId) {
		synchronized (Db.class) {
			Map<String, Object> o = Db.find(Db.orders, "order_id", orderId);
			if (o == null) {
				return false;
			}
			OrderApi.paid(o, false);
			return true;
		}
	}

	/**
	 * Attaches count scanned pages to the policy of an insurance order, as the back office uploads them once the
	 * policy is issued; orderId is its order number (order_id). They are listed as the policy's photos.
	 */
	public static boolean uploadPolicyPhotos(String orderId, int count) {
		synchronized (Db.class) {
			Map<String, Object> o = Db.find(Db.orders, "order_id", orderId);
			if (o == null) {
				return false;
			}
			List<String> photos = new ArrayList<String>();
			for (int i = 1; i <= count; i++) {
				photos.add(Db.url("/img/policy_" + o.get("id") + "_" + i + ".png"));
			}
			o.put("policy_photos", photos);
			return true;
		}
	}

	/**
	 * Records a one-key rescue done for the user with this phone (as the call centre would); the
	 * order waits for the user's rating. Returns its of_id.
	 */
	public static long addRescueOrder(String phone, String place, double lat, double lon, double price) {
		synchronized (Db.class) {
			Map<String, Object> u = Db.find(Db.users, "mobile", phone);
			if (u == null) {
				throw new IllegalArgumentException("no user " + phone);
			}
			return OrderApi.rescue(u, place, lat, lon, price);
		}
	}

	/**
	 * Holds the reply to the next request of this path (as the app names it, e.g. /wz/wzpoints/TieTiao) until the
	 * returned latch is counted down, at most 20 s: a test's own call, to make that reply come after later ones.
	 */
	public static CountDownLatch holdNext(String path) {
		CountDownLatch gate = new CountDownLatch(1);
		held.put(path, gate);
		return gate;
	}

	/** Runs the server on its own: java standin.appserver.AppServer [port] (default 8086). */
	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("app server stand-in on port " + port);
		System.out.println("  -Dycm.api.url=" + getBaseUrl());
		System.out.println("  -Dycm.haoservice.url=" + getHaoServiceUrl());
		System.out.println("  captcha codes and orders are logged below");
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[appserver] " + s);
	}

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/skqxapi")) {
				path = path.substring("/skqxapi".length());
			}
			CountDownLatch gate = held.remove(path);
			if (gate != null) {
				gate.await(20, TimeUnit.SECONDS);
			}
			Call c = parse(ex);
			c.path = path;
			c.token = ex.getRequestHeaders().getFirst("x-access-token");
			Object out;
			Route r = routes.get(path);
			synchronized (Db.class) {
				if (r == null) {
					out = Pages.serve(c);
				} else {
					c.user = Db.userOfToken(c.token);
					if (r.auth && c.user == null) {
						out = envelope("401", "登录已失效，请重新登录", false, null);
					} else {
						try {
							Object result = r.handler.handle(c);
							out = result instanceof Reply ? result : envelope("200", "成功", true, result);
						} catch (Fail f) {
							out = envelope(f.status, f.getMessage(), false, f.result);
						}
					}
				}
			}
			byte[] bytes;
			String type = "application/json;charset=UTF-8";
			int code = 200;
			if (out instanceof Reply && ((Reply) out).body instanceof byte[]) {
				bytes = (byte[]) ((Reply) out).body;
				type = ((Reply) out).contentType;
			} else if (out == null) {
				bytes = JSON.writeValueAsBytes(envelope("404", "无此接口: " + path, false, null));
				code = 404;
			} else {
				bytes = JSON.writeValueAsBytes(out instanceof Reply ? ((Reply) out).body : out);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, Object> envelope(String status, String msg, boolean success, Object result) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		m.put("success", success);
		m.put("result", result);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Call parse(HttpExchange ex) throws Exception {
		Call c = new Call();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(c, query);
		}
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		byte[] body = in.readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0) {
			return c;
		}
		if (type != null && type.startsWith("multipart/")) {
			multipart(c, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(c, new String(body, StandardCharsets.UTF_8));
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				c.p.putAll(JSON.readValue(text, Map.class));
			}
		}
		return c;
	}

	private static void form(Call c, String s) throws Exception {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			c.put(k, v);
		}
	}

	private static void multipart(Call c, byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int from = headEnd + 4;
				int to = next - 2;
				byte[] content = new byte[Math.max(0, to - from)];
				System.arraycopy(body, from, content, 0, content.length);
				String name = attr(head, "name");
				if (name != null) {
					if (attr(head, "filename") != null) {
						String base = name.indexOf('[') > 0 ? name.substring(0, name.indexOf('[')) : name;
						List<byte[]> l = c.files.get(base);
						if (l == null) {
							l = new ArrayList<byte[]>();
							c.files.put(base, l);
						}
						l.add(content);
					} else {
						c.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
