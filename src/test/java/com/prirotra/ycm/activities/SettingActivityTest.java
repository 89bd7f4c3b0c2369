/*
 * Drives the settings screen in Robolectric against the test servers. One test opens the about
 * screen and the three agreement pages while logged out, and checks that each page's web view
 * loads the URL from the loaded parameters. The other test logs a new user in and logs out. It
 * then checks that local login state, stored login data, the server's view of the old token, a
 * later push and a fresh start all reflect the logout. The helpers chain activities by building
 * each screen from the intent that the previous screen started.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.umeng.PushIntentServiceTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	static {
		// Runs once when the class loads, so the servers are up before the first test runs.
		TestSupport.startServers();
	}

	/** The settings screen from the home tab's settings button. */
	private static SettingActivity openSettings(MainActivity main) {
		click(main.findViewById(R.id.home_setting));
		// getNextStartedActivity takes the intent that the click recorded, and building the
		// activity from it passes its extras along as a real start would.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist when the
		// caller looks them up.
		return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
	}

	/** Opens the page of the entry in SurfInternetActivity; returns the URL its web view loads. */
	private static String page(SettingActivity settings, int entry, String title) {
		click(settings.findViewById(entry));
		SurfInternetActivity page = Robolectric.buildActivity(SurfInternetActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.surf_internet_NavigationBarView)
				.findViewById(R.id.nav_title)).getText().toString());
		// The title check confirms which entry opened the page, and the returned URL is what
		// callers compare with the parameters.
		return shadowOf((WebView) page.findViewById(R.id.surf_webview)).getLastLoadedUrl();
	}

	@Test
	public void settingsAboutAndTheAgreementPagesBeforeAnyLogin() {
		// Clearing the token and the cached parameters makes MainActivity start as a logged-out
		// user and fetch parameters again, which the wait below depends on.
		BaseRestApi.setX_access_token(null);
		LoadData.setParams(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// user_protocol is filled only once the fetch is done, so the asserts below compare
		// against fetched values rather than null.
		TestSupport.waitFor("parameters", () -> LoadData.getParams().user_protocol != null);
		SettingActivity settings = openSettings(main);
		click(settings.findViewById(R.id.about));
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version_num)).getText().toString());
		// Each page call clicks its entry on the same settings activity and consumes the intent
		// from that click, so the entries can be checked one after another.
		assertEquals(LoadData.getParams().user_protocol, page(settings, R.id.userProtocol, "用户协议"));
		assertEquals(LoadData.getParams().privacy_url, page(settings, R.id.setting_privacy_policy,
				settings.getString(R.string.setting_privacy_policy)));
		assertEquals(LoadData.getParams().claims_assistance_url, page(settings, R.id.claim_settling_agreement,
				settings.getString(R.string.setting_claim_settling_agreement)));
	}

	@Test
	public void logoutEndsTheSessionEverywhere() {
		TestSupport.loginNewUser();
		// The token is kept before logout so it can be sent to the server and put into a push
		// afterwards.
		String token = BaseRestApi.getX_access_token();
		SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
		click(settings.findViewById(R.id.out));
		// The finishing flag is polled because logout need not complete within the click.
		TestSupport.waitFor("logout", () -> settings.isFinishing());
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Together, these two flags clear the task, so the login screen is left as the only
		// screen.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertFalse(Utils.isLogin());
		assertNull(LoadData.getUserInfo().mobile);
		assertTrue(LoadData.getCarList().isEmpty());
		// The stored mobile number must be gone, and the restart at the end checks that no
		// automatic login follows.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("auto_login", Context.MODE_PRIVATE)
				.contains("mobile"));

		// 服务器上旧令牌已失效
		BaseRestApi.setX_access_token(token);
		User user = new User();
		user.setCheckValidity(false);
		// The reply comes on a later turn, so the listener writes into an AtomicReference that the
		// wait polls. onFailure stores a different text, so a failed request also ends the wait
		// and then fails the assert.
		AtomicReference<String> status = new AtomicReference<String>();
		user.asyncRequest(settings, new IRestApiListener<User.Response>() {
			@Override
			public void onSuccess(int statusCode, User.Response response) {
				status.set(response.getStatus());
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, User.Response response) {
				status.set("failure " + statusCode);
			}
		});
		TestSupport.waitFor("user info", () -> status.get() != null);
		// A reply status of 401 (unauthorized) shows that the server no longer accepts the old
		// token.
		assertEquals("401", status.get());
		// The token is cleared again so that the push and the restart below run logged out.
		BaseRestApi.setX_access_token(null);

		// 退出后到达的推送打开登录页
		Notification notification = PushIntentServiceTest.push("{\"type\":1,\"title\":\"订单\",\"token\":\"" + token
				+ "\",\"order_type\":\"to_door_service\"}", 13);
		assertNotNull(notification);
		// The notification leads to the login screen even though it carries the old token and an
		// order type.
		assertEquals(LoginActivity.class.getName(), PushIntentServiceTest.opens(notification).getComponent().getClassName());

		// 重新启动不再自动登录
		LoadData.setParams(null);
		// Parameters were cleared just above, so waiting for user_protocol ensures MainActivity
		// has finished its start-up fetch before the login state is checked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("parameters", () -> LoadData.getParams().user_protocol != null);
		// After the restart the main screen stays open and the user is still logged out.
		assertFalse(main.isFinishing());
		assertFalse(Utils.isLogin());
	}
}
