package com.prirotra.ycm.pursue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
		TestSupport.startServers();
	}

	@Test
	public void aUserIdOpensTheActivitysDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String id = TestSupport.newPhone();
		((EditText) main.findViewById(R.id.user_id)).setText(id);
		main.findViewById(R.id.btn3).performClick();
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
		User.getInstance().setUserId(id);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText field = (EditText) main.findViewById(R.id.user_id);
		assertEquals(id, field.getText().toString());
		field.setText("");
		main.findViewById(R.id.btn3).performClick();
		assertEquals("用户ID无效", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		main.findViewById(R.id.btn1).performClick();
		assertEquals("用户ID无效", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(id, User.getInstance().getUserId());
	}
}
