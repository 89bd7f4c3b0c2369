/*
 * Runs the chase game's details screen against the test servers in four cases. The first reaches
 * it from the home promotion tile and joins through to a started map. The second joins while the
 * first location fix is an error. The third tries to join without the agreement. The fourth joins
 * after the server has ended the activity. Joining goes through PursueTestSupport, which ticks the
 * agreement, answers the recommend screen and waits for the map intent. Tests that set a fix or
 * end the activity undo it in finally, so later tests start from the usual state.
 */
package com.prirotra.ycm.pursue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.activities.MainActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.pursue.PursueTestSupport;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailedInfoActivityTest {
	static {
		// Starts the app and game servers once, before the first test runs.
		TestSupport.startServers();
	}

	@Test
	public void promotionTileOpensTheActivityAndJoiningLeadsToTheMap() {
		// The device position is cleared so a fix from another test cannot carry over; the
		// coordinates asserted below are what the join gets in that state.
		LocationClient.setDevicePosition(null);
		String phone = TestSupport.loginNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("home", () -> main.findViewById(com.prirotra.ycm.R.id.home_function_promotion) != null);
		main.findViewById(com.prirotra.ycm.R.id.home_function_promotion).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailedInfoActivity.class.getName(), intent.getComponent().getClassName());

		DetailedInfoActivity details = PursueTestSupport.openDetails(intent);
		// The game's own User singleton must already hold the logged-in app user's id, nickname
		// and phone once the screen has opened.
		User user = User.getInstance();
		assertEquals(String.valueOf(LoadData.getUserInfo().id), user.getUserId());
		assertEquals(LoadData.getUserInfo().nickName, user.getUserName());
		assertEquals(phone, user.getUserPhone());
		assertEquals("追钥匙大赛", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());

		// ABC123 goes in as the recommend code, and the map intent appears only after
		// RecommendActivity's result reaches the details screen.
		Intent map = PursueTestSupport.join(details, "ABC123");
		ActivityInfoItemModel info = (ActivityInfoItemModel) map.getSerializableExtra("info");
		assertNotNull(info);
		assertEquals("1", info.getActivitiesId());
		assertEquals(39.915, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.404, map.getDoubleExtra("lng", 0), 1e-9);
		// startMap binds a real PursueMarketService before resuming, so the map screen starts
		// fully and its title can be read.
		MapActivity game = PursueTestSupport.startMap(map).get();
		assertEquals("追钥匙大赛", ((TextView) game.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aFixOfAnErrorTypeIsIgnoredAndJoiningWaitsForAValidOne() {
		// The first fix has an error location type and the smallest positive double as both
		// coordinates. The asserts below show the map intent carries only the fix set later.
		BDLocation error = new BDLocation();
		error.setLocType(167);
		error.setLatitude(4.9E-324);
		error.setLongitude(4.9E-324);
		LocationClient.setDevicePosition(error);
		try {
			// A fresh phone number serves as both user id and phone, so the game server sees a new
			// player.
			String id = TestSupport.newPhone();
			DetailedInfoActivity details = PursueTestSupport.openDetails(
					DetailedInfoActivity.createIntent(RuntimeEnvironment.getApplication(), id, "玩家", id));
			// The usable fix is set after the screen has opened but before joining, and the join
			// waits for it.
			LocationClient.setDevicePosition(31.3165, 120.6211, "苏州市", "苏州市姑苏区观前街");
			Intent map = PursueTestSupport.join(details, "");
			assertEquals(31.3165, map.getDoubleExtra("lat", 0), 1e-9);
			assertEquals(120.6211, map.getDoubleExtra("lng", 0), 1e-9);
		} finally {
			// Cleared in finally so a failed assert does not leave this fix for later tests.
			LocationClient.setDevicePosition(null);
		}
	}

	@Test
	public void joiningNeedsTheAgreementGivenInTheLegalProvisions() {
		String id = TestSupport.newPhone();
		DetailedInfoActivity details = PursueTestSupport.openDetails(
				DetailedInfoActivity.createIntent(RuntimeEnvironment.getApplication(), id, "玩家", id));
		// With the agreement unticked, the click only shows a toast and starts no recommend
		// screen.
		details.findViewById(R.id.detail_join).performClick();
		assertEquals("请先阅读并同意活动法律条款", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivityForResult());

		details.findViewById(R.id.detail_legal).performClick();
		// The legal text arrives on a later turn, so the test polls for the dialog.
		TestSupport.waitFor("legal provisions", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(legal).getMessage().toString().contains("参加活动即同意活动期间上传自己的位置"));
		legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work queued by the button click before the checkbox is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) details.findViewById(R.id.detail_agree)).isChecked());
	}

	@Test
	public void joiningAnEndedActivityShowsGameOver() {
		String id = TestSupport.newPhone();
		DetailedInfoActivity details = PursueTestSupport.openDetails(
				DetailedInfoActivity.createIntent(RuntimeEnvironment.getApplication(), id, "玩家", id));
		// Ending the activity after the screen has loaded makes joining fail, and reopenActivity
		// in finally restores it for later tests even if a step throws.
		TestSupport.gameServer().endActivity();
		try {
			((CheckBox) details.findViewById(R.id.detail_agree)).setChecked(true);
			details.findViewById(R.id.detail_join).performClick();
			ShadowActivity.IntentForResult recommend = shadowOf(details).getNextStartedActivityForResult();
			// RECOMMEND_CODE_FALSE with no data answers the recommend screen without a code, and
			// the toast wait shows that the register reply still comes.
			shadowOf(details).receiveResult(recommend.intent, Constants.Result.RECOMMEND_CODE_FALSE, null);
			TestSupport.waitFor("register reply", () -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestSupport.gameServer().reopenActivity();
		}
		// The toast is checked after the finally, so the server is reopened before this assert can
		// fail.
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// startActivityForResult also records the recommend screen as a started activity. That
		// entry is dropped so the next check sees only what followed, which must be nothing, so no
		// map is opened.
		shadowOf(details).getNextStartedActivity();
		assertNull(shadowOf(details).getNextStartedActivity());
	}
}
