/*
 * Robolectric tests of the registration screen opened from the login screen. Static helpers fill
 * the phone, captcha and two password fields and tap its buttons; askCaptcha, submit, text and
 * askCaptchaFor are not private and are written for any form with these field ids, such as the
 * recover-password form. One test registers and checks the login that follows, the other walks the
 * form's refusals. The captcha sent to a phone is read back with AppServer.lastCaptcha, and each
 * test starts without an access token or loaded parameters.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.LoginActivityTest.click;
import static com.prirotra.ycm.activities.LoginActivityTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	static {
		// Runs once when the class loads, so the servers are up before the first test.
		TestSupport.startServers();
	}

	@Before
	public void loggedOut() {
		// Dropping the token and the cached parameters keeps one test's login or loaded parameters
		// from leaking into the next.
		BaseRestApi.setX_access_token(null);
		LoadData.setParams(null);
	}

	/** Asks a captcha for the phone on the form (register or recover password) and waits for the reply. */
	static void askCaptcha(Activity form, String phone) {
		// A non-empty placeholder makes the wait below meaningful: the form clears this field only
		// after a successful send, so an already empty field cannot end the wait early.
		text(form, R.id.register_identity_et, "-");
		askCaptchaFor(form, phone);
		// 发送成功时验证码输入框被清空
		TestSupport.waitFor("captcha", () -> ((EditText) form.findViewById(R.id.register_identity_et)).length() == 0);
	}

	/** Fills code and password twice and taps the form's next button. */
	static void submit(Activity form, String code, String password, String again) {
		text(form, R.id.register_identity_et, code);
		text(form, R.id.register_pw_et, password);
		text(form, R.id.register_pw_sure_et, again);
		click(form.findViewById(R.id.button_register_next_step));
	}

	/**
	 * The id must name an EditText, or the cast throws ClassCastException.
	 */
	static void text(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static RegisterActivity openRegister(LoginActivity login) {
		click(login.findViewById(R.id.button_register));
		// The login screen starts registration for a result, which is why the first test later
		// hands RESULT_OK back to it.
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next.intent).setup().get();
	}

	@Test
	public void registersWithACaptchaAndIsLoggedIn() {
		LoginActivity login = openLogin();
		// The agreement link's url comes from the loaded parameters, so the link can only be
		// checked once they have arrived.
		TestSupport.waitFor("parameters", () -> LoadData.getParams().user_protocol != null);
		RegisterActivity register = openRegister(login);
		click(register.findViewById(R.id.tv_userxy));
		assertEquals(LoadData.getParams().user_protocol, shadowOf(register).getNextStartedActivity().getStringExtra("url"));

		String phone = TestSupport.newPhone();
		askCaptcha(register, phone);
		submit(register, AppServer.lastCaptcha(phone), "abc123", "abc123");
		// A successful registration finishes the screen with RESULT_OK and opens MainActivity,
		// both checked below.
		TestSupport.waitFor("register", () -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Utils.isLogin());
		assertEquals(DESedeCoder.encrypt(phone), LoadData.getUserInfo().mobile);
		// Auto-login keeps the MD5 of the typed password, not the password itself.
		assertEquals(Utils.stringToMD5("abc123"), RuntimeEnvironment.getApplication()
				.getSharedPreferences("auto_login", Context.MODE_PRIVATE).getString("password", null));
		// Feeding RESULT_OK back to the login screen must finish it too, so the user lands on the
		// main screen alone.
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, new Intent());
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusesBadPhonesMismatchedPasswordsAndAWrongCaptcha() {
		RegisterActivity register = openRegister(openLogin());
		// Empty and short phones are refused on the device before any request, so their toasts can
		// be read at once.
		askCaptchaFor(register, "");
		assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
		askCaptchaFor(register, "1390000");
		assertEquals("手机位数不足11位", ShadowToast.getTextOfLatestToast());
		String taken = TestSupport.newPhone();
		TestSupport.register(taken);
		// Registering the taken phone may leave a token set; clearing it keeps the form working as
		// for a new user.
		BaseRestApi.setX_access_token(null);
		askCaptchaFor(register, taken);
		// The server's refusal of a registered phone arrives asynchronously, hence the wait
		// instead of a direct assert.
		TestSupport.waitFor("refusal", () -> "手机验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));

		String phone = TestSupport.newPhone();
		text(register, R.id.register_phone_et, phone);
		submit(register, "123456", "abc123", "abc123");
		// Submitting before any captcha was asked is refused locally, whatever code is typed.
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		askCaptcha(register, phone);
		submit(register, AppServer.lastCaptcha(phone), "abc123", "abc124");
		assertEquals("两次所填密码不一致", ShadowToast.getTextOfLatestToast());
		// Picks a code sure to differ from the real one: if the server sent "000000", "000001" is
		// used, otherwise "000000".
		String wrong = AppServer.lastCaptcha(phone).equals("000000") ? "000001" : "000000";
		submit(register, wrong, "abc123", "abc123");
		TestSupport.waitFor("refusal", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Utils.isLogin());
		assertFalse(register.isFinishing());
	}

	/**
	 * Unlike askCaptcha, nothing is waited for, so the refusal paths can check their toasts
	 * directly.
	 */
	static void askCaptchaFor(Activity form, String phone) {
		text(form, R.id.register_phone_et, phone);
		click(form.findViewById(R.id.button_get_verification_code));
	}
}
