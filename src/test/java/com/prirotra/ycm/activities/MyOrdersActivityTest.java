/*
 * Tests the my-orders screen. It covers the list of all orders, the service and rescue lists split
 * into status tabs, refresh by a simulated pull gesture, and the cancel, delete and rate buttons
 * on a row. Each test first creates orders on the server through OrderFixtures and AppServer, then
 * builds the screen and waits on row counts from rows. Row counts exclude the refresh header and
 * footer, so the first order sits at adapter position 1, as the tests read it. rowButton searches
 * only the rows the list has drawn, and pull sends the touch events of a downward drag.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.webapi.InsuranceAppointOrderCancel;
import com.prirotra.ycm.common.webapi.InsuranceAppointOrderDeleteByUser;
import com.prirotra.ycm.common.webapi.MaintenanceAppointDetail;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.fragments.MyInfoFragment;
import com.prirotra.ycm.fragments.OneKeyRescureOrdersListFragment;
import com.prirotra.ycm.fragments.ServiceOrdersListFragment;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.OrderListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {
	static {
		TestSupport.startServers();
	}

	/** My info → my orders: all orders, then the service orders by status tab, pull to refresh, a row opens its detail. */
	@Test
	public void myOrdersListsEachTypeByStatusAndOpensTheDetail() {
		String phone = TestSupport.loginNewUser();
		long car = OrderFixtures.addCar();
		OrderFixtures.homeOrder(car);
		OrderFixtures.storeOrder(car);
		AppServer.addRescueOrder(phone, "苏州市观前街", 31.32, 120.61, 180);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// This tab click bypasses MyInfoTab's fast-double-click wait, so the test waits until the
		// myinfo fragment exists.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		TestSupport.waitFor("my info", () -> main.getSupportFragmentManager().findFragmentByTag("myinfo") != null);
		MyInfoFragment myInfo = (MyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("myinfo");
		OrderDetailsActivityTest.tap(myInfo.getView().findViewById(R.id.myinfo_order));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrdersActivity.class.getName(), intent.getComponent().getClassName());

		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
		AutoListView all = (AutoListView) orders.findViewById(R.id.list_view_all_orders);
		// The three orders are the home, store and rescue orders created above.
		TestSupport.waitFor("all orders", () -> rows(all) == 3);

		// 服务订单: home (to pay) and store (to serve) orders; the rescue order is not among them
		orders.findViewById(R.id.textViewMyOrdersTitle).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView().findViewById(R.id.my_orders_pop_up_list);
		// Entry 3 of the type popup selects the service orders, the same index that
		// showFragment(3) uses in the next test.
		shadowOf(types).performItemClick(3);
		TestSupport.waitFor("service orders", () -> orders.getSupportFragmentManager()
				.findFragmentById(R.id.orders_content) instanceof ServiceOrdersListFragment);
		ServiceOrdersListFragment service = (ServiceOrdersListFragment) orders.getSupportFragmentManager()
				.findFragmentById(R.id.orders_content);
		TabHost statusTabs = (TabHost) ((ViewGroup) service.getView()).getChildAt(0);
		AutoListView allService = (AutoListView) statusTabs.findViewById(R.id.view1);
		TestSupport.waitFor("service orders", () -> rows(allService) == 2);
		// Tab 1 holds the orders to pay: only the home order, whose status is 10.
		statusTabs.getTabWidget().getChildTabViewAt(1).performClick();
		AutoListView toPay = (AutoListView) statusTabs.getCurrentView();
		assertEquals(1, rows(toPay));
		assertEquals(10, ((IOrderInfo) toPay.getAdapter().getItem(1)).getOrderStatus());

		// pull to refresh shows an order booked meanwhile
		OrderFixtures.homeOrder(car);
		pull(toPay);
		TestSupport.waitFor("refreshed", () -> rows(toPay) == 2);

		// Position 1 is the first order after the header, and its intent must open the
		// home-service detail with that title and order type.
		shadowOf(toPay).performItemClick(1);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(ServicesHomeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(R.string.title_maintenence_at_home_order_detail, detail.getIntExtra("titleRes", 0));
		assertEquals("to_door_service", ((SerializableMap) detail.getSerializableExtra("order_info_map")).map.get("order_type"));
	}

	/**
	 * A row's buttons act on its order: cancel turns the row, delete takes it from every tab; a failed delete keeps it
	 * until a refresh finds no order left.
	 */
	@Test
	public void aRowsButtonsCancelAndDeleteItsOrder() {
		TestSupport.loginNewUser();
		long car = OrderFixtures.addCar();
		// Only the kept order's number is needed to find its row. The other order's whole result
		// is kept, because its numeric id drives the server calls and its order_id finds its row.
		String kept = OrderFixtures.homeOrder(car).order_id;
		MaintenanceAppointDetail.MaintenanceAppointDetailResult gone = OrderFixtures.homeOrder(car);
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// Calls showFragment(3) directly, giving the service list without the popup.
		orders.showFragment(3);
		TestSupport.waitFor("service orders", () -> orders.getSupportFragmentManager()
				.findFragmentById(R.id.orders_content) instanceof ServiceOrdersListFragment);
		TabHost tabs = (TabHost) ((ViewGroup) orders.getSupportFragmentManager().findFragmentById(R.id.orders_content)
				.getView()).getChildAt(0);
		AutoListView all = (AutoListView) tabs.findViewById(R.id.view1);
		TestSupport.waitFor("service orders", () -> rows(all) == 2);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		AutoListView toPay = (AutoListView) tabs.getCurrentView();

		OrderDetailsActivityTest.tap(rowButton(toPay, kept, "取消订单"));
		TestSupport.waitFor("canceled", () -> "已取消".equals(order(toPay, kept).getOrderState().getName()));
		OrderDetailsActivityTest.tap(rowButton(toPay, kept, "删除订单"));
		// Deleting from the to-pay tab also drops the order from the all-orders tab without a
		// refresh, leaving 1 row in each.
		TestSupport.waitFor("deleted", () -> rows(toPay) == 1);
		assertEquals(1, rows(all));
		// the tab of all orders, shown again before any refresh, draws only the order left
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Counts only the drawn order rows, leaving out the refresh header and footer.
		int shown = 0;
		for (int i = 0; i < all.getChildCount(); i++) {
			shown += all.getChildAt(i) instanceof OrderListItemView ? 1 : 0;
		}
		assertEquals(1, shown);
		// rowButton throws if the button is absent, so this line asserts that the remaining order
		// still shows its cancel button.
		rowButton(all, gone.order_id, "取消订单");
		tabs.getTabWidget().getChildTabViewAt(1).performClick();

		// the other order is canceled and deleted on another screen meanwhile: deleting its stale row fails
		OrderFixtures.call(new InsuranceAppointOrderCancel(gone.id));
		pull(toPay);
		TestSupport.waitFor("refreshed", () -> rows(all) == 1 && "已取消".equals(order(all, gone.order_id).getOrderState().getName()));
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		OrderFixtures.call(new InsuranceAppointOrderDeleteByUser(gone.id));
		// The order was deleted on the server, so deleting its stale row fails with a toast and
		// the row stays until the pull finds no order.
		OrderDetailsActivityTest.tap(rowButton(all, gone.order_id, "删除订单"));
		TestSupport.waitFor("refused", () -> "删除订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(all));
		pull(all);
		TestSupport.waitFor("no order left", () -> rows(all) == 0);
	}

	/** The rescue orders' to-rate tab: rate one from its row; back in the list it has moved to the rated tab. */
	@Test
	public void rateARescueOrderFromItsRow() {
		String phone = TestSupport.loginNewUser();
		AppServer.addRescueOrder(phone, "苏州市观前街", 31.32, 120.61, 180);
		ActivityController<MyOrdersActivity> screen = Robolectric.buildActivity(MyOrdersActivity.class).setup();
		MyOrdersActivity orders = screen.get();
		// Index 4 shows the rescue list; its tab 1 holds the orders still to be rated.
		orders.showFragment(4);
		TestSupport.waitFor("rescue orders", () -> orders.getSupportFragmentManager()
				.findFragmentById(R.id.orders_content) instanceof OneKeyRescureOrdersListFragment);
		TabHost tabs = (TabHost) ((ViewGroup) orders.getSupportFragmentManager().findFragmentById(R.id.orders_content)
				.getView()).getChildAt(0);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		AutoListView toRate = (AutoListView) tabs.getCurrentView();
		TestSupport.waitFor("rescue orders", () -> rows(toRate) == 1);
		String orderNo = ((IOrderInfo) toRate.getAdapter().getItem(1)).getOrderNo();

		Intent rate = OrderDetailsActivityTest.next(orders, () -> OrderDetailsActivityTest.tap(rowButton(toRate, orderNo, "评价")));
		assertEquals("张师傅", rate.getStringExtra(ScoreEvaluationActivity.WAITER_NAME));
		ScoreEvaluationActivity score = OrderDetailsActivityTest.build(ScoreEvaluationActivity.class, rate);
		((EditText) score.findViewById(R.id.et_score_content)).setText("来得很快");
		OrderDetailsActivityTest.tap(score.findViewById(R.id.btn_score_commit));
		TestSupport.waitFor("rated", () -> score.isFinishing());

		// Pausing and resuming the screen reloads the lists, so the rated order moves from tab 1
		// to the rated tab (view3).
		screen.pause().resume();
		AutoListView rated = (AutoListView) tabs.findViewById(R.id.view3);
		TestSupport.waitFor("rated tab", () -> rows(rated) == 1);
		assertEquals(0, rows(toRate));
	}

	private static IOrderInfo order(ListView list, String orderNo) {
		// Walks every adapter item, including the header positions, which the instanceof test
		// skips. The method returns null when no order has that number.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IOrderInfo && orderNo.equals(((IOrderInfo) item).getOrderNo())) {
				return (IOrderInfo) item;
			}
		}
		return null;
	}

	/** The button of that name in the order's row, as the list shows it. */
	private static View rowButton(ListView list, String orderNo, String name) {
		// Idling 100 ms lets the list draw its rows after a data change, before the drawn children
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Child i of the list shows the item at the first visible position plus i, so an order
			// that is not drawn is never found.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (row instanceof OrderListItemView && orderNo.equals(((IOrderInfo) item).getOrderNo())) {
				ViewGroup buttons = ((OrderListItemView) row).getmServiceButtonsArea();
				for (int j = 0; j < buttons.getChildCount(); j++) {
					if (buttons.getChildAt(j) instanceof Button && name.equals(((Button) buttons.getChildAt(j)).getText().toString())) {
						return buttons.getChildAt(j);
					}
				}
			}
		}
		// The missing button fails the test here, naming the button and the order.
		throw new AssertionError("no " + name + " in the row of " + orderNo);
	}

	/** Rows of an order list, without its refresh header and footer. */
	static int rows(ListView list) {
		// For example, 4 adapter items with one header and one footer give 2 orders.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Presses at x 10, y 0, then moves down in 50-pixel steps to y 800 in 16 events, each
		// timed y ms after the press. It releases at 900 ms, so the list sees a slow, long drag
		// from its top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 50; y <= 800; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 800, 0));
	}
}
