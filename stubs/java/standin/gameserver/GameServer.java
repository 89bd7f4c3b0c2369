/*
 * Stand-in for the chase game's server (pursue.utils.Constants.Url: URL_HOST and URL_REQUEST_LOCATION).
 * A small in-memory HTTP server on 127.0.0.1 for runs and tests: one game activity in a rectangle
 * around a centre point; players register, go online and report positions; the key rests at the
 * centre until a player within the snatch distance grabs it, then moves with its holder, who keeps
 * it for the invincible time at least; hold times make the ranking. Replies are JSON in the shapes
 * of the pursue model classes (gzip when the request asks for it).
 */
package standin.gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class GameServer {
	public static final String BASE_PATH = "/qiangche";
	public static final String LOCATION_PATH = "/smartwatch/useronline/nodes.do";
	/** Default centre of the activity area (latitude, longitude): the location stand-in's default position. */
	public static final double DEFAULT_LAT = 39.915;
	public static final double DEFAULT_LNG = 116.404;

	private static final String OK = "0";
	private static final String ERROR_SYSTEM = "10000";
	private static final String GAME_OVER = "30000";
	private static final String OTHER_FIRST = "50105";
	private static final String ME_ALREADY = "50106";
	private static final String OFF_LINE = "50108";
	private static final double EARTH_RADIUS = 6378137;
	private static final double HALF_SIZE = 0.01; // degrees from the centre to each side of the area

	private static final String ACTIVITY_ID = "1";
	private static final int SNATCH_GAP = 50; // metres
	private static final int INVINCIBLE_SECONDS = 30;
	private static final int FREQUENCY = 3; // seconds between position reports
	private static final int FACTOR = 4;

	private static class Player {
		String phone;
		String name;
		boolean online;
		double x;
		double y;
		long heldMillis; // finished holds
	}

	private final Gson mGson = new Gson();
	private final int mRequestedPort;
	private HttpServer mServer;

	private final double mCenterX;
	private final double mCenterY;
	private final long mStartMillis;
	private long mEndMillis;
	private final Map<String, Player> mPlayers = new LinkedHashMap<String, Player>();
	private Player mHolder;
	private long mHoldSince;
	private long mInvincibleUntil;
	private double mKeyX;
	private double mKeyY;
	private long mLastTimestamp;

	/** port 0 takes a free port; the area is centred on the default point. */
	public GameServer(int port) {
		this(port, DEFAULT_LAT, DEFAULT_LNG);
	}

	/** The activity area is centred on (lat, lng), where the key starts; it lasts a day. */
	public GameServer(int port, double lat, double lng) {
		mRequestedPort = port;
		mCenterX = lat;
		mCenterY = lng;
		mKeyX = lat;
		mKeyY = lng;
		mStartMillis = System.currentTimeMillis();
		mEndMillis = mStartMillis + 24L * 3600 * 1000;
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mRequestedPort), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	/** The value for the ycm.pursue.host setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE_PATH;
	}

	/** The value for the ycm.pursue.location.url setting. */
	public String getLocationUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + LOCATION_PATH;
	}

	/** Ends the activity now: every later game request is answered with game over. */
	public synchronized void endActivity() {
		mEndMillis = System.currentTimeMillis();
	}

	/** Runs the activity again for a day after endActivity, so later tests of a run can play. */
	public synchronized void reopenActivity() {
		mEndMillis = System.currentTimeMillis() + 24L * 3600 * 1000;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = parseQuery(exchange.getRequestURI().getRawQuery());
		Object reply;
		String type = "application/json; charset=UTF-8";
		synchronized (this) {
			long now = System.currentTimeMillis();
			if (path.endsWith("/activitiesinfo/activitiesList.do")) {
				reply = activityList();
			} else if (path.endsWith("/mcuserinfo/keepUserinfo.do")) {
				reply = register(p, now);
			} else if (path.endsWith("/onlineinfo/onlineUpdate.do")) {
				reply = online(p, now);
			} else if (path.endsWith("/onlineinfo/delectonline.do")) {
				reply = logout(p, now);
			} else if (path.endsWith("/userMoveinfo/userMoveUpdate.do")) {
				reply = move(p, now, true, true);
			} else if (path.endsWith("/userMoveinfo/keyMoveUpdate.do")) {
				reply = move(p, now, false, false);
			} else if (path.endsWith("/userMoveinfo/userMerger.do")) {
				reply = move(p, now, true, false);
			} else if (path.endsWith("/keysetinfo/keyTypeChange.do")) {
				reply = grabKey(p, now);
			} else if (path.endsWith("/activitiesinfo/userRankinglist.do")) {
				reply = ranking(p, now);
			} else if (path.endsWith("/activitiesinfo/legalProvisions.html")) {
				reply = legalProvisions();
				type = "text/html; charset=UTF-8";
			} else if (path.equals(LOCATION_PATH)) {
				reply = nodes();
			} else {
				reply = null;
			}
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = (reply instanceof String ? (String) reply : mGson.toJson(reply)).getBytes("UTF-8");
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bytes);
			gzip.write(body);
			gzip.close();
			body = bytes.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static Map<String, Object> result(String errorCode) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("errorCode", errorCode);
		r.put("errorTost", ERROR_SYSTEM.equals(errorCode));
		return r;
	}

	// Every reply that carries a timestamp gets a strictly later one than the reply before.
	private long nextTimestamp(long now) {
		mLastTimestamp = Math.max(now, mLastTimestamp + 1);
		return mLastTimestamp;
	}

	private Map<String, Object> activityList() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("activitiesId", ACTIVITY_ID);
		a.put("activitiesName", "追钥匙大赛");
		a.put("activitiesContent", "在活动范围内靠近钥匙就能抢到它。抢到后有无敌时间，之后附近的玩家都能来抢。持有钥匙的累计时间最长者获胜。");
		a.put("startDate", format.format(new Date(mStartMillis)));
		a.put("endDate", format.format(new Date(mEndMillis)));
		a.put("startX", mCenterX - HALF_SIZE);
		a.put("startY", mCenterY - HALF_SIZE);
		a.put("endX", mCenterX + HALF_SIZE);
		a.put("endY", mCenterY + HALF_SIZE);
		a.put("snatchGap", SNATCH_GAP);
		a.put("invincibleDate", INVINCIBLE_SECONDS);
		a.put("frequency", FREQUENCY);
		a.put("factor", FACTOR);
		List<Object> data = new ArrayList<Object>();
		data.add(a);
		Map<String, Object> r = result(OK);
		r.put("data", data);
		return r;
	}

	private Map<String, Object> register(Map<String, String> p, long now) {
		String phone = p.get("phone");
		if (phone == null || phone.length() == 0 || !ACTIVITY_ID.equals(p.get("activitiesId"))) {
			return result(ERROR_SYSTEM);
		}
		if (now >= mEndMillis) {
			return result(GAME_OVER);
		}
		Player player = mPlayers.get(phone);
		if (player == null) {
			player = new Player();
			player.phone = phone;
			mPlayers.put(phone, player);
		}
		if (p.get("userName") != null) {
			player.name = p.get("userName");
		}
		return result(OK);
	}

	private Map<String, Object> online(Map<String, String> p, long now) {
		Player player = mPlayers.get(p.get("phone"));
		if (player == null) {
			return result(ERROR_SYSTEM);
		}
		if (now >= mEndMillis) {
			return result(GAME_OVER);
		}
		player.online = true;
		setPosition(player, p);
		return result(OK);
	}

	private Map<String, Object> logout(Map<String, String> p, long now) {
		Player player = mPlayers.get(p.get("phone"));
		if (player != null) {
			player.online = false;
			if (player == mHolder) {
				dropKey(now);
			}
		}
		return result(OK);
	}

	// The key stays where its holder left it.
	private void dropKey(long now) {
		mHolder.heldMillis += Math.min(now, mEndMillis) - mHoldSince;
		mKeyX = mHolder.x;
		mKeyY = mHolder.y;
		mHolder = null;
	}

	private static void setPosition(Player player, Map<String, String> p) {
		if (p.get("userMoveX") != null && p.get("userMoveY") != null) {
			player.x = Double.parseDouble(p.get("userMoveX"));
			player.y = Double.parseDouble(p.get("userMoveY"));
		}
	}

	private double keyX() {
		return mHolder != null ? mHolder.x : mKeyX;
	}

	private double keyY() {
		return mHolder != null ? mHolder.y : mKeyY;
	}

	/**
	 * A position report: whole and merged replies list the other online players (whole ones marked
	 * sf "1" when within the snatch distance of the key), key replies only the key.
	 */
	private Map<String, Object> move(Map<String, String> p, long now, boolean withPlayers, boolean markRivals) {
		Player player = mPlayers.get(p.get("phone"));
		if (player == null || !player.online) {
			return result(OFF_LINE);
		}
		if (now >= mEndMillis) {
			return result(GAME_OVER);
		}
		setPosition(player, p);
		Map<String, Object> r = result(OK);
		r.put("timestamp", nextTimestamp(now));
		r.put("myState", player == mHolder ? 1 : 0);
		long invincible = mHolder != null ? Math.max(0, mInvincibleUntil - now) : 0;
		r.put("snatchDate", (invincible + 999) / 1000);
		r.put("x", keyX());
		r.put("y", keyY());
		if (withPlayers) {
			List<Object> data = new ArrayList<Object>();
			for (Player other : mPlayers.values()) {
				if (other == player || other == mHolder || !other.online) {
					continue;
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("x", other.x);
				item.put("y", other.y);
				if (markRivals) {
					item.put("sf", distance(other.x, other.y, keyX(), keyY()) <= SNATCH_GAP ? "1" : "0");
				}
				data.add(item);
			}
			r.put("data", data);
		}
		return r;
	}

	private Map<String, Object> grabKey(Map<String, String> p, long now) {
		Player player = mPlayers.get(p.get("phone"));
		if (player == null || !player.online) {
			return result(OFF_LINE);
		}
		if (now >= mEndMillis) {
			return result(GAME_OVER);
		}
		if (player == mHolder) {
			return result(ME_ALREADY);
		}
		if ((mHolder != null && now < mInvincibleUntil)
				|| distance(player.x, player.y, keyX(), keyY()) > SNATCH_GAP) {
			return result(OTHER_FIRST);
		}
		if (mHolder != null) {
			dropKey(now);
		}
		mHolder = player;
		mHoldSince = now;
		mInvincibleUntil = now + INVINCIBLE_SECONDS * 1000L;
		return result(OK);
	}

	private long heldSeconds(Player player, long now) {
		long held = player.heldMillis;
		if (player == mHolder) {
			held += Math.min(now, mEndMillis) - mHoldSince;
		}
		return held / 1000;
	}

	private Map<String, Object> ranking(Map<String, String> p, final long now) {
		if (!ACTIVITY_ID.equals(p.get("activitiesId"))) {
			return result(ERROR_SYSTEM);
		}
		List<Player> players = new ArrayList<Player>(mPlayers.values());
		Collections.sort(players, new Comparator<Player>() {
			@Override
			public int compare(Player a, Player b) {
				return Long.compare(heldSeconds(b, now), heldSeconds(a, now));
			}
		});
		Map<String, Object> r = result(OK);
		List<Object> data = new ArrayList<Object>();
		String phone = p.get("phone");
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("userId", player.phone);
			item.put("userName", player.name != null && player.name.length() > 0 ? player.name : player.phone);
			item.put("ranking", String.valueOf(i + 1));
			item.put("snatchDate", heldSeconds(player, now));
			data.add(item);
			if (player.phone.equals(phone)) {
				r.put("ranking", String.valueOf(i + 1));
				r.put("snatchDate", heldSeconds(player, now));
			}
		}
		if (!data.isEmpty()) {
			data.add(tip("排名提示"));
			data.add(tip("按持有钥匙的累计时间排名，活动结束时的排名为最终排名。"));
		}
		r.put("data", data);
		return r;
	}

	private static Map<String, Object> tip(String text) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("ranking", text);
		return item;
	}

	private String legalProvisions() {
		return "<html><head><meta charset=\"UTF-8\"><title>活动法律条款</title></head><body>"
				+ "<h3>活动法律条款</h3>"
				+ "<p>1. 参加活动即同意活动期间上传自己的位置，位置只用于本次活动。</p>"
				+ "<p>2. 请遵守交通法规，不得在驾驶中操作手机。</p>"
				+ "<p>3. 以作弊手段获得的成绩无效。</p>"
				+ "</body></html>";
	}

	// The positions of the players on line.
	private Map<String, Object> nodes() {
		Map<String, Object> r = result(OK);
		List<Object> data = new ArrayList<Object>();
		for (Player player : mPlayers.values()) {
			if (player.online) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("x", player.x);
				item.put("y", player.y);
				data.add(item);
			}
		}
		r.put("timestamp", nextTimestamp(System.currentTimeMillis()));
		r.put("data", data);
		return r;
	}

	private static double distance(double latA, double lngA, double latB, double lngB) {
		double radLatA = Math.toRadians(latA);
		double radLatB = Math.toRadians(latB);
		double a = radLatA - radLatB;
		double b = Math.toRadians(lngA - lngB);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
	}

	/** Runs the stand-in alone: java standin.gameserver.GameServer [port]. */
	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println(server.getUrl());
		System.out.println(server.getLocationUrl());
	}
}
