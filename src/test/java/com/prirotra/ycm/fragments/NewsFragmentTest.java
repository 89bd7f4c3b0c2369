/*
 * Opens the third tab of the main screen, waits for the first page of articles and checks that ids
 * fall from first to last. Loading more must add nothing here. The list is then laid out so that
 * its first article row exists as a view, and clicking that row starts SurfInternetActivity with
 * the article's url and title. newsCount and item skip the list's header and footer rows, so every
 * index in the test counts articles only.
 */
package com.prirotra.ycm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.activities.MainActivity;
import com.prirotra.ycm.activities.SurfInternetActivity;
import com.prirotra.ycm.common.webapi.InfomationList;
import com.prirotra.ycm.view.AutoListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
	static {
		// Starts the test servers before the first test, so the news list request gets an answer.
		TestSupport.startServers();
	}

	@Test
	public void theNewsTabListsArticlesPagedByTheLastIdAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		// The fragment's view is created after the tab switch, so the test polls for the list.
		TestSupport.waitFor("news tab", () -> main.findViewById(R.id.news_lv) != null);
		AutoListView list = (AutoListView) main.findViewById(R.id.news_lv);
		NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("news");
		TestSupport.waitFor("news", () -> newsCount(news) > 0);
		int count = newsCount(news);
		assertTrue(count > 0);
		InfomationList.InfomationListResult.Infomation first = item(news, 0);
		InfomationList.InfomationListResult.Infomation last = item(news, count - 1);
		// Ids fall down the list, so the last row holds the smallest id, the one that loading more
		// continues from.
		assertTrue(first.id > last.id);

		// 加载更多从最后一条的id往后取：这里已经没有更早的资讯，列表不重复
		list.onLoad();
		// No change is expected, so the wait is ended by a one-second deadline instead. The count
		// is then compared to show that nothing was added or repeated.
		long end = System.currentTimeMillis() + 1000;
		TestSupport.waitFor("more news", () -> newsCount(news) != count || System.currentTimeMillis() > end);
		assertEquals(count, newsCount(news));

		// 点开一条资讯
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		// A ListView has no child views until it is measured and laid out, and a 720 by 1280 frame
		// gives room for the first rows.
		list.layout(0, 0, 720, 1280);
		// Child views begin with the header views, so the first article's row comes right after
		// them.
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(first.title, ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		row.findViewById(R.id.msg_layout).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(SurfInternetActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(first.url, article.getStringExtra("url"));
		assertEquals(first.title, article.getStringExtra("title"));
	}

	private static int newsCount(NewsFragment news) {
		AutoListView list = (AutoListView) news.getView().findViewById(R.id.news_lv);
		// The adapter count includes header and footer rows, so subtracting them leaves the number
		// of articles, which is 0 before any arrive.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static InfomationList.InfomationListResult.Infomation item(NewsFragment news, int i) {
		AutoListView list = (AutoListView) news.getView().findViewById(R.id.news_lv);
		// Shifting by the header count makes i = 0 the first article, not a header.
		return (InfomationList.InfomationListResult.Infomation) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}
}
