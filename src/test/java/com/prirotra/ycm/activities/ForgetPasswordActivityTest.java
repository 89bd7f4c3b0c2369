/*
 * Tests password recovery from the login screen, reusing the login and registration helpers of
 * LoginActivityTest and RegisterActivityTest. Before each test a new phone number is registered
 * and the access token is cleared, so every test starts without a session and with an account of
 * its own. The captcha comes from AppServer.lastCaptcha, so a test can type the real code or one
 * certain to differ from it.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.LoginActivityTest.click;
import static com.prirotra.ycm.activities.LoginActivityTest.fill;
import static com.prirotra.ycm.activities.LoginActivityTest.openLogin;
import static com.prirotra.ycm.activities.RegisterActivityTest.askCaptcha;
import static com.prirotra.ycm.activities.RegisterActivityTest.askCaptchaFor;
import static com.prirotra.ycm.activities.RegisterActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	static {
		TestSupport.startServers();
	}

	private String phone;

	@Before
	public void registeredAndLoggedOut() {
		phone = TestSupport.newPhone();
		TestSupport.register(phone);
		// Clearing the token makes each test start without a logged-in session.
		BaseRestApi.setX_access_token(null);
	}

	private static ForgetPasswordActivity openForget(LoginActivity login) {
		click(login.findViewById(R.id.button_forget_password));
		// The started intent must target ForgetPasswordActivity; the screen is then built from
		// that same intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
	}

	@Test
	public void recoversThePasswordAndLogsInWithTheNewOne() {
		LoginActivity login = openLogin();
		ForgetPasswordActivity forget = openForget(login);
		askCaptcha(forget, phone);
		submit(forget, AppServer.lastCaptcha(phone), "new123", "new123");
		TestSupport.waitFor("recovery", () -> forget.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		fill(login, phone, "new123");
		TestSupport.waitFor("login", () -> login.isFinishing());
		assertTrue(Utils.isLogin());
		// The stored user info holds the mobile number DESede-encrypted, so the expected value is
		// encrypted the same way.
		assertEquals(DESedeCoder.encrypt(phone), LoadData.getUserInfo().mobile);
	}

	@Test
	public void refusesAnUnknownPhoneAndAWrongCaptcha() {
		ForgetPasswordActivity forget = openForget(openLogin());
		// A phone that was never registered is refused as soon as a captcha is requested.
		askCaptchaFor(forget, TestSupport.newPhone());
		TestSupport.waitFor("refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		askCaptcha(forget, phone);
		// Picks a code certain to differ from the real one: 000001 when the real code is 000000,
		// otherwise 000000.
		String wrong = AppServer.lastCaptcha(phone).equals("000000") ? "000001" : "000000";
		submit(forget, wrong, "new123", "new123");
		TestSupport.waitFor("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());
		// A fresh login with the new password fails, showing the refused recovery did not change
		// the password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, phone, "new123");
		TestSupport.waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
