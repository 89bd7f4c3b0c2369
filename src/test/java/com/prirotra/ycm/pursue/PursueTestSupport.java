package com.prirotra.ycm.pursue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.activity.DetailedInfoActivity;
import com.prirotra.ycm.pursue.activity.MapActivity;
import com.prirotra.ycm.pursue.activity.RecommendActivity;
import com.prirotra.ycm.pursue.service.PursueMarketService;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The chase game's steps that several tests share: joining through the details screen, and the map with its service. */
public final class PursueTestSupport {
	private PursueTestSupport() {
	}

	/** The details screen as the game is entered, once the activity's info has arrived. */
	public static DetailedInfoActivity openDetails(Intent intent) {
		DetailedInfoActivity details = Robolectric.buildActivity(DetailedInfoActivity.class, intent).setup().get();
		TextView name = (TextView) details.findViewById(R.id.detail_name);
		TestSupport.waitFor("activity info", () -> name.getText().length() > 0);
		return details;
	}

	/**
	 * Agrees, joins with the recommend code (RecommendActivity's result handed back) and waits for the map's intent.
	 */
	public static Intent join(DetailedInfoActivity details, String shareCode) {
		((CheckBox) details.findViewById(R.id.detail_agree)).setChecked(true);
		details.findViewById(R.id.detail_join).performClick();
		ShadowActivity shadow = shadowOf(details);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertNotNull("recommend screen", forResult);
		shadow.getNextStartedActivity();
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, forResult.intent).setup().get();
		((EditText) recommend.findViewById(R.id.recommend_code)).setText(shareCode);
		recommend.findViewById(R.id.enter_with_sharecode).performClick();
		ShadowActivity recommendShadow = shadowOf(recommend);
		shadow.receiveResult(forResult.intent, recommendShadow.getResultCode(), recommendShadow.getResultIntent());
		Intent[] map = new Intent[1];
		TestSupport.waitFor("map intent", () -> (map[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(MapActivity.class.getName(), map[0].getComponent().getClassName());
		return map[0];
	}

	/** Joins the game as a new player with the given id, name and phone; returns the map's intent. */
	public static Intent joinAs(String userId, String name, String phone) {
		Application app = RuntimeEnvironment.getApplication();
		return join(openDetails(DetailedInfoActivity.createIntent(app, userId, name, phone)), "");
	}

	/**
	 * Creates the map from its intent and starts it; the application's bindService gets the binder of a real
	 * PursueMarketService (Robolectric connects a bound service only to a binder it is given).
	 */
	public static ActivityController<MapActivity> startMap(Intent intent) {
		newLocalBroadcasts();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, intent).create();
		Intent bind = new Intent(app, PursueMarketService.class);
		PursueMarketService service = Robolectric.buildService(PursueMarketService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PursueMarketService.class),
				service.onBind(bind));
		map.start().resume().visible();
		TestSupport.waitFor("service bound", () -> true);
		return map;
	}

	/**
	 * LocalBroadcastManager is one per process and outlives a test: the maps of earlier tests, never stopped,
	 * would hear this test's updates. Each map and service starts with a new one.
	 */
	public static void newLocalBroadcasts() {
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
