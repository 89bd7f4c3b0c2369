package com.prirotra.ycm.pursue.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.PursueTestSupport;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.model.WholeLocationModel;
import com.prirotra.ycm.pursue.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PursueMarketServiceTest {
	static {
		TestSupport.startServers();
	}

	private static final String WHOLE = "com.prirotra.ycm.whole_location_update";
	private static final String KEY = "com.prirotra.ycm.key_location_update";
	private static final String MERGED = "com.prirotra.ycm.merged_location_update";

	/** The updates the service sent inside the app, as the map hears them. */
	private static final List<Intent> updates = new ArrayList<Intent>();

	private static final BroadcastReceiver listener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updates.add(intent);
		}
	};

	@Test
	public void updatesAreWholeKeyOrMergedByTheCountAndTheKey() {
		PursueMarketService service = joinedService();
		// frequency 3 x factor 4: a whole update on the first and every 12th report
		List<String> sent = new ArrayList<String>();
		for (int i = 1; i <= 13; i++) {
			sent.add(report(service));
		}
		assertEquals(WHOLE, sent.get(0));
		assertEquals(KEY, sent.get(1));
		assertEquals(KEY, sent.get(10));
		assertEquals(WHOLE, sent.get(11));
		assertEquals(KEY, sent.get(12));

		// while I hold the key every report is merged, and counts: past the mark, the next one without the key is whole
		User.getInstance().setHasKey(true);
		for (int i = 0; i < 13; i++) {
			assertEquals(MERGED, report(service));
		}
		User.getInstance().setHasKey(false);
		assertEquals(WHOLE, report(service));
		assertEquals(KEY, report(service));
	}

	@Test
	public void aReplyNoNewerThanTheLastIsDropped() {
		PursueMarketService service = joinedService();
		DataUtils.lastTime = Long.MAX_VALUE;
		int before = updates.size();
		PursueMarketService.cost = -1;
		service.updateLocation(39.915, 116.404);
		TestSupport.waitFor("dropped reply", () -> PursueMarketService.cost >= 0);
		assertEquals(before, updates.size());
		// the dropped reply's time is the last one now, so the next reply passes again
		assertEquals(KEY, report(service));
	}

	/** A new player who has joined; the service bound as the map binds it, after the activity's info was handed over. */
	private static PursueMarketService joinedService() {
		String phone = TestSupport.newPhone();
		Intent map = PursueTestSupport.joinAs(phone, "玩家", phone);
		User.getInstance().setHasKey(false);
		PursueMarketApplication.get().prepareServiceData((ActivityInfoItemModel) map.getSerializableExtra("info"));
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), PursueMarketService.class);
		PursueMarketService service = Robolectric.buildService(PursueMarketService.class, bind).create().get();
		PursueTestSupport.newLocalBroadcasts();
		updates.clear();
		IntentFilter filter = new IntentFilter(WHOLE);
		filter.addAction(KEY);
		filter.addAction(MERGED);
		LocalBroadcastManager.getInstance(service).registerReceiver(listener, filter);
		service.onBind(bind);
		return service;
	}

	/** One position report; returns the update it broadcast. */
	private static String report(PursueMarketService service) {
		int before = updates.size();
		service.updateLocation(39.915, 116.404);
		TestSupport.waitFor("update", () -> updates.size() > before);
		Intent update = updates.get(before);
		assertNotNull(update.getSerializableExtra("data"));
		if (WHOLE.equals(update.getAction())) {
			assertNotNull(((WholeLocationModel) update.getSerializableExtra("data")).getData());
		}
		return update.getAction();
	}
}
