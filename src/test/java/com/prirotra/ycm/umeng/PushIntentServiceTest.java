/*
 * Feeds push messages through PushAgent.deliver and PushIntentService and checks the notification
 * each one posts and the screen its content intent opens. push() wraps the message JSON as the
 * pushMsg of an extra object, runs the started service by hand, and polls for a notification under
 * the given id for up to 3 s. Each test logs in a new user first, so the token in a message either
 * matches BaseRestApi's access token or not, which decides between the message's own screen and
 * the login screen. The red-dot views and LoadData's flags show a message was marked as new.
 */
package com.prirotra.ycm.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.activities.MainActivity;
import com.prirotra.ycm.activities.MyMessageActivity;
import com.prirotra.ycm.activities.MyRedEnvelopeActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {
	static {
		TestSupport.startServers();
	}

	/**
	 * Delivers the message through the push agent as the push server would, runs the service it starts (Robolectric
	 * only records a started service) and returns the notification shown under the id, or null if none came.
	 */
	public static Notification push(String pushMsg, int notifyId) {
		Application app = RuntimeEnvironment.getApplication();
		// For pushMsg abc the body is {"extra":{"pushMsg":"abc"}}; JSONObject escapes the quotes
		// when the message is itself JSON.
		String body = "{\"extra\":" + new JSONObject(java.util.Collections.singletonMap("pushMsg", pushMsg)) + "}";
		Intent intent = PushAgent.deliver(app, body);
		// The agent must have started exactly this intent, which is then run through create() and
		// startCommand().
		assertEquals(intent, shadowOf(app).getNextStartedService());
		Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The deadline lets the poll end with null when no notification comes, as for the body
		// that is not JSON.
		long end = System.currentTimeMillis() + 3000;
		TestSupport.waitFor("notification " + notifyId,
				() -> shadowOf(manager).getNotification(notifyId) != null || System.currentTimeMillis() > end);
		return shadowOf(manager).getNotification(notifyId);
	}

	/** The screen the notification opens. */
	public static Intent opens(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/**
	 * order_type is left out when null; id, content and addTime are the same for every message.
	 */
	private static String message(int type, String orderType, String token) {
		return "{\"id\":7,\"type\":" + type + ",\"title\":\"标题" + type + "\",\"content\":\"内容\",\"addTime\":1425168000000"
				+ (orderType == null ? "" : ",\"order_type\":\"" + orderType + "\"") + ",\"token\":\"" + token + "\"}";
	}

	@Test
	public void orderActivityAndRedEnvelopeMessagesShowTheirNotifications() {
		TestSupport.loginNewUser();
		// Both flags are cleared first so the assertions below show that the pushes set them.
		LoadData.setNew_message(false);
		LoadData.setRedbag_new_message(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String token = BaseRestApi.getX_access_token();

		// The ids asserted per type: 1010 for an order, 202 for an activity, 203 for a red
		// envelope, and 13 for an unknown type or a foreign token.
		Notification order = push(message(1, "to_door_service", token), 1010);
		assertNotNull(order);
		assertEquals("标题1", shadowOf(order).getContentTitle());
		assertEquals(MyMessageActivity.class.getName(), opens(order).getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_function_message).findViewById(R.id.view_red).getVisibility());

		Notification activity = push(message(2, null, token), 202);
		assertEquals(MyMessageActivity.class.getName(), opens(activity).getComponent().getClassName());
		// Activity messages open the second tab; the extra is read with 0 as the default, so a
		// missing one fails.
		assertEquals(1, opens(activity).getIntExtra("key_tab_index", 0));
		assertTrue(LoadData.isNew_activity_message());

		Notification redbag = push(message(3, null, token), 203);
		assertEquals(MyRedEnvelopeActivity.class.getName(), opens(redbag).getComponent().getClassName());
		assertTrue(LoadData.isRedbag_new_message());
		assertEquals(View.VISIBLE,
				main.findViewById(R.id.home_function_red_envelop).findViewById(R.id.view_redbag).getVisibility());
	}

	@Test
	public void aMessageOfAnUnknownTypeForThisSessionOpensLogin() {
		TestSupport.loginNewUser();
		Notification other = push(message(5, null, BaseRestApi.getX_access_token()), 13);
		assertNotNull(other);
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class), opens(other).getComponent());
	}

	@Test
	public void aMessageForAnotherSessionOpensLoginAndABadBodyShowsNothing() {
		TestSupport.loginNewUser();
		// A body that is not JSON posts nothing under 13 within the 3 s wait, so push returns
		// null.
		assertNull(push("not json", 13));
		// A token other than the session's opens LoginActivity even for the red-envelope type.
		Notification other = push(message(3, null, "another-token"), 13);
		assertEquals(LoginActivity.class.getName(), opens(other).getComponent().getClassName());
	}
}
