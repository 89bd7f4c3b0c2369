/*
 * Tests the login screen as a logged-out user reaches it, through the fourth tab of the main
 * screen, covering phone and password login, input checks, sign-in with QQ, WeChat or Sina,
 * binding such an account to an existing phone account, and a cancelled sign-in. Each test starts
 * logged out because of the @Before method and registers fresh phone numbers, so tests never reuse
 * another test's account.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static {
		// Runs once when the class loads, so the servers are up before any test builds a screen
		// that sends requests.
		TestSupport.startServers();
	}

	/**
	 * Clears both the request token and the cached user, so every test begins logged out and the
	 * my info tab leads to the login screen.
	 */
	@Before
	public void loggedOut() {
		BaseRestApi.setX_access_token(null);
		LoadData.setUserInfo(null);
	}

	/** Taps a view after the app's double-tap guard has passed. */
	static void click(View view) {
		// performClick returns true only when a click listener ran, so the assert fails on a view
		// that has no handler.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(view.performClick());
	}

	/** The login screen as a logged-out user reaches it: the my info tab opens it. */
	static LoginActivity openLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Child 3 of the tab widget is the fourth tab, my info; while logged out, opening it
		// starts the login screen.
		click(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3));
		// The intent is read only after the my info layout exists, so the start it triggers has
		// already been queued.
		TestSupport.waitFor("my info tab", () -> main.findViewById(R.id.myinfo_head_layout) != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/**
	 * Sets both fields and taps login without waiting; callers wait for the toast or for the
	 * screen to finish.
	 */
	static void fill(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.editText_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.editText_login_passwrod)).setText(password);
		click(login.findViewById(R.id.button_login));
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		String phone = TestSupport.newPhone();
		TestSupport.register(phone);
		// The token is cleared after registering so the login screen is reached as a logged-out
		// user.
		BaseRestApi.setX_access_token(null);
		LoginActivity login = openLogin();
		fill(login, phone, "123456");
		// A successful login finishes the screen and starts MainActivity.
		TestSupport.waitFor("login", () -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Utils.isLogin());
		assertEquals(DESedeCoder.encrypt(phone), LoadData.getUserInfo().mobile);
		assertNotNull(LoadData.getParams().user_protocol);
		assertNotNull(LoadData.getResources());
		// The phone saved in the "auto_login" preferences is stored in the same DESede-encrypted
		// form as the cached user's mobile.
		assertEquals(DESedeCoder.encrypt(phone), RuntimeEnvironment.getApplication()
				.getSharedPreferences("auto_login", Context.MODE_PRIVATE).getString("mobile", null));
	}

	@Test
	public void refusesAnEmptyOrShortPhoneAndAWrongPassword() {
		String phone = TestSupport.newPhone();
		TestSupport.register(phone);
		BaseRestApi.setX_access_token(null);
		LoginActivity login = openLogin();
		// An empty phone and a phone one digit short are both asserted at once, without a wait, so
		// these toasts appear before any reply from the server.
		fill(login, "", "123456");
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		fill(login, phone.substring(1), "123456");
		assertEquals("用户名输入有误", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the server's answer, so the test waits for its toast.
		fill(login, phone, "654321");
		TestSupport.waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Utils.isLogin());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Signs in with the platform on the login screen; returns the option screen it opens. */
	private static ThirdPartyLoginOptionActivity thirdPartyLogin(LoginActivity login, int button) {
		click(login.findViewById(button));
		TestSupport.waitFor("third-party login", () -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ThirdPartyLoginOptionActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ThirdPartyLoginOptionActivity.class, next).setup().get();
	}

	/**
	 * The open id prefixes the platform name to a new phone number, so each call gives an account
	 * not seen before; idKey is "openid" for QQ and WeChat and "uid" for Sina.
	 */
	private static String putAccount(SHARE_MEDIA platform, String idKey) {
		String openId = platform + "-" + TestSupport.newPhone();
		Bundle auth = new Bundle();
		auth.putString(idKey, openId);
		auth.putString("access_token", "t" + openId);
		Map<String, Object> info = new HashMap<String, Object>();
		String avatar = AppServer.getHaoServiceUrl() + "/img/" + openId + ".png";
		// WeChat's profile uses nickname, sex and headimgurl; QQ and Sina use screen_name, gender
		// and profile_image_url, with gender "男" for QQ and 1 for Sina.
		if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("nickname", "微信车主");
			info.put("sex", 1);
			info.put("headimgurl", avatar);
		} else {
			info.put("screen_name", platform == SHARE_MEDIA.QQ ? "QQ车主" : "微博车主");
			info.put("gender", platform == SHARE_MEDIA.QQ ? "男" : 1);
			info.put("profile_image_url", avatar);
		}
		UMSocialService.putAccount(platform, auth, info);
		return openId;
	}

	@Test
	public void logsInWithQqWeChatOrSinaThenJustLogsInOrBindsAnAccount() {
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA };
		int[] buttons = { R.id.imageView_longin_qq, R.id.imageView_login_wechat, R.id.imageView_login_sinaweibo };
		String[] idKeys = { "openid", "openid", "uid" };
		// Each pass signs in with a new account of one platform and takes the just-login path,
		// which leads to MainActivity with the account's avatar as the user's photo.
		for (int i = 0; i < 3; i++) {
			BaseRestApi.setX_access_token(null);
			putAccount(platforms[i], idKeys[i]);
			ThirdPartyLoginOptionActivity option = thirdPartyLogin(openLogin(), buttons[i]);
			assertTrue(Utils.isLogin());
			// The option screen names the platform by its enum name, for example "QQ".
			assertEquals(platforms[i].name(), ((TextView) option.findViewById(R.id.textViewMiddle)).getText().toString());
			click(option.findViewById(R.id.button_just_login));
			assertEquals(MainActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
			assertNotNull(LoadData.getUserInfo().photo);
		}

		// 绑定已有账号：之后用同一个QQ登录就是这个手机号的账号
		String phone = TestSupport.newPhone();
		TestSupport.register(phone);
		BaseRestApi.setX_access_token(null);
		putAccount(SHARE_MEDIA.QQ, "openid");
		ThirdPartyLoginOptionActivity option = thirdPartyLogin(openLogin(), R.id.imageView_longin_qq);
		click(option.findViewById(R.id.button_bind_account));
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
				shadowOf(option).getNextStartedActivity()).setup().get();
		// A wrong password is refused and the bind screen stays open.
		bindWith(bind, phone, "654321");
		TestSupport.waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		bindWith(bind, phone, "123456");
		TestSupport.waitFor("bind", () -> bind.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LoadData.getUserInfo().bindQQ);
		BaseRestApi.setX_access_token(null);
		// The login screen is built directly here; signing in with the same QQ account now loads
		// the phone account bound to it.
		option = thirdPartyLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.imageView_longin_qq);
		assertEquals(DESedeCoder.encrypt(phone), LoadData.getUserInfo().mobile);

		// 已绑定到别的手机号账号的第三方账号不能再绑定，仍用第三方登录的令牌
		String qqSession = BaseRestApi.getX_access_token();
		String other = TestSupport.newPhone();
		TestSupport.register(other);
		click(option.findViewById(R.id.button_bind_account));
		BindAccountActivity again = Robolectric.buildActivity(BindAccountActivity.class,
				shadowOf(option).getNextStartedActivity()).setup().get();
		bindWith(again, other, "123456");
		TestSupport.waitFor("refusal", () -> "该第三方账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
		// The refused bind leaves the token of the QQ sign-in in place.
		assertEquals(qqSession, BaseRestApi.getX_access_token());
		assertFalse(again.isFinishing());
	}

	private static void bindWith(BindAccountActivity bind, String phone, String password) {
		// The fields are reached by position: the second child of the content's first child is the
		// form, whose children 0, 1 and 2 are phone, password and submit, so reordering the bind
		// layout breaks this helper.
		ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) bind.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		((EditText) form.getChildAt(0)).setText(phone);
		((EditText) form.getChildAt(1)).setText(password);
		click(form.getChildAt(2));
	}

	@Test
	public void aCancelledSignInLogsNobodyIn() {
		// With no Sina account put, the sign-in ends with the cancel toast and nobody is logged
		// in.
		UMSocialService.removeAccount(SHARE_MEDIA.SINA);
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.imageView_login_sinaweibo));
		TestSupport.waitFor("cancel", () -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Utils.isLogin());
		assertFalse(login.isFinishing());
	}
}
