/*
 * Plays the key-chase game on MapActivity against the servers TestSupport starts, one new player
 * per play() call. nextReport() sets PursueMarketService.cost to -1, advances the main looper by
 * the 3 s scan span and waits until cost is non-negative again, so the map has handled the reply
 * before buttons, countdowns, toasts or dialogs are checked. The device position set through
 * LocationClient decides the distance to the key, and the @Before method resets it. Maps are left
 * through quit(), whose negative answer finishes them.
 */
package com.prirotra.ycm.pursue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.PursueTestSupport;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.service.PursueMarketService;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	static {
		TestSupport.startServers();
	}

	@Before
	public void atTheKey() {
		// the stand-in's key starts at the default position
		LocationClient.setDevicePosition(null);
	}

	@Test
	public void grabbingTheKeyShowsTheHoldMessageAndTheCountdown() {
		MapActivity map = play();
		Button grab = (Button) map.findViewById(R.id.grabKey);
		assertEquals(View.VISIBLE, grab.getVisibility());
		assertEquals("抢钥匙（50米内）", grab.getText().toString());
		// grab() returns once the grab reply has started the hold message; by then the map has
		// hidden the grab button and shows the protection countdown at 30.
		Intent hold = grab(map);
		assertTrue(User.getInstance().isHasKey());
		assertEquals(View.GONE, grab.getVisibility());
		TextView countdown = (TextView) map.findViewById(R.id.invincible_time);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertEquals("保护时间 30秒", countdown.getText().toString());
		// One idled second of main-looper time takes the countdown from 30 to 29, so it runs on
		// the looper's clock and not on wall time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("保护时间 29秒", countdown.getText().toString());

		// Robolectric only records the start, so the hold message is built from the intent grab()
		// captured.
		HoldKeyMessageActivity message = Robolectric.buildActivity(HoldKeyMessageActivity.class, hold).setup().get();
		assertTrue(((TextView) message.findViewById(R.id.hold_key_message)).getText().toString()
				.startsWith("30秒无敌时间内别人抢不走钥匙，之后50米内"));
		message.findViewById(R.id.hold_key_ok).performClick();
		assertTrue(message.isFinishing());

		// while I hold the key the next report is a merged one: still mine
		nextReport();
		assertTrue(User.getInstance().isHasKey());
		assertEquals(View.GONE, grab.getVisibility());
		quit(map);
	}

	@Test
	public void theGrabButtonShowsOnlyWithinTheSnatchGapOfTheKey() {
		// about 111 m north of the key, then about 33 m
		LocationClient.setDevicePosition(39.916, 116.404, null, null);
		MapActivity map = play();
		Button grab = (Button) map.findViewById(R.id.grabKey);
		// The distances come from latitude alone: 39.916 - 39.915 = 0.001 degrees, about 111 m,
		// outside the gap, so the button stays hidden; 39.9153 - 39.915 = 0.0003 degrees, about 33
		// m, and one report then shows it.
		assertEquals(View.GONE, grab.getVisibility());
		LocationClient.setDevicePosition(39.9153, 116.404, null, null);
		nextReport();
		assertEquals(View.VISIBLE, grab.getVisibility());
		quit(map);
	}

	@Test
	public void quittingAsksFirstThenLeavesTheGameAndDropsTheKey() {
		MapActivity map = play();
		grab(map);
		// Answering the back dialog with the positive button keeps the map: the dialog closes and
		// isFinishing stays false, while quit()'s negative button is the one that leaves.
		map.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出本次活动吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(map.isFinishing());
		quit(map);

		// delectonline.do reached the server: the key lies free for the next player
		MapActivity next = play();
		// The new player stands at the default position, where the key lies, so a visible grab
		// button means the first player no longer holds it.
		assertEquals(View.VISIBLE, next.findViewById(R.id.grabKey).getVisibility());
		quit(next);
	}

	@Test
	public void gameOverAndOffLineEndTheMap() throws Exception {
		MapActivity map = play();
		// the same actions sent system-wide, as another app could, are not heard
		map.getApplication().sendBroadcast(new Intent(Constants.Action.ACTION_OFF_LINE));
		map.getApplication().sendBroadcast(new Intent(Constants.Action.ACTION_GAME_OVER));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(map.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once the server has dropped the player, the next report's reply is the offline case,
		// which toasts and finishes the map.
		logoutAtServer(User.getInstance().getUserId());
		nextReport();
		assertEquals("您已掉线，请重新进入活动", ShadowToast.getTextOfLatestToast());
		assertTrue(map.isFinishing());

		MapActivity other = play();
		// endActivity() makes the next reply report the game as over; the finally reopens the game
		// even if the report fails, so later tests find it open.
		TestSupport.gameServer().endActivity();
		try {
			nextReport();
		} finally {
			TestSupport.gameServer().reopenActivity();
		}
		Dialog over = ShadowDialog.getLatestDialog();
		assertTrue(over.isShowing());
		assertEquals("活动已结束，感谢您的参与！",
				((TextView) over.findViewById(R.id.dialog_message)).getText().toString());
		// The game-over dialog leaves the map open until it is cancelled; cancelling and idling
		// the main looper then finishes it.
		assertFalse(other.isFinishing());
		over.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}

	/** A new player joins, opens the map and gets the first whole update. */
	private static MapActivity play() {
		String phone = TestSupport.newPhone();
		MapActivity map = PursueTestSupport.startMap(PursueTestSupport.joinAs(phone, "玩家", phone)).get();
		nextReport();
		return map;
	}

	/** The next position report (scan span: frequency 3 s) and the reply it brings to the map. */
	private static void nextReport() {
		// -1 marks the reply as not yet handled; waitFor polls until the service has set a
		// non-negative cost for the next report.
		PursueMarketService.cost = -1;
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		TestSupport.waitFor("location reply", () -> PursueMarketService.cost >= 0);
	}

	/** Taps the grab button; returns the hold-key message's intent. */
	private static Intent grab(MapActivity map) {
		map.findViewById(R.id.grabKey).performClick();
		// A one-element array lets the lambda keep the intent, since a lambda may only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity() consumes what it returns, so the intent polled here is the only
		// copy and must be kept.
		TestSupport.waitFor("grab reply", () -> (next[0] = shadowOf(map).getNextStartedActivity()) != null);
		assertEquals(HoldKeyMessageActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static void quit(MapActivity map) {
		map.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
	}

	/** The server drops the player (as when signed off elsewhere). */
	private static void logoutAtServer(String phone) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// The phone goes into the URL built by NetworkUtils.getParamsUrl, and the POST sends no
		// body; any status but 200 fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				NetworkUtils.getParamsUrl(Constants.Url.URL_LOGOUT, params)).openConnection();
		connection.setRequestMethod("POST");
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
