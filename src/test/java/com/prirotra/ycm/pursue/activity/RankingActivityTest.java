package com.prirotra.ycm.pursue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.pursue.PursueTestSupport;
import com.prirotra.ycm.pursue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void theMapsRankingListsThePlayersAndMyOwnRow() {
		LocationClient.setDevicePosition(null);
		// Three other players join first, so there are more than three player rows and position 3
		// uses the numbered layout.
		for (int i = 0; i < 3; i++) {
			String other = TestSupport.newPhone();
			PursueTestSupport.joinAs(other, "玩家" + i, other);
		}
		String phone = TestSupport.newPhone();
		MapActivity map = PursueTestSupport.startMap(PursueTestSupport.joinAs(phone, "我", phone)).get();
		map.findViewById(R.id.see_ranking).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		// The map hands the ranking its game's id in the activity_id extra.
		assertEquals("1", intent.getStringExtra("activity_id"));
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) ranking.findViewById(R.id.list);
		TestSupport.waitFor("ranking", () -> list.getAdapter().getItemCount() > 0);
		// Without a measure and layout pass the RecyclerView binds no rows, and
		// findViewHolderForAdapterPosition has no holder to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);

		// three medal rows, then numbered rows, then the tip's title and text
		RecyclerView.Adapter<?> adapter = list.getAdapter();
		int count = adapter.getItemCount();
		int[] kinds = { adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2),
				adapter.getItemViewType(3), adapter.getItemViewType(count - 2), adapter.getItemViewType(count - 1) };
		assertEquals("[1, 1, 1, 0, 2, 3]", java.util.Arrays.toString(kinds));
		View fourth = list.findViewHolderForAdapterPosition(3).itemView;
		assertEquals("4", ((TextView) fourth.findViewById(R.id.rankingNum)).getText().toString());
		assertEquals("按持有钥匙的累计时间排名，活动结束时的排名为最终排名。", ((TextView) list
				.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.tip)).getText().toString());

		// I joined last and have held the key for no time: the last player
		View me = ranking.findViewById(R.id.me_container);
		assertEquals(String.valueOf(count - 2), ((TextView) me.findViewById(R.id.rankingNum)).getText().toString());
		// The shown name masks characters 3 to 6 of the phone: 13812345678 becomes 138 + **** +
		// 5678, that is 138****5678.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
				((TextView) me.findViewById(R.id.name)).getText().toString());
		assertEquals("0秒", ((TextView) me.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aRankingWithoutAValidActivityShowsTheFailure() {
		// Id 9 names no valid game, so the reply ends in the failure message, which arrives off
		// the main thread and is waited for.
		RankingActivity unknown = Robolectric.buildActivity(RankingActivity.class,
				RankingActivity.createIntent(RuntimeEnvironment.getApplication(), "9")).setup().get();
		TextView message = (TextView) unknown.findViewById(R.id.base_activity_msg);
		TestSupport.waitFor("ranking reply", () -> message.getText().length() > 0);
		assertEquals("加载失败，请稍后重试", message.getText().toString());

		// An intent without activity_id shows the failure right after setup, so no waiting is
		// needed.
		RankingActivity none = Robolectric.buildActivity(RankingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)).setup().get();
		assertEquals("加载失败，请稍后重试",
				((TextView) none.findViewById(R.id.base_activity_msg)).getText().toString());
	}
}
