/*
 * Runs the red envelope flow from the my-info tab. Three envelopes are listed, and the first opens
 * to a coupon that then shows on the unused tab of the coupon screen. After the list reloads, the
 * next envelope opens to 50 points, shown on the points screen. MyInfoTab and TestSupport drive
 * the screens and wait on the server's replies, while couponList switches coupon tabs and waits
 * for each tab's fragment view. The envelope screen's controller is kept so that pausing and
 * resuming it makes the grid load again.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyRedEnvelopeActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void envelopesOpenToACouponAndToPoints() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		// A new user starts with three envelopes, the count on my info and the grid size awaited
		// below.
		assertEquals("3", text(main, R.id.myinfo_redbag_detail));
		MyInfoTab.click(main, R.id.redbag_layout);
		ActivityController<MyRedEnvelopeActivity> envelopesScreen = MyInfoTab.nextController(main, MyRedEnvelopeActivity.class);
		MyRedEnvelopeActivity envelopes = envelopesScreen.get();
		GridView grid = (GridView) envelopes.findViewById(R.id.red_envelope_list);
		TestSupport.waitFor("redEnvelope/list", () -> grid.getAdapter().getCount() == 3);

		// 第一个红包：违章代缴优惠券，打开后去看优惠券
		MyInfoTab.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.red_envelope_img));
		MyRedEnvelopeInfoActivity coupon = MyInfoTab.next(envelopes, MyRedEnvelopeInfoActivity.class);
		// The envelope layout turns visible only after the open request answers, so the name and
		// value are read after that.
		TestSupport.waitFor("redEnvelope/openUp", () -> coupon.findViewById(R.id.red_envelope_layout).getVisibility() == View.VISIBLE);
		assertEquals("违章代缴", text(coupon, R.id.red_envelope_name));
		assertEquals("10", text(coupon, R.id.red_envelope_number));
		MyInfoTab.click(coupon, R.id.my_check_btn);
		// The check button finishes the envelope screen as it opens the coupon screen.
		assertTrue(coupon.isFinishing());
		MyCouponActivity coupons = MyInfoTab.next(coupon, MyCouponActivity.class);
		// Tabs 0, 1 and 2 carry the fragment tags unuse, used and expired; only the unused tab
		// holds the new coupon.
		ListView unused = couponList(coupons, 0, "unuse");
		TestSupport.waitFor("coupon/list unused", () -> MyInfoTab.rows(unused).getCount() == 1);
		assertEquals("违章代缴10元券", ((TextView) MyInfoTab.row(unused, 0).findViewById(R.id.coupon_name)).getText().toString());
		ListView used = couponList(coupons, 1, "used");
		MyInfoTab.waitLoaded(used);
		assertEquals(0, MyInfoTab.rows(used).getCount());
		ListView expired = couponList(coupons, 2, "expired");
		MyInfoTab.waitLoaded(expired);
		assertEquals(0, MyInfoTab.rows(expired).getCount());

		// 回到红包列表：剩两个；积分红包，打开后去看积分
		envelopesScreen.pause().resume();
		TestSupport.waitFor("redEnvelope/list", () -> grid.getAdapter().getCount() == 2);
		MyInfoTab.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.red_envelope_img));
		MyRedEnvelopeInfoActivity points = MyInfoTab.next(envelopes, MyRedEnvelopeInfoActivity.class);
		TestSupport.waitFor("redEnvelope/openUp", () -> points.findViewById(R.id.red_envelope_layout).getVisibility() == View.VISIBLE);
		assertEquals("50", text(points, R.id.red_envelope_jifen_text));
		MyInfoTab.click(points, R.id.my_check_btn);
		// The check button on a points envelope leads to the points screen, whose total equals the
		// 50 just opened.
		assertEquals("50", text(MyInfoTab.next(points, MyIntegralActivity.class), R.id.my_jifen_number));
	}

	/** The list of one tab of the coupon screen, after tapping that tab. */
	private static ListView couponList(MyCouponActivity coupons, int tab, String tag) {
		// The tab's fragment and its view exist only after the tab host attaches them, so the wait
		// checks both before the list is looked up through the tag.
		FragmentTabHost tabHost = (FragmentTabHost) coupons.findViewById(android.R.id.tabhost);
		MyInfoTab.click(tabHost.getTabWidget().getChildTabViewAt(tab));
		TestSupport.waitFor("tab " + tag, () -> coupons.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& coupons.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) coupons.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.coupon_list);
	}

	/**
	 * The id must name a TextView on that screen, or the cast fails the test.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
