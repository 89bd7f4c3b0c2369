/*
 * Robolectric tests of the car-coins screens. They cover buying coins through an order, the pay
 * screen and a bank web page, withdrawing to a card bound along the way, and listing both kinds of
 * record. They also cover refusals for amounts above the balance or the withdrawable sum, and for
 * an expired login. Screens are opened through MyInfoTab helpers, and each child screen's result
 * is handed back by hand with receiveResult, innermost first. Payment is completed on the server
 * with AppServer.markPaid, using the order number the pay screen was started with.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.ResourceInfo;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.PointDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyCarCoinsActivityTest {
	static {
		// Starts the servers once when the class loads; each test then logs in a fresh user, whose
		// coin balance starts at 0.
		TestSupport.startServers();
	}

	@Test
	public void coinsAreBoughtWithdrawnAndRecorded() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.car_coins_layout);
		// A controller is kept for the coins screen so it can be paused and resumed later.
		ActivityController<MyCarCoinsActivity> coinsScreen = MyInfoTab.nextController(main, MyCarCoinsActivity.class);
		MyCarCoinsActivity coins = coinsScreen.get();
		TextView balance = (TextView) coins.findViewById(R.id.my_car_coin_number);
		assertEquals("0", balance.getText().toString());

		// 购买：下单，去支付页，付款后回来
		buy(coins, "100");
		// The balance shows 100 only after the server's resource info has been read, so it is
		// waited for.
		TestSupport.waitFor("resource/info", () -> "100".equals(balance.getText().toString()));

		// 提现到新绑定的银行卡
		MyInfoTab.click(coins, R.id.withdraw_car_coins);
		MyCarCoinsActionActivity withdraw = MyInfoTab.next(coins, MyCarCoinsActionActivity.class);
		TextView withdrawable = (TextView) withdraw.findViewById(R.id.car_coins_withcandraw);
		TestSupport.waitFor("withdrawable", () -> "100".equals(withdrawable.getText().toString()));
		MyInfoTab.type(withdraw, R.id.coins_withdraw_edit, "30");
		// With an amount typed but no card chosen, the withdraw button stays disabled.
		assertFalse(withdraw.findViewById(R.id.coins_withdraw_btn).isEnabled());
		chooseNewCard(withdraw, "6222020200112233445");
		// The card is shown by its last four digits: 6222020200112233445 gives 3445.
		assertEquals("尾号 3445", ((TextView) withdraw.findViewById(R.id.coins_card)).getText().toString());
		assertTrue(withdraw.findViewById(R.id.coins_withdraw_btn).isEnabled());
		MyInfoTab.click(withdraw, R.id.coins_withdraw_btn);
		TestSupport.waitFor("withdrawal", () -> withdraw.isFinishing());
		// Pausing and resuming the coins screen brings the new balance in: 100 bought minus 30
		// withdrawn shows 70.
		coinsScreen.pause().resume();
		assertEquals("70", balance.getText().toString());

		// 购买记录、提现记录
		MyInfoTab.click(coins, R.id.buy_record_layout);
		ListView bought = (ListView) MyInfoTab.next(coins, MyCarCoinsInfoActivity.class).findViewById(R.id.car_coins_info_List);
		TestSupport.waitFor("purchaseRecords", () -> MyInfoTab.rows(bought).getCount() == 1);
		assertEquals("100枚", text(MyInfoTab.row(bought, 0), R.id.my_car_coins_buy_detail));
		// the list at its end asks for more: the reply is the whole list again, and no row shows twice
		int[] changes = new int[1];
		// Counts data-set changes in a one-element array, so the anonymous class can update it and
		// the wait below knows when the load-more reply has been applied.
		MyInfoTab.rows(bought).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		((AutoListView) bought).onLoad();
		TestSupport.waitFor("more purchaseRecords", () -> changes[0] > 0);
		// After that change the list still has one row, so the repeated record was not appended.
		assertEquals(1, MyInfoTab.rows(bought).getCount());
		MyInfoTab.click(coins, R.id.withdraw_record_layout);
		ListView withdrawn = (ListView) MyInfoTab.next(coins, MyCarCoinsInfoActivity.class).findViewById(R.id.car_coins_info_List);
		TestSupport.waitFor("withdrawalRecord", () -> MyInfoTab.rows(withdrawn).getCount() == 1);
		assertEquals("尾号 3445", text(MyInfoTab.row(withdrawn, 0), R.id.my_car_coins_money_card_detail));
		assertEquals("￥30", text(MyInfoTab.row(withdrawn, 0), R.id.my_car_coins_money_money_detail));
	}

	@Test
	public void withdrawalAboveBalanceOrWithdrawableOrWithoutLoginIsRefused() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.car_coins_layout);
		MyCarCoinsActivity coins = MyInfoTab.next(main, MyCarCoinsActivity.class);
		// Buying 20.555 leaves 20.55 on the account, as the last check shows; the coins screen
		// displays it as 21, and the withdraw screen shows 20 as withdrawable.
		buy(coins, "20.555");
		TestSupport.waitFor("resource/info", () -> "21".equals(((TextView) coins.findViewById(R.id.my_car_coin_number)).getText().toString()));

		MyInfoTab.click(coins, R.id.withdraw_car_coins);
		MyCarCoinsActionActivity withdraw = MyInfoTab.next(coins, MyCarCoinsActionActivity.class);
		TextView withdrawable = (TextView) withdraw.findViewById(R.id.car_coins_withcandraw);
		TestSupport.waitFor("withdrawable", () -> "20".equals(withdrawable.getText().toString()));
		chooseNewCard(withdraw, "6222020200112233");
		MyInfoTab.type(withdraw, R.id.coins_withdraw_edit, "25");
		// 25 is above the 20.55 balance, so the balance refusal appears.
		MyInfoTab.click(withdraw, R.id.coins_withdraw_btn);
		MyInfoTab.waitToast("提现金额大于帐户余额!");
		MyInfoTab.type(withdraw, R.id.coins_withdraw_edit, "20.5");
		// 20.5 is within the balance but above the withdrawable 20, so the second refusal appears;
		// since 25 got the balance toast, the balance is checked first.
		MyInfoTab.click(withdraw, R.id.coins_withdraw_btn);
		MyInfoTab.waitToast("提现金额大于可提现爱车币!");

		// 登录已失效：服务器拒绝（401），提示重新登录
		String token = BaseRestApi.getX_access_token();
		// The token is swapped for one the server refuses with 401 and restored in finally, so the
		// closing balance call and later tests use the real login even if an assert fails.
		BaseRestApi.setX_access_token("expired");
		try {
			MyInfoTab.type(withdraw, R.id.coins_withdraw_edit, "20");
			MyInfoTab.click(withdraw, R.id.coins_withdraw_btn);
			MyInfoTab.waitToast("登录已失效，请重新登录");
			assertTrue(ShadowDialog.getLatestDialog() instanceof PointDialog);
			// The screen stays open behind the re-login dialog.
			assertFalse(withdraw.isFinishing());
		} finally {
			BaseRestApi.setX_access_token(token);
		}
		// The refused withdrawal took nothing: the balance is still 20.55.
		assertEquals(20.55, MyInfoTab.call(new ResourceInfo()).getResult().available, 0.001);
	}

	/** Buys coins from the coins screen: the order, the pay screen, the bank's page; the provider marks it paid. */
	static void buy(MyCarCoinsActivity coins, String amount) {
		MyInfoTab.click(coins, R.id.buy_car_coins);
		// The intent is peeked, not taken, leaving the queue for MyInfoTab.next; it is kept to
		// route the buy screen's result back.
		Intent buyIntent = shadowOf(coins).peekNextStartedActivityForResult().intent;
		MyCarCoinsActionActivity buy = MyInfoTab.next(coins, MyCarCoinsActionActivity.class);
		// Buying is disabled until an amount is typed.
		assertFalse(buy.findViewById(R.id.coins_buy_btn).isEnabled());
		MyInfoTab.type(buy, R.id.coins_buy_edit, amount);
		// The field may cut what was typed, so only a prefix of the amount is required.
		assertTrue(amount.startsWith(((TextView) buy.findViewById(R.id.coins_buy_edit)).getText().toString()));
		MyInfoTab.click(buy, R.id.coins_buy_btn);
		// The pay screen starts only after the order is placed, so its start is waited for.
		MyInfoTab.waitStarted(buy, PayActivity.class);
		Intent payIntent = shadowOf(buy).peekNextStartedActivityForResult().intent;
		PayActivity pay = MyInfoTab.next(buy, PayActivity.class);
		MyInfoTab.click(pay, R.id.pay_yinhangka_yinlian);
		MyInfoTab.waitStarted(pay, SurfInternetActivity.class);
		Intent webIntent = shadowOf(pay).peekNextStartedActivityForResult().intent;
		SurfInternetActivity web = MyInfoTab.next(pay, SurfInternetActivity.class);
		assertTrue(AppServer.markPaid(payIntent.getStringExtra(PayActivity.ORDER_NO)));
		// Backing out of the bank page ends the flow; results then go up the chain, to the pay
		// screen first, and each screen must be finishing once it receives its child's result.
		web.onBackPressed();
		shadowOf(pay).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertTrue(pay.isFinishing());
		shadowOf(buy).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertTrue(buy.isFinishing());
		shadowOf(coins).receiveResult(buyIntent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
	}

	/** Picks the card for a withdrawal: the card list, a new card added there, then its row. */
	static void chooseNewCard(MyCarCoinsActionActivity withdraw, String number) {
		MyInfoTab.click(withdraw, R.id.coins_withdraw_choose_card);
		Intent chooseIntent = shadowOf(withdraw).peekNextStartedActivityForResult().intent;
		MyCardBindingActivity cards = MyInfoTab.next(withdraw, MyCardBindingActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_myitem);
		// The card is added with the binding tests' helper, using type row 1.
		MyCardBindingActivityTest.addCard(cards, "张三", number, 1);
		TestSupport.waitFor("bankcard/list", () -> MyInfoTab.rows(list).getCount() == 1);
		// Clicking the first row after the headers chooses the new card; the card list then
		// finishes with it as the result, which goes back to the withdraw screen.
		MyInfoTab.clickItem(list, list.getHeaderViewsCount());
		assertTrue(cards.isFinishing());
		shadowOf(withdraw).receiveResult(chooseIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
