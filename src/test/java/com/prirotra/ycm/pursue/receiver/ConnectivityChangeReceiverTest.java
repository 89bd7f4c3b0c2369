/*
 * Checks that a connectivity broadcast toasts the network warning only when no network is active
 * and a game MainActivity is in front. The steps run in order on one application: a change with a
 * network up, a change with the active network info cleared, then the same change after the
 * activity is paused and stopped.
 */
package com.prirotra.ycm.pursue.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void losingTheNetworkToastsOnlyWhileAGameScreenIsInFront() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();

		changeNetwork(app);
		assertNull("a network is up", ShadowToast.getTextOfLatestToast());

		// Null active network info is how the shadowed ConnectivityManager reports that no network
		// is up.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		changeNetwork(app);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		// The reset keeps the earlier toast from being read as the background one.
		ShadowToast.reset();
		game.pause().stop();
		changeNetwork(app);
		assertNull("in the background", ShadowToast.getTextOfLatestToast());
	}

	private static void changeNetwork(Application app) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the receiver for the broadcast before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
