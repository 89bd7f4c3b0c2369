/*
 * Robolectric tests of binding bank cards from the my-info tab. A card is added, shown in the list
 * by owner, bank and number tail, then removed. The add screen refuses cards that are incomplete,
 * have a non-Chinese or too-short owner name, have too few digits, or are already bound. addCard
 * fills the add screen, picks the bank from the type dialog, accepts the agreement and saves, then
 * hands the result to the list by hand; MyCarCoinsActivityTest reuses it.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.BankcardList;
import com.prirotra.ycm.view.ChooseCardTypeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCardBindingActivityTest {
	static {
		// Starts the servers once per class; each test logs in a new user, so the card list starts
		// empty.
		TestSupport.startServers();
	}

	@Test
	public void cardIsBoundListedAndUnbound() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_card);
		MyCardBindingActivity cards = MyInfoTab.next(main, MyCardBindingActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_myitem);
		addCard(cards, "张三", "6222020200112233445", 1);
		TestSupport.waitFor("bankcard/list", () -> MyInfoTab.rows(list).getCount() == 1);
		// The number shows only its last four digits, 3445, and type row 1 gives the bank name
		// expected in the next check.
		assertEquals("尾号 3445", ((TextView) MyInfoTab.row(list, 0).findViewById(R.id.cardnum_bindinglist)).getText().toString());
		assertEquals("建设银行", ((TextView) MyInfoTab.row(list, 0).findViewById(R.id.cardtype_bindinglist)).getText().toString());
		assertEquals("张三", ((TextView) MyInfoTab.row(list, 0).findViewById(R.id.cardtypedown_bindinglist)).getText().toString());

		// Unbinding is done with the row's delete button; the server's own list is then checked to
		// be empty as well.
		MyInfoTab.click(MyInfoTab.row(list, 0).findViewById(R.id.deletebtn_bindinglist));
		TestSupport.waitFor("bankcard/delete", () -> MyInfoTab.rows(list).getCount() == 0);
		assertTrue(MyInfoTab.call(new BankcardList()).getResult().list.isEmpty());
	}

	@Test
	public void cardNeedsChineseOwnerSixteenDigitsTypeAndAgreement() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_card);
		MyCardBindingActivity cards = MyInfoTab.next(main, MyCardBindingActivity.class);
		// A first card is bound so the last step can hit the already-bound refusal with the same
		// number.
		addCard(cards, "李四", "6222020200112233", 0);

		MyInfoTab.click(cards, R.id.layout_addcar);
		MyAddBankCardActivity add = MyInfoTab.next(cards, MyAddBankCardActivity.class);
		// Saving stays disabled until the agreement switch is on.
		assertFalse(add.findViewById(R.id.nav_edit_btn).isEnabled());
		MyInfoTab.click(add, R.id.bankcard_Setting_switch);
		assertTrue(add.findViewById(R.id.nav_edit_btn).isEnabled());
		MyInfoTab.type(add, R.id.et_bankcardpeoplename, "Li Si");
		MyInfoTab.type(add, R.id.et_bankcardnum, "62220202001122334455");
		// The number field keeps at most 19 characters, so the 20 typed leave 19.
		assertEquals(19, ((TextView) add.findViewById(R.id.et_bankcardnum)).length());
		MyInfoTab.click(add, R.id.nav_edit_btn);
		// With no bank type picked, the completeness toast comes first even though the name is not
		// Chinese.
		MyInfoTab.waitToast("请补全信息");
		MyInfoTab.click(add, R.id.rl_addbankcard_type);
		TestSupport.waitFor("card types", () -> ShadowDialog.getLatestDialog() instanceof ChooseCardTypeDialog);
		MyInfoTab.clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_list), 0);
		assertEquals("工商银行", ((TextView) add.findViewById(R.id.tv_addbankcard_type)).getText().toString());
		MyInfoTab.click(add, R.id.nav_edit_btn);
		// Once the form is complete, the Latin name is refused; next, a single Chinese character
		// is refused as too short.
		MyInfoTab.waitToast("姓名需为汉字");
		MyInfoTab.type(add, R.id.et_bankcardpeoplename, "李");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("姓名不能小于2个字符");
		MyInfoTab.type(add, R.id.et_bankcardpeoplename, "李四");
		MyInfoTab.type(add, R.id.et_bankcardnum, "622202020011223");
		// Fifteen digits are too few; the sixteen typed next pass this check.
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("银行卡位数不足");
		MyInfoTab.type(add, R.id.et_bankcardnum, "6222020200112233");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		// The sixteen-digit number bound at the start is refused as already bound, the screen
		// stays open, and the server still lists one card.
		MyInfoTab.waitToast("该银行卡已绑定");
		assertFalse(add.isFinishing());
		assertEquals(1, MyInfoTab.call(new BankcardList()).getResult().list.size());
	}

	/** Adds a card from the binding list: owner, number, the type picked from the server's list, the agreement. */
	static void addCard(MyCardBindingActivity cards, String owner, String number, int typeIndex) {
		MyInfoTab.click(cards, R.id.layout_addcar);
		// Peeked, not taken, so MyInfoTab.next can still find the started screen; the intent is
		// kept to route the result back.
		Intent addIntent = shadowOf(cards).peekNextStartedActivityForResult().intent;
		MyAddBankCardActivity add = MyInfoTab.next(cards, MyAddBankCardActivity.class);
		MyInfoTab.type(add, R.id.et_bankcardpeoplename, owner);
		MyInfoTab.type(add, R.id.et_bankcardnum, number);
		MyInfoTab.click(add, R.id.rl_addbankcard_type);
		// The type dialog appears only later, so it is waited for before a row is picked.
		TestSupport.waitFor("card types", () -> ShadowDialog.getLatestDialog() instanceof ChooseCardTypeDialog);
		Dialog types = ShadowDialog.getLatestDialog();
		MyInfoTab.clickItem((ListView) types.findViewById(R.id.choose_dialog_list), typeIndex);
		// The agreement switch enables saving.
		MyInfoTab.click(add, R.id.bankcard_Setting_switch);
		MyInfoTab.click(add, R.id.nav_edit_btn);
		// A successful add finishes the screen, and its result is then handed back to the list
		// screen.
		TestSupport.waitFor("bankcard/add", () -> add.isFinishing());
		shadowOf(cards).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}
}
