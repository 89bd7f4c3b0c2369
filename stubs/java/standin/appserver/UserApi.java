/*
 * Stand-in for the app's own server: accounts (captcha per scene, register, login with the MD5
 * password, third-party login and binding, password recovery, rebinding the phone, login and trade
 * passwords, user info with the photo upload, logout), the app-wide parameters and the account's
 * resource counts. Phone numbers arrive DESede-encrypted (com.prirotra.ycm.common.DESedeCoder).
 */
package standin.appserver;

import static standin.appserver.Db.row;

import standin.appserver.AppServer.Fail;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class UserApi {

	private static final SecureRandom random = new SecureRandom();
	/** Captcha scenes: 1 register, 2 recover password, 3 trade password, 4 rebind phone. */
	private static final int REGISTER = 1, RECOVER = 2, TRADE = 3, REBIND = 4;
	private static final String[] THIRD = {"", "qq", "wx", "wb"};

	static void register() {
		AppServer.route("/api/captcha", false, c -> {
			String phone = Db.plain(c.s("mobile"));
			if (phone == null || !phone.matches("\\d{11}")) {
				throw new Fail("手机号码有误");
			}
			int scene = c.i("scene");
			Map<String, Object> u = Db.find(Db.users, "mobile", phone);
			if ((scene == REGISTER || scene == REBIND) && u != null) {
				throw new Fail("该手机号已注册");
			}
			if ((scene == RECOVER || scene == TRADE) && u == null) {
				throw new Fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			long tid = Db.nextId();
			Db.captchas.put(phone, row("code", code, "transaction_id", tid, "scene", scene, "time", Db.now()));
			AppServer.log("captcha " + code + " for " + phone + " (scene " + scene + ")");
			return row("transaction_id", tid);
		});
		AppServer.route("/api/user/register", false, c -> {
			String phone = Db.plain(c.s("mobile"));
			if (phone == null || Db.find(Db.users, "mobile", phone) != null) {
				throw new Fail("该手机号已注册");
			}
			checkCaptcha(phone, c, REGISTER);
			if (Db.empty(c.s("password"))) {
				throw new Fail("请输入密码");
			}
			Map<String, Object> u = newUser(phone, 0, "车主" + phone.substring(7));
			u.put("password", c.s("password"));
			u.put("device_token", c.s("device_token"));
			return session(u);
		});
		AppServer.route("/api/user/login", false, c -> {
			String phone = Db.plain(c.s("mobile"));
			Map<String, Object> u = phone != null ? Db.find(Db.users, "mobile", phone) : Db.find(Db.users, "nickName", c.s("user_name"));
			if (u == null || u.get("password") == null || !((String) u.get("password")).equalsIgnoreCase(c.s("password"))) {
				throw new Fail("手机号或密码错误");
			}
			u.put("device_token", c.s("device_token"));
			return session(u);
		});
		AppServer.route("/api/user/login_third", false, c -> {
			int type = c.i("loginType");
			if (type < 1 || type > 3 || Db.empty(c.s("open_id"))) {
				throw new Fail("第三方账号信息不全");
			}
			Map<String, Object> u = Db.find(Db.users, THIRD[type], c.s("open_id"));
			if (u == null) {
				String phone = Db.plain(c.s("mobile"));
				if (phone != null && Db.find(Db.users, "mobile", phone) != null) {
					phone = null;
				}
				u = newUser(phone, type, Db.empty(c.s("nickName")) ? "车主" : c.s("nickName"));
				u.put(THIRD[type], c.s("open_id"));
				u.put("sex", c.i("sex"));
				u.put("email", c.s("email"));
				u.put("id_number", c.s("id_number"));
				if (!Db.empty(c.s("birthday"))) {
					u.put("birthday", Db.parseTime(c.s("birthday"), "yyyy-MM-dd"));
				}
				setPhoto(u, c);
			}
			u.put("device_token", c.s("device_token"));
			return session(u);
		});
		AppServer.route("/api/user/bind_third", true, c -> {
			int type = c.i("third_party_type");
			if (type < 1 || type > 3 || Db.empty(c.s("third_party_id"))) {
				throw new Fail("第三方账号信息不全");
			}
			Map<String, Object> other = Db.find(Db.users, THIRD[type], c.s("third_party_id"));
			if (other != null && other != c.user && other.get("mobile") != null) {
				throw new Fail("该第三方账号已绑定其他用户");
			}
			if (other != null) {
				// the account its third-party login made (no phone) hands the third-party account over
				other.remove(THIRD[type]);
			}
			c.user.put(THIRD[type], c.s("third_party_id"));
			return row();
		});
		AppServer.route("/api/user/recovery_password", false, c -> {
			String phone = Db.plain(c.s("mobile"));
			Map<String, Object> u = phone == null ? null : Db.find(Db.users, "mobile", phone);
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			checkCaptcha(phone, c, RECOVER);
			if (Db.empty(c.s("password"))) {
				throw new Fail("请输入新密码");
			}
			u.put("password", c.s("password"));
			return row();
		});
		AppServer.route("/api/user/rebind_phone", true, c -> {
			String phone = Db.plain(c.s("new_mobile"));
			if (phone == null || !phone.matches("\\d{11}")) {
				throw new Fail("手机号码有误");
			}
			if (Db.find(Db.users, "mobile", phone) != null) {
				throw new Fail("该手机号已注册");
			}
			if (Db.lng(c.user.get("loginType")) == 0) {
				checkPassword(c.user, c.s("password"));
			}
			checkCaptcha(phone, c, REBIND);
			c.user.put("mobile", phone);
			return row();
		});
		AppServer.route("/api/user/change_password", true, c -> {
			checkPassword(c.user, c.s("password"));
			if (Db.empty(c.s("new_password"))) {
				throw new Fail("请输入新密码");
			}
			c.user.put("password", c.s("new_password"));
			if (c.i("type") == 1) {
				for (Iterator<Map.Entry<String, Long>> it = Db.tokens.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Long> e = it.next();
					if (Db.same(e.getValue(), c.user.get("id")) && !e.getKey().equals(c.token)) {
						it.remove();
					}
				}
			}
			return row();
		});
		AppServer.route("/api/user/set_trading_password", true, c -> {
			String phone = (String) c.user.get("mobile");
			if (phone == null) {
				throw new Fail("请先绑定手机号");
			}
			if (Db.lng(c.user.get("loginType")) == 0) {
				checkPassword(c.user, c.s("password"));
			}
			checkCaptcha(phone, c, TRADE);
			if (Db.empty(c.s("trade_password"))) {
				throw new Fail("请输入交易密码");
			}
			c.user.put("trade_password", c.s("trade_password"));
			return row();
		});
		AppServer.route("/api/user/get_info", true, c -> userInfo(c.user));
		AppServer.route("/api/user/set_info", true, c -> {
			for (String k : new String[] {"nickName", "email", "id_number"}) {
				if (c.p.containsKey(k)) {
					c.user.put(k, c.s(k));
				}
			}
			if (c.p.containsKey("sex") && c.i("sex") >= 0) {
				c.user.put("sex", c.i("sex"));
			}
			if (!Db.empty(c.s("birthday"))) {
				c.user.put("birthday", Db.parseTime(c.s("birthday"), "yyyy-MM-dd"));
			}
			setPhoto(c.user, c);
			return row("photo", c.user.get("photo"));
		});
		AppServer.route("/api/user/logout", false, c -> {
			if (c.token != null) {
				Db.tokens.remove(c.token);
			}
			return row();
		});
		AppServer.route("/api/paramters", false, c -> params());
		AppServer.route("/api/resource/info", true, c -> resources(c.user));
	}

	private static void checkCaptcha(String phone, AppServer.Call c, int scene) {
		Map<String, Object> cap = Db.captchas.get(phone);
		long minutes = Db.lng(Db.param().get("captcha_minutes"));
		if (cap == null || !Db.same(cap.get("scene"), scene) || !Db.same(cap.get("transaction_id"), c.l("transaction_id"))
				|| !cap.get("code").equals(c.s("code")) || Db.now() - Db.lng(cap.get("time")) > minutes * 60000) {
			throw new Fail("验证码错误或已过期");
		}
		Db.captchas.remove(phone);
	}

	private static void checkPassword(Map<String, Object> u, String md5) {
		String pw = (String) u.get("password");
		if (pw == null || md5 == null || !pw.equalsIgnoreCase(md5)) {
			throw new Fail("密码错误");
		}
	}

	private static void setPhoto(Map<String, Object> u, AppServer.Call c) {
		List<byte[]> photo = c.files.get("photo");
		if (photo != null && !photo.isEmpty()) {
			long id = Db.nextId();
			Db.uploads.put(id, photo.get(0));
			u.put("photo", Db.url("/upload/" + id + ".jpg"));
		}
	}

	/** A new account with the welcome red envelopes and messages. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> newUser(String phone, int loginType, String nickName) {
		Map<String, Object> u = row("id", Db.nextId(), "mobile", phone, "nickName", nickName, "sex", 0,
				"loginType", loginType, "coins", 0.0, "integral", 0L, "addTime", Db.now());
		Db.users.add(u);
		long now = Db.now();
		for (Map<String, Object> e : Db.list("welcome_envelopes")) {
			Map<String, Object> env = row("id", Db.nextId(), "user", u.get("id"), "type", e.get("type"),
					"integral", e.get("integral"), "coupon_type_id", e.get("coupon_type_id"), "addTime", now,
					"valid_date_end", now + Db.lng(e.get("valid_days")) * 86400000L, "opened", false);
			Db.envelopes.add(env);
		}
		for (Map<String, Object> m : Db.list("system_messages")) {
			Db.message(u.get("id"), 2, (String) m.get("title"), (String) m.get("content"), null, 0, null);
		}
		for (Map<String, Object> m : Db.list("activity_messages")) {
			Db.message(u.get("id"), 0, (String) m.get("title"), (String) m.get("content"), null, 0, Db.url((String) m.get("url")));
		}
		AppServer.log("new user " + u.get("id") + " " + phone);
		return u;
	}

	/** The reply of register and both logins: token, user info, resources, parameters and cars. */
	private static Map<String, Object> session(Map<String, Object> u) {
		List<Object> cars = new ArrayList<Object>();
		for (Map<String, Object> car : Db.where(Db.cars, "user", u.get("id"))) {
			cars.add(CarApi.carInfo(car));
		}
		return row("x_access_token", Db.newToken(u), "userInfo", userInfo(u), "resources", resources(u),
				"params", params(), "cars", cars);
	}

	static Map<String, Object> userInfo(Map<String, Object> u) {
		long integral = Db.lng(u.get("integral"));
		return row("id", u.get("id"), "mobile", Db.cipher((String) u.get("mobile")), "nickName", u.get("nickName"),
				"sex", u.get("sex"), "birthday", u.get("birthday"), "photo", u.get("photo"), "email", u.get("email"),
				"id_number", u.get("id_number"), "level", integral < 500 ? "普通会员" : integral < 2000 ? "银卡会员" : "金卡会员",
				"level_url", Db.url("/img/level_" + (integral < 500 ? 1 : integral < 2000 ? 2 : 3) + ".png"),
				"loginType", u.get("loginType"), "bindQQ", u.get("qq") != null, "bindWB", u.get("wb") != null,
				"bindWX", u.get("wx") != null);
	}

	static Map<String, Object> resources(Map<String, Object> u) {
		double coins = Db.dbl(u.get("coins"));
		int coupons = WalletApi.coupons(u, 1).size();
		int packets = 0;
		for (Map<String, Object> e : Db.where(Db.envelopes, "user", u.get("id"))) {
			if (!Db.bool(e.get("opened"))) {
				packets++;
			}
		}
		return row("available", coins, "integral", u.get("integral"), "car_coin_cash_available", (long) Math.floor(coins),
				"coupon_amount", coupons, "red_packet_amount", packets);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> params() {
		Map<String, Object> p = Db.param();
		List<Object> ads = new ArrayList<Object>();
		for (Map<String, Object> a : (List<Map<String, Object>>) p.get("advertisements")) {
			ads.add(row("pic", Db.url((String) a.get("pic")), "url", Db.url((String) a.get("url"))));
		}
		Map<String, Object> r = row("area", Db.areaLayer(false), "default_fee", p.get("default_fee"),
				"help_number", p.get("help_number"), "service_number", p.get("service_number"),
				"append_service_id", p.get("append_service_id"), "pay_common_url", Db.url("/pay/common"),
				"card_types", ((Map<String, Object>) Db.data.get("dics")).get("bank_card"),
				"rmb_pay_scale", p.get("rmb_pay_scale"), "appeal_type", Db.list("appeal_types"), "advertisements", ads,
				"insurance_area", Db.areaLayer(false));
		for (String page : new String[] {"user_protocol", "integral_usage", "belovedCarCoin_usage", "pay_protocol",
				"privacy_url", "protocol_url", "claims_assistance_url", "car_money_protocol", "vip_instruction_url",
				"bank_card_pay_url"}) {
			r.put(page, Db.url("/page/" + page + ".html"));
		}
		return r;
	}
}
