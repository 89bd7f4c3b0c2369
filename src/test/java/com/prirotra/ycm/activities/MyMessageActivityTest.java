/*
 * Tests the message screen opened from the home screen's message button. Tapping an order message
 * starts that order's detail and marks the message read on the server, and tapping an activity
 * message opens its web page. When the list request is refused, the screen shows a failure toast
 * and an empty list. messageList taps one tab of the screen and waits until that tab's fragment
 * has a view before returning its list.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.MessageList;
import com.prirotra.ycm.common.webapi.MessageList.MyMessageListResult.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void orderAndActivityMessagesOpenTheirOrderOrPage() {
		String phone = TestSupport.loginNewUser();
		// The returned id is compared below with the order_id extra of the intent the message
		// starts.
		long rescueId = AppServer.addRescueOrder(phone, "南京市中山路1号", 32.05, 118.78, 200);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyInfoTab.click(main, R.id.home_function_message);
		MyMessageActivity messages = MyInfoTab.next(main, MyMessageActivity.class);

		// 订单消息：最新的在前；点开即已读，并打开对应订单
		ListView orders = messageList(messages, 0, "order");
		// Two order messages are expected; row 0, the newest, belongs to the rescue order just
		// added.
		TestSupport.waitFor("messages/list 1", () -> MyInfoTab.rows(orders).getCount() == 2);
		View row = MyInfoTab.row(orders, 0);
		assertEquals("一键救援订单", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
		MyInfoTab.click(row.findViewById(R.id.msg_layout));
		// Peeking leaves the started intent on the stack, so MyInfoTab.next can still pop it and
		// build the detail screen.
		Intent order = shadowOf(messages).peekNextStartedActivity();
		assertEquals(rescueId, order.getLongExtra("order_id", -1));
		assertEquals("onekey_rescue", order.getStringExtra("order_type"));
		MyInfoTab.next(messages, OneKeyResqueOrderDetailActivity.class);
		// The read mark reaches the server asynchronously, so the test polls the message list
		// until its first entry is this order with status 2.
		TestSupport.waitFor("messages/read", () -> {
			MessageInfo read = MyInfoTab.call(new MessageList(1)).getResult().list.get(0);
			return read.order_id == rescueId && read.status == 2;
		});

		// 活动消息：打开活动页面
		ListView activities = messageList(messages, 1, "activty");
		TestSupport.waitFor("messages/list 2", () -> MyInfoTab.rows(activities).getCount() == 2);
		MyInfoTab.click(MyInfoTab.row(activities, 0).findViewById(R.id.msg_layout));
		Intent page = shadowOf(messages).peekNextStartedActivity();
		assertEquals("车险直通车", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/page/activity_insurance.html"));
		MyInfoTab.next(messages, SurfInternetActivity.class);
	}

	@Test
	public void refusedListShowsTheFailure() {
		TestSupport.loginNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String token = BaseRestApi.getX_access_token();
		// An invalid token makes the message list request fail. The real token is saved first and
		// restored in finally, because the token is static and later tests would otherwise inherit
		// the bad one.
		BaseRestApi.setX_access_token("expired");
		try {
			MyInfoTab.click(main, R.id.home_function_message);
			MyMessageActivity messages = MyInfoTab.next(main, MyMessageActivity.class);
			MyInfoTab.waitToast("获取订单消息失败");
			assertEquals(0, MyInfoTab.rows(messageList(messages, 0, "order")).getCount());
		} finally {
			BaseRestApi.setX_access_token(token);
		}
	}

	/** The list of one tab of the message screen, after tapping that tab. */
	private static ListView messageList(MyMessageActivity messages, int tab, String tag) {
		FragmentTabHost tabHost = (FragmentTabHost) messages.findViewById(android.R.id.tabhost);
		MyInfoTab.click(tabHost.getTabWidget().getChildTabViewAt(tab));
		// The tab switch adds the fragment asynchronously, so the test waits until the fragment
		// exists and has a view before reading its list.
		TestSupport.waitFor("tab " + tag, () -> messages.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& messages.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) messages.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.msg_order_lv);
	}
}
