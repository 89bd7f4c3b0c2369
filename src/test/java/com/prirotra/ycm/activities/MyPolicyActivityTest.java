/*
 * Checks the policy list screen. A logged-in user with one placed order sees that order listed by
 * name and date. Once the order is paid and has photos on AppServer, tapping its row opens a photo
 * pager with a page counter. The second test filters the list by date range and checks the toast
 * for a policy without photos. It also shows that a rejected access token leaves the last list in
 * place. The static block starts the servers when the class loads, before any test runs, while
 * row, find and shows read the view trees the screens build.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.InsuranceSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

/** My policies by date range, and a policy's photos. */
@RunWith(RobolectricTestRunner.class)
public class MyPolicyActivityTest {
	static {
		TestSupport.startServers();
	}

	/** The policy row at this index (the list has a header), as the list would show it. */
	private static View row(MyPolicyActivity policies, int index) {
		// Adapter positions count the header views, so index 0 maps to the first policy past them;
		// a null convertView makes the adapter inflate a fresh row, which is the view the taps
		// below act on.
		ListView list = (ListView) policies.findViewById(R.id.policy_list);
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	@Test
	public void myPoliciesAndTheirPhotosFromMyInfo() {
		TestSupport.loginNewUser();
		OrderInsuranceDetail.OrderInsuranceDetailResult order = placeOrder();
		// The order is paid and given two photos on AppServer before any screen opens, so its row
		// can lead to the photo viewer.
		assertTrue(AppServer.markPaid(order.order_id));
		assertTrue(AppServer.uploadPolicyPhotos(order.order_id, 2));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 holds the my-info page; its policy entry exists only once that fragment is
		// attached, hence the wait before tapping it.
		tap(tabs.getTabWidget().getChildTabViewAt(3));
		TestSupport.waitFor("my info", () -> main.findViewById(R.id.myinfo_policy) != null);
		tap(main, R.id.myinfo_policy);
		MyPolicyActivity policies = next(main, MyPolicyActivity.class);
		ListView list = (ListView) policies.findViewById(R.id.policy_list);
		// Exactly one policy is expected, the one order placed above.
		TestSupport.waitFor("policies", () -> items(list) == 1);
		View policy = row(policies, 0);
		assertEquals("车险 推荐套餐", ((TextView) policy.findViewById(R.id.policy_name)).getText().toString());
		assertEquals(day(0), ((TextView) policy.findViewById(R.id.policy_time)).getText().toString());

		// A row with photos starts the viewer with the photo URLs in the photolist extra; two were
		// uploaded, so two URLs and two pager pages.
		tap(policy.findViewById(R.id.policy_layout));
		PhotoViewActivity photos = next(policies, PhotoViewActivity.class);
		String[] urls = photos.getIntent().getStringArrayExtra("photolist");
		assertEquals(2, urls.length);
		assertTrue(urls[0].endsWith(".png"));
		ViewPager pager = find(photos.getWindow().getDecorView(), ViewPager.class);
		assertEquals(2, pager.getAdapter().getCount());
		// The counter reads current/total counted from 1: page index 0 shows 1/2, and after
		// setCurrentItem(1) it shows 2/2.
		assertTrue(shows(photos.getWindow().getDecorView(), "1/2"));
		pager.setCurrentItem(1);
		assertTrue(shows(photos.getWindow().getDecorView(), "2/2"));
	}

	@Test
	public void policiesByDateRangeWithoutPhotosAndARefusedList() {
		TestSupport.loginNewUser();
		placeOrder();
		MyPolicyActivity policies = Robolectric.buildActivity(MyPolicyActivity.class).setup().get();
		ListView list = (ListView) policies.findViewById(R.id.policy_list);
		TestSupport.waitFor("policies", () -> items(list) == 1);

		// Resetting first means the toast read next can only be the one this tap raises.
		ShadowToast.reset();
		// With no photos uploaded, the row answers with a toast and starts no screen.
		tap(row(policies, 0).findViewById(R.id.policy_layout));
		assertEquals("等待后台上传保单信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(policies).getNextStartedActivity());

		// A start date of tomorrow excludes the order placed today, so the search empties the
		// list.
		pickDate(policies, R.id.policy_start_time_btn, day(1));
		assertEquals(day(1), text(policies, R.id.policy_start_time));
		tap(policies, R.id.search_layout);
		TestSupport.waitFor("no policy from tomorrow on", () -> items(list) == 0);
		// A range from yesterday to today brings the order back.
		pickDate(policies, R.id.policy_start_time_btn, day(-1));
		pickDate(policies, R.id.policy_end_time_btn, day(0));
		tap(policies, R.id.search_layout);
		TestSupport.waitFor("today's policy", () -> items(list) == 1);

		// With this token the next search is refused by toast, and the list keeps its one row
		// instead of being cleared.
		BaseRestApi.setX_access_token("expired");
		ShadowToast.reset();
		tap(policies, R.id.search_layout);
		TestSupport.waitFor("refused", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, items(list));
	}

	/**
	 * Walks depth first, a parent before its children, and returns the first view of the type, or
	 * null when the tree holds none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as find, matching a TextView whose text equals the given text exactly; it stops at
	 * the first match.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
