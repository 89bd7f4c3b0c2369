/*
 * Drives maintenance, violation and insurance order detail screens through their action buttons.
 * Each test checks the state text, the button row and the server's copy of the order. Orders are
 * set up with OrderFixtures, moved on with AppServer, and opened as a user would through
 * openFromMyOrders. Each step that starts a screen goes through next, which yields the started
 * intent; the test builds that screen with build and feeds any result back with receiveResult.
 * refresh pauses and resumes the detail and waits for it to reload, so state and buttons reflect
 * the server, and tap spaces clicks so the screens' double-click guard does not drop them.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.MaintenanceAppointDetail;
import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderDetails;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.ChooseCardTypeDialog;
import com.prirotra.ycm.view.EvaluationDetailView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.wxapi.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
	static {
		TestSupport.startServers();
	}

	/** A home-visit order to pay: pay online by WeChat or bank through the pay page; it stays unpaid until the provider pays. */
	@Test
	public void payOnlineLeavesTheOrderUnpaidUntilThePaymentArrives() {
		TestSupport.loginNewUser();
		OrderFixtures.openRedEnvelopes();
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		ActivityController<? extends Activity> screen = openFromMyOrders(order.order_id);
		Activity detail = screen.get();
		assertTrue(detail instanceof ServicesHomeOrderDetailActivity);
		assertEquals("待付款", state(detail));
		assertEquals(list("取消订单", "当面收取", "线上支付"), buttons(detail));

		Intent payIntent = next(detail, () -> button(detail, "线上支付").performClick());
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		assertEquals("基础保养", ((TextView) pay.findViewById(R.id.pay_object_name)).getText().toString());
		TextView price = (TextView) pay.findViewById(R.id.pay_number);
		String full = price.getText().toString();
		// The full fee is 298; the coupon picked below is checked against it.
		assertTrue(full, full.contains("298"));

		// the coupon: 9折 on maintenance
		tap(pay.findViewById(R.id.coupon_layout));
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_list);
		assertEquals(2, coupons.getAdapter().getCount());
		// Item 1 is the 10% off coupon: 298 × 0.9 = 268.2, which the price text then shows.
		shadowOf(coupons).performItemClick(1);
		assertTrue(price.getText().toString(), price.getText().toString().contains("268.2"));
		// WeChat: the request goes to the WeChat SDK, which is not here; the pay screen stays
		tap(pay.findViewById(R.id.pay_weixin));
		// The WeChat path is seen only through Constants.APP_ID taking the expected value; no
		// screen starts, and the pay screen stays open.
		TestSupport.waitFor("WeChat request", () -> "wx_standin_app".equals(Constants.APP_ID));
		assertFalse(pay.isFinishing());
		// The bank option opens the web pay page, whose URL names the order number.
		Intent page = next(pay, () -> tap(pay.findViewById(R.id.pay_yinhangka_jianshe)));
		assertEquals(SurfInternetActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains("/pay/page.html?orderId=" + order.order_id));
		// Opening the pay page has already stored the discounted fee and the coupon on the server,
		// before any payment.
		MaintenanceAppointDetail.MaintenanceAppointDetailResult asked = OrderFixtures.call(new MaintenanceAppointDetail(order.id)).getResult();
		assertEquals(268.2, asked.rmb_pay_fee, 0.001);
		assertEquals("保养9折券", asked.used_coupon_name);

		// back from the pay page: nothing was paid
		shadowOf(pay).receiveResult(page, Activity.RESULT_OK, null);
		assertTrue(pay.isFinishing());
		refresh(screen);
		assertEquals("待付款", state(detail));

		// paying again: the pay screen repeats the payment chosen, with the same coupon
		Intent againIntent = next(detail, () -> button(detail, "线上支付").performClick());
		// Paying again starts the pay screen with pay_mode 0; after the second bank tap the server
		// still holds the same coupon and 268.2.
		assertEquals("0", againIntent.getStringExtra("pay_mode"));
		PayActivity again = build(PayActivity.class, againIntent);
		next(again, () -> tap(again.findViewById(R.id.pay_yinhangka_jianshe)));
		asked = OrderFixtures.call(new MaintenanceAppointDetail(order.id)).getResult();
		assertEquals("保养9折券", asked.used_coupon_name);
		assertEquals(268.2, asked.rmb_pay_fee, 0.001);

		// the payment provider reports the payment
		assertTrue(AppServer.markPaid(order.order_id));
		refresh(screen);
		assertEquals("待服务", state(detail));
		assertEquals(list("申请取消订单"), buttons(detail));
	}

	/** Pay online with car coins: the trade password confirms it; coins short or a wrong password leave it unpaid. */
	@Test
	public void payWithCarCoinsAndTheTradePassword() {
		String phone = TestSupport.loginNewUser();
		// The trade password is set on the server for this phone, and the coin pay screen is
		// checked against it below.
		OrderFixtures.setTradePassword(phone, "888888");
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		ActivityController<? extends Activity> screen = openFromMyOrders(order.order_id);
		Activity detail = screen.get();
		PayActivity pay = build(PayActivity.class, next(detail, () -> button(detail, "线上支付").performClick()));
		Intent coinsIntent = next(pay, () -> tap(pay.findViewById(R.id.pay_car_coins)));
		// The coin screen gets the order id and the full 298 fee, since no coupon is picked in
		// this test.
		assertEquals(order.id, coinsIntent.getLongExtra(MyCarCoinsPayActivity.ORDER_ID, 0));
		assertEquals(298.0, coinsIntent.getDoubleExtra(MyCarCoinsPayActivity.PAY_COINS, 0), 0.001);
		MyCarCoinsPayActivity coins = build(MyCarCoinsPayActivity.class, coinsIntent);
		EditText password = (EditText) coins.findViewById(R.id.my_car_coin_pay_password);
		View payButton = coins.findViewById(R.id.car_coins_pay_btn);

		// no coins yet: the shortfall is shown and paying stays off until coins are bought (top-up)
		password.setText("888888");
		assertEquals(View.VISIBLE, coins.findViewById(R.id.car_coins_pay_notify).getVisibility());
		assertFalse(payButton.isEnabled());
		NavigationBarView bar = (NavigationBarView) coins.findViewById(R.id.main_NavigationBarView);
		// The navigation bar's edit button leads to the top-up screen.
		Intent topUp = next(coins, () -> tap(bar.getEditBtn()));
		assertEquals(MyCarCoinsActionActivity.class.getName(), topUp.getComponent().getClassName());
		// Coins are bought on the server first; the top-up result then makes the screen fetch the
		// balance again, and 500 covers 298, so the button turns on.
		OrderFixtures.buyCoins(500);
		shadowOf(coins).receiveResult(topUp, Activity.RESULT_OK, null);
		TestSupport.waitFor("balance", () -> payButton.isEnabled());
		assertEquals(View.GONE, coins.findViewById(R.id.car_coins_pay_notify).getVisibility());

		// A wrong password is refused by toast and the screen stays open.
		password.setText("123123");
		tap(payButton);
		TestSupport.waitFor("refused", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(coins.isFinishing());

		password.setText("888888");
		tap(payButton);
		// The right password finishes the coin screen with RESULT_OK, which the pay screen takes
		// as paid and finishes in turn.
		TestSupport.waitFor("paid", () -> coins.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());
		shadowOf(pay).receiveResult(coinsIntent, Activity.RESULT_OK, null);
		assertTrue(pay.isFinishing());
		refresh(screen);
		assertEquals("待服务", state(detail));
	}

	/** Charge face to face, then apply to cancel: appeal type and reason are needed; the list and detail learn of it. */
	@Test
	public void chargeFaceToFaceThenApplyToCancel() {
		TestSupport.loginNewUser();
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		ActivityController<? extends Activity> screen = openFromMyOrders(order.order_id);
		Activity detail = screen.get();
		button(detail, "当面收取").performClick();
		// The face-to-face charge moves the order to waiting for service with no refresh needed.
		TestSupport.waitFor("charged face to face", () -> "待服务".equals(state(detail)));
		assertEquals(list("申请取消订单"), buttons(detail));

		Intent applyIntent = next(detail, () -> button(detail, "申请取消订单").performClick());
		ApplyCancelOrderActivity apply = build(ApplyCancelOrderActivity.class, applyIntent);
		assertEquals(order.order_id, ((TextView) apply.findViewById(R.id.order_id_tv)).getText().toString());
		// A typed reason alone is refused; the appeal theme has to be picked as well.
		EditText reason = (EditText) apply.findViewById(R.id.et_apply_cancle);
		reason.setText("临时出差");
		tap(apply.findViewById(R.id.btn_apply_cancle));
		assertEquals("请选择申诉主题或输入申诉原因", ShadowToast.getTextOfLatestToast());

		tap(apply.findViewById(R.id.apply_theme_layout));
		// The types come in a dialog that appears once they load; four are offered and item 1 is
		// picked.
		TestSupport.waitFor("appeal types", () -> ShadowDialog.getLatestDialog() instanceof ChooseCardTypeDialog);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_list);
		assertEquals(4, types.getAdapter().getCount());
		shadowOf(types).performItemClick(1);
		assertEquals("不需要服务了", ((TextView) apply.findViewById(R.id.tv_apply_cancle)).getText().toString());
		tap(apply.findViewById(R.id.btn_apply_cancle));
		TestSupport.waitFor("applied", () -> apply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		// The result intent carries the order's numeric id, not its order number, under ORDERID.
		assertEquals(order.id, shadowOf(apply).getResultIntent().getLongExtra(ApplyCancelOrderActivity.ORDERID, 0));

		// Handing the result back to the detail and refreshing shows the cancel under review, with
		// no buttons at all.
		shadowOf(detail).receiveResult(applyIntent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
		refresh(screen);
		assertEquals("申请取消订单中", state(detail));
		assertEquals(list(), buttons(detail));
	}

	/** Opened as after booking: close goes back to the screen given; cancel, then delete goes back there too. */
	@Test
	public void closeCancelAndDeleteGoBackToTheScreenGiven() {
		TestSupport.loginNewUser();
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		// Built as a booking screen would build it: the order as a map, a finish button, and the
		// screen to return to.
		Intent booked = new Intent(RuntimeEnvironment.getApplication(), ServicesHomeOrderDetailActivity.class)
				.putExtra("order_info_map", new SerializableMap(Utils.objectToMap(order)))
				.putExtra("addFinishButton", true)
				.putExtra("activity_name_to_return", ServicesOrderActivity.class.getName());
		Activity detail = Robolectric.buildActivity(ServicesHomeOrderDetailActivity.class, booked).setup().get();
		// The finish button comes fourth, after the three buttons of an unpaid order.
		TestSupport.waitFor("order detail", () -> buttons(detail).size() == 4);
		assertEquals(list("取消订单", "当面收取", "线上支付", "完成"), buttons(detail));

		Intent back = next(detail, () -> button(detail, "完成").performClick());
		assertEquals(ServicesOrderActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP makes the return drop any screens above ServicesOrderActivity.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Cancelling keeps the finish button and swaps the rest for delete.
		button(detail, "取消订单").performClick();
		TestSupport.waitFor("canceled", () -> "已取消".equals(state(detail)));
		assertEquals(list("删除订单", "完成"), buttons(detail));
		back = next(detail, () -> button(detail, "删除订单").performClick());
		assertEquals(ServicesOrderActivity.class.getName(), back.getComponent().getClassName());
		// The deleted order must not appear in the server's list of all orders.
		for (MyAllOrderList.OrderAllInfoResult.OrderAllInfo o : OrderFixtures.call(new MyAllOrderList("all", null)).getResult().list) {
			assertFalse(order.order_id.equals(o.order_id));
		}
	}

	/** A cancel the server refuses (the order was paid meanwhile) leaves the screen as it was. */
	@Test
	public void aRefusedCancelChangesNothing() {
		TestSupport.loginNewUser();
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		Activity detail = openFromMyOrders(order.order_id).get();
		// Paid on the server only: the screen still shows the unpaid state and buttons, so cancel
		// is tried and refused.
		AppServer.markPaid(order.order_id);
		button(detail, "取消订单").performClick();
		TestSupport.waitFor("refused", () -> "取消订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves both state and buttons as they were.
		assertEquals("待付款", state(detail));
		assertEquals(list("取消订单", "当面收取", "线上支付"), buttons(detail));
	}

	/** A served order: share it, then score it with stars, items and text; the detail shows the evaluation. */
	@Test
	public void shareAndScoreAServedOrder() {
		TestSupport.loginNewUser();
		MaintenanceAppointDetail.MaintenanceAppointDetailResult order = OrderFixtures.homeOrder(OrderFixtures.addCar());
		// Paid and served, the order awaits evaluation; its state text starts with a space.
		AppServer.markPaid(order.order_id);
		OrderFixtures.serviceDone(order.id);
		ActivityController<? extends Activity> screen = openFromMyOrders(order.order_id);
		Activity detail = screen.get();
		assertEquals(" 待评价", state(detail));
		assertEquals(list("删除订单", "评价"), buttons(detail));

		View share = ((NavigationBarView) detail.findViewById(R.id.base_order_detail_create_NavigationBarView)).getEditBtn();
		// Share turns on only once the share info has loaded.
		TestSupport.waitFor("share info", () -> share.isEnabled());
		Intent chooser = next(detail, () -> tap(share));
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text names the service.
		Intent sent = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("基础保养"));

		Intent scoreIntent = next(detail, () -> button(detail, "评价").performClick());
		// WAITER_NAME carries the technician's name to the score screen.
		assertEquals("张师傅", scoreIntent.getStringExtra(ScoreEvaluationActivity.WAITER_NAME));
		ScoreEvaluationActivity score = build(ScoreEvaluationActivity.class, scoreIntent);
		GridView items = (GridView) score.findViewById(R.id.gv_score_evaluation);
		TestSupport.waitFor("score items", () -> items.getAdapter().getCount() == 4);
		GridView stars = (GridView) score.findViewById(R.id.stargridview_grid).findViewById(R.id.star_grid);
		// Tapping star index 3 lights stars 0 to 3, so four are lit.
		shadowOf(stars).performItemClick(3);
		assertEquals(4, litStars(stars));
		View firstItem = items.getAdapter().getView(0, null, items);
		((CheckBox) firstItem.findViewById(R.id.score_evaluation_item_checkbox)).performClick();

		tap(score.findViewById(R.id.btn_score_commit));
		// Stars and a ticked item are not enough: an empty text is refused.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) score.findViewById(R.id.et_score_content)).setText("准时，专业");
		tap(score.findViewById(R.id.btn_score_commit));
		TestSupport.waitFor("scored", () -> score.isFinishing());

		refresh(screen);
		assertEquals("已评价", state(detail));
		assertEquals(list("删除订单"), buttons(detail));
		EvaluationDetailView evaluation = (EvaluationDetailView) detail.findViewById(R.id.evaluationDetailView1);
		assertEquals(View.VISIBLE, evaluation.getVisibility());
		// The evaluation shown on the detail has the same four stars.
		assertEquals(4, litStars((GridView) evaluation.findViewById(R.id.small_star_grid)));
	}

	/** A violation payment order opened from the list: call the service number. */
	@Test
	public void callTheServiceAboutAViolationOrder() {
		TestSupport.loginNewUser();
		ViolationsPaymentOrderDetails.RescueOrderDetail order = OrderFixtures.violationOrder(OrderFixtures.addCar());
		Activity detail = openFromMyOrders(order.order_id).get();
		assertTrue(detail instanceof IllegalPayOrderCreateActivity);
		Intent call = next(detail, () -> button(detail, "联系客服").performClick());
		// The button dials the service number directly with ACTION_CALL rather than opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000001", call.getDataString());
	}

	/** A new car's insurance order to pay: assign a technician by the name typed in; an unknown one is refused. */
	@Test
	public void assignATechnicianToANewCarInsuranceOrder() {
		TestSupport.loginNewUser();
		OrderInsuranceDetail.OrderInsuranceDetailResult order = OrderFixtures.newCarInsuranceOrder();
		Activity detail = openFromMyOrders(order.order_id).get();
		assertTrue(detail instanceof InsuranceOrderGenerateActivity);
		assertEquals(list("取消订单", "指定服务兵", "线上支付"), buttons(detail));
		// The technician field shows for this order and is typed into before the assign button is
		// pressed.
		EditText waiter = (EditText) detail.findViewById(R.id.choose_server_edit);
		assertEquals(View.VISIBLE, waiter.getVisibility());

		waiter.setText("钱师傅");
		button(detail, "指定服务兵").performClick();
		TestSupport.waitFor("refused", () -> "服务兵不存在".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waiter.setText("张师傅");
		button(detail, "指定服务兵").performClick();
		// The assignment is checked on the server's copy of the order, polled until the name
		// appears.
		TestSupport.waitFor("assigned", () -> "张师傅".equals(
				OrderFixtures.call(new OrderInsuranceDetail(order.id)).getResult().waiter_true_name));
	}

	/** Stars lit in a star grid, as its adapter shows them. */
	static int litStars(GridView stars) {
		// Each adapter item is a map whose image entry holds a drawable id; boxing star_big_on
		// lets equals match the Integer stored there, and a missing entry counts as unlit.
		int lit = 0;
		for (int i = 0; i < stars.getAdapter().getCount(); i++) {
			if (Integer.valueOf(android.R.drawable.star_big_on).equals(((Map<?, ?>) stars.getAdapter().getItem(i)).get("image"))) {
				lit++;
			}
		}
		return lit;
	}

	/**
	 * Taps a view a while after the last tap, as a user does: the screens ignore a tap within half a second of the one
	 * before (Utils.isFastDoubleClick), and the clock starts anew with each test while that last tap is kept.
	 */
	static void tap(View view) {
		// Idling 600 ms moves the main looper clock past the half-second window; if the guard
		// still reports a fast click, another 600 ms passes before the real click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		if (Utils.isFastDoubleClick()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
		view.performClick();
	}

	static <T extends Activity> T build(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so its views are built and its
		// first requests sent on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens my orders, waits for the order in the list of all orders and taps its row; returns the detail screen, loaded. */
	static ActivityController<? extends Activity> openFromMyOrders(String orderNo) {
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		AutoListView all = (AutoListView) orders.findViewById(R.id.list_view_all_orders);
		// position returns -1 while the order is missing, so the wait ends only once the list has
		// loaded it.
		TestSupport.waitFor("order in the list", () -> position(all, orderNo) > 0);
		Intent intent = next(orders, () -> shadowOf(all).performItemClick(position(all, orderNo)));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen, intent).setup();
		// A non-empty state text marks the detail as loaded.
		TestSupport.waitFor("order detail", () -> !state(detail.get()).isEmpty());
		return detail;
	}

	private static int position(AutoListView list, String orderNo) {
		// Items that are not IOrderInfo are skipped; the first item with the matching order number
		// wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IOrderInfo && orderNo.equals(((IOrderInfo) item).getOrderNo())) {
				return i;
			}
		}
		return -1;
	}

	/** Resumes the screen again (as on coming back to it) and waits for its detail to be fetched anew. */
	static void refresh(ActivityController<? extends Activity> detail) {
		TextView state = (TextView) detail.get().findViewById(R.id.text_view_order_state);
		// Clearing the text first keeps the wait from passing on the old value; it ends only when
		// the reload writes the state again.
		state.setText("");
		detail.pause().resume();
		TestSupport.waitFor("order detail", () -> state.getText().length() > 0);
	}

	/** Does what starts the next screen and returns that screen's intent, once it is started. */
	static Intent next(Activity from, Runnable action) {
		// Clearing first keeps an intent left from an earlier step from being taken as this one;
		// peek waits without consuming it, and get then removes it.
		shadowOf(from).clearNextStartedActivities();
		action.run();
		TestSupport.waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static String state(Activity detail) {
		return ((TextView) detail.findViewById(R.id.text_view_order_state)).getText().toString();
	}

	/** The action buttons as a user reads them, left to right. */
	static List<String> buttons(Activity detail) {
		// Every child of the area is cast to Button, so the area must hold buttons only; the names
		// come in child order.
		ViewGroup area = (ViewGroup) detail.findViewById(R.id.order_detail_buttons_area);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < area.getChildCount(); i++) {
			names.add(((Button) area.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * Returns the first button whose text equals the name; if there is none, the test fails with
	 * the buttons that are there.
	 */
	static View button(Activity detail, String name) {
		ViewGroup area = (ViewGroup) detail.findViewById(R.id.order_detail_buttons_area);
		for (int i = 0; i < area.getChildCount(); i++) {
			if (name.equals(((Button) area.getChildAt(i)).getText().toString())) {
				return area.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + name + " in " + buttons(detail));
	}

	static List<String> list(String... names) {
		// Builds an ArrayList so assertEquals compares contents with what buttons() returns; no
		// names gives an empty list.
		List<String> l = new ArrayList<String>();
		for (String n : names) {
			l.add(n);
		}
		return l;
	}

	private static Class<?> forName(String name) {
		// A class named in an intent that cannot be loaded fails the test as an AssertionError
		// instead of a checked exception.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
