/*
 * Drives MainActivity under Robolectric through its buttons: btn3 opens DetailedInfoActivity for
 * the typed user id, btn1 opens MapActivity, and btn2 sends a position report. Each test builds a
 * fresh activity with setup() and reads what it started from the shadow's next started activity,
 * or reads the latest toast. User.getInstance() is shared across tests, so the test that relies on
 * a stored id sets it before the activity is built.
 */
package com.prirotra.ycm.pursue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.PursueTestSupport;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		// Runs once when the class loads, so TestSupport.startServers() is called before the first
		// test builds an activity.
		TestSupport.startServers();
	}

	@Test
	public void aUserIdOpensTheActivitysDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The last two asserts check that opening the details stored this id, with the name Me, in
		// the User singleton.
		String id = TestSupport.newPhone();
		((EditText) main.findViewById(R.id.user_id)).setText(id);
		main.findViewById(R.id.btn3).performClick();
		// Robolectric only records the start, so the recorded intent is handed to
		// PursueTestSupport.openDetails to build the details screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailedInfoActivity.class.getName(), intent.getComponent().getClassName());
		DetailedInfoActivity details = PursueTestSupport.openDetails(intent);
		assertEquals("追钥匙大赛", ((TextView) details.findViewById(R.id.detail_name)).getText().toString());
		assertEquals(id, User.getInstance().getUserId());
		assertEquals("Me", User.getInstance().getUserName());
	}

	@Test
	public void anEmptyIdShowsTheToastAndAKnownOneIsFilledIn() {
		String id = TestSupport.newPhone();
		// The id is set before the activity is built, because the field is expected to come up
		// already filled with it.
		User.getInstance().setUserId(id);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText field = (EditText) main.findViewById(R.id.user_id);
		assertEquals(id, field.getText().toString());
		field.setText("");
		main.findViewById(R.id.btn3).performClick();
		assertEquals("用户ID无效", ShadowToast.getTextOfLatestToast());
		// Without the reset, the btn1 assertion could pass on btn3's toast, which has the same
		// text.
		ShadowToast.reset();
		main.findViewById(R.id.btn1).performClick();
		assertEquals("用户ID无效", ShadowToast.getTextOfLatestToast());
		// Null shows that neither button started a screen, and the stored id stays the one set
		// before the field was cleared.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(id, User.getInstance().getUserId());
	}

	/** btn1 with an id and no game open: the map refuses the missing game data with its message and closes. */
	@Test
	public void btn1WithoutAGameRefusesWithoutACrash() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.user_id)).setText(TestSupport.newPhone());
		main.findViewById(R.id.btn1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// create() alone is enough: the refusal comes during creation, and the map is already
		// finishing when create returns.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).create().get();
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
		assertTrue(map.isFinishing());
	}

	/** The test button sends its position report to the test host setting: with nothing there, the connection error shows. */
	@Test
	public void theTestButtonReportsToTheTestHost() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The old value is kept so the finally block can put it back; nothing answers at port 1,
		// which gives the connection error.
		String host = System.getProperty("ycm.pursue.test.host");
		System.setProperty("ycm.pursue.test.host", "http://127.0.0.1:1/marketchase");
		try {
			main.findViewById(R.id.btn2).performClick();
			// The report's answer arrives off the main thread, so the test polls until the latest
			// toast equals the connection error string instead of asserting at once.
			TestSupport.waitFor("the connection error",
					() -> main.getString(R.string.ycm_error_connection).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("ycm.pursue.test.host", host);
		}
	}
}
