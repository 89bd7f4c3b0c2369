/*
 * Opens a rescue order from my orders and checks its detail screen, then checks that another
 * user's rescue is refused. The first test registers a car through CarAdd and adds a rescue order
 * on AppServer for the user's phone. It then walks main tab 3, the orders list and the first order
 * row to OneKeyResqueOrderDetailActivity. There it checks the three labels, their colour, the
 * state text and the map's centre and zoom. The second test builds the detail screen straight from
 * an intent naming the other user's order id.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.IRestApiListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

/**
 * A one-key rescue done for the user, opened from my orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyResqueOrderDetailActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void rescueDetailShowsTheCarPlaceAndContentWithTheRescueOnTheMap() {
		String phone = TestSupport.loginNewUser();
		// The callback may run off the test thread, so the AtomicBoolean carries its result to the
		// waitFor poll; it stays false if the request fails.
		AtomicBoolean added = new AtomicBoolean();
		new CarAdd("速腾", "苏E24680", "LFV2A21K1", "E123456", 111, null, "张三", phone, true, "320500")
				.asyncRequest(RuntimeEnvironment.getApplication(), new IRestApiListener<CarAdd.Response>() {
					@Override
					public void onSuccess(int statusCode, CarAdd.Response response) {
						added.set(response.isSuccess());
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable, CarAdd.Response response) {
					}
				});
		TestSupport.waitFor("the car", added::get);
		// label1 below expects this car's model and plate, so the rescue is added for the same
		// phone that owns the car.
		AppServer.addRescueOrder(phone, "苏州市姑苏区人民路100号", 31.3105, 120.6208, 200.0);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		TestSupport.waitFor("my info", () -> main.findViewById(R.id.myinfo_order) != null);
		main.findViewById(R.id.myinfo_order).performClick();
		// The my-orders entry must start MyOrdersActivity first; that intent is then used to build
		// it.
		Intent toOrders = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrdersActivity.class.getName(), toOrders.getComponent().getClassName());
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, toOrders).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.list_view_all_orders);
		// The wait ends once the adapter holds at least one row past the headers.
		TestSupport.waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Position headerCount is the first order row; the view argument is null since only the
		// position is used.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent toDetail = shadowOf(orders).getNextStartedActivity();
		assertNotNull(toDetail);
		assertEquals(OneKeyResqueOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());

		OneKeyResqueOrderDetailActivity detail = Robolectric.buildActivity(OneKeyResqueOrderDetailActivity.class, toDetail)
				.setup().get();
		MapView map = (MapView) detail.findViewById(R.id.imageViewResqueLocationMap);
		// The map turns visible once the rescue has loaded, so it marks the detail as fetched.
		TestSupport.waitFor("the rescue", () -> map.getVisibility() == View.VISIBLE);
		View info = detail.findViewById(R.id.threeLabelContentResqueDetail);
		assertEquals("速腾 苏E24680", content(info, R.id.label1));
		assertEquals("苏州市姑苏区人民路100号", content(info, R.id.label2));
		assertEquals("现场搭电、换胎或拖车救援", content(info, R.id.label3));
		// The address label, both its caption and its content, is expected in the medium gray
		// colour resource.
		int gray = detail.getResources().getColor(R.color.gray_text_medium);
		assertEquals(gray, ((TextView) info.findViewById(R.id.label2).findViewById(R.id.textViewLabel)).getCurrentTextColor());
		assertEquals(gray, ((TextView) info.findViewById(R.id.label2).findViewById(R.id.textViewContent)).getCurrentTextColor());
		assertEquals(" 待评价", ((TextView) detail.findViewById(R.id.text_view_order_state)).getText().toString());
		MapStatus status = map.getMap().getMapStatus();
		// The expected centre is the order's point passed through Utils.getLatLng, compared to
		// within 1e-9, not the raw coordinates given to AppServer.
		LatLng rescue = Utils.getLatLng(new LatLng(31.3105, 120.6208));
		assertEquals(rescue.latitude, status.target.latitude, 1e-9);
		assertEquals(rescue.longitude, status.target.longitude, 1e-9);
		// The zoom is expected exactly four levels below the map's maximum.
		assertTrue(status.zoom == map.getMap().getMaxZoomLevel() - 4);
	}

	@Test
	public void rescueOfAnotherUserIsRefusedAndShowsNoMap() {
		// The first login creates the rescue, and the second switches to a new user who then asks
		// for it.
		String other = TestSupport.loginNewUser();
		long rescue = AppServer.addRescueOrder(other, "苏州市姑苏区干将路1号", 31.31, 120.62, 150.0);
		TestSupport.loginNewUser();
		OneKeyResqueOrderDetailActivity detail = Robolectric.buildActivity(OneKeyResqueOrderDetailActivity.class,
				new Intent().putExtra("order_id", rescue).putExtra("titleRes", R.string.title_one_key_resque_order_detail))
				.setup().get();
		// The refusal arrives as a toast; after it, the map stays gone and the address content
		// stays empty.
		TestSupport.waitFor("the refusal", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.imageViewResqueLocationMap).getVisibility());
		assertEquals("", content(detail.findViewById(R.id.threeLabelContentResqueDetail), R.id.label2));
	}

	/**
	 * Each of the three labels holds its own textViewContent, so the lookup goes through the label
	 * first.
	 */
	private static String content(View threeLabels, int label) {
		return ((TextView) threeLabels.findViewById(label).findViewById(R.id.textViewContent)).getText().toString();
	}
}
