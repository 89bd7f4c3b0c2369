/*
 * Fills in the parties screen of a car insurance purchase and checks what the order carries. Each
 * test logs in a new user, adds a default address and opens NewCarInsuredCompletionActivity with
 * the insurance extra. The first test walks the submit checks one by one, each failed submit
 * answered by one toast. It then goes through the confirm screen and reads the created order back
 * from the server. The second test shows that a passport number passes where an ID card number
 * would be checked.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.InsuranceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying car insurance, the parties of the policy: licence owner, policy holder and insured, each with the ID type chosen for it. */
@RunWith(RobolectricTestRunner.class)
public class NewCarInsuredCompletionActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void partiesAreCheckedAndEachChosenIdTypeIsSent() {
		TestSupport.loginNewUser();
		addAddress("人民路1号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarInsuredCompletionActivity.class)
				.putExtra("insurance", insurance(true, true));
		NewCarInsuredCompletionActivity parties = Robolectric.buildActivity(NewCarInsuredCompletionActivity.class, intent).setup().get();
		// The owner's address row is filled asynchronously with the saved address, so the checks
		// start only after it appears.
		TestSupport.waitFor("default address", () -> text(parties, R.id.newcarinco_check_address_bottomright).endsWith("人民路1号"));
		int submit = R.id.btn_newcarinco;
		// Submitting at once stops at the owner's address, the first field checked.
		assertEquals("行驶证车主地址不能为空", toastOf(parties, submit));
		tap(parties, R.id.rl_newcarinco_address);
		pickAddress(parties);
		tap(parties, R.id.newcarinco_cartype);
		// Item 2 of the ID type list is the driving licence, which the order later carries as type
		// 03.
		pickInDialog(R.id.choose_dialog_list, 2);
		assertEquals("驾驶证", text(parties, R.id.tv_newcarinco_cartype));

		// Ticking this box shows the policy holder group; submit then checks its name, ID number,
		// phone and address in that order.
		tap(parties, R.id.newcarinco_check_t);
		assertEquals(View.VISIBLE, parties.findViewById(R.id.newcarinco_grouplayout_t).getVisibility());
		assertEquals("投保人姓名不能为空", toastOf(parties, submit));
		edit(parties, R.id.et_newcarinco_peoplename_t, "王五");
		// The two numbers differ only in their last digit and the screen rejects the first, so it
		// checks that digit and not just the length.
		edit(parties, R.id.et_newcarinco_cardnum_t, "320502198506152346");
		assertEquals("投保人身份证号码有误", toastOf(parties, submit));
		edit(parties, R.id.et_newcarinco_cardnum_t, "320502198506152345");
		// Ten digits are refused as the wrong length; eleven pass.
		edit(parties, R.id.tv_newcarinco_tel_t, "1381234567");
		assertEquals("投保人手机号码位数不对", toastOf(parties, submit));
		edit(parties, R.id.tv_newcarinco_tel_t, "13812345678");
		assertEquals("投保人地址不能为空", toastOf(parties, submit));
		tap(parties, R.id.rl_newcarinco_address_t);
		pickAddress(parties);
		tap(parties, R.id.newcarinco_cartype_t);
		// Item 1 is the household register, which the order carries as type 02.
		pickInDialog(R.id.choose_dialog_list, 1);
		assertEquals("居民户口簿", text(parties, R.id.tv_newcarinco_cartype_t));

		tap(parties, submit);
		InsuranceOrderConfirmActivity confirm = next(parties, InsuranceOrderConfirmActivity.class);
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		// The created order arrives in the insurance extra of the screen started once the confirm
		// dialog has gone.
		Intent created = shadowOf(confirm).getNextStartedActivity();
		long orderId = ((OrderInsuranceDetail.OrderInsuranceDetailResult) created.getSerializableExtra("insurance")).id;
		// The stored order is read back to show that each party kept the type chosen for it: the
		// owner 03, the holder 02 and the insured 张三 03.
		OrderInsuranceDetail.OrderInsuranceDetailResult order = detail(orderId);
		assertEquals("03", order.masterInfo.identify_type);
		assertEquals("王五", order.insurantInfo.person_name);
		assertEquals("02", order.insurantInfo.identify_type);
		assertEquals("张三", order.insuredInfo.person_name);
		assertEquals("03", order.insuredInfo.identify_type);
	}

	/** A policy holder with a passport (07) gives its number, which is no ID card number, and goes on to the order. */
	@Test
	public void aPassportNumberIsTakenForThePolicyHolder() {
		TestSupport.loginNewUser();
		addAddress("人民路1号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarInsuredCompletionActivity.class)
				.putExtra("insurance", insurance(true, true));
		NewCarInsuredCompletionActivity parties = Robolectric.buildActivity(NewCarInsuredCompletionActivity.class, intent).setup().get();
		TestSupport.waitFor("default address", () -> text(parties, R.id.newcarinco_check_address_bottomright).endsWith("人民路1号"));
		tap(parties, R.id.rl_newcarinco_address);
		pickAddress(parties);
		tap(parties, R.id.newcarinco_check_t);
		edit(parties, R.id.et_newcarinco_peoplename_t, "王五");
		tap(parties, R.id.newcarinco_cartype_t);
		// Item 6 is the passport (07); the number typed next is not an 18-digit ID, yet submit
		// still goes on.
		pickInDialog(R.id.choose_dialog_list, 6);
		assertEquals("中国护照", text(parties, R.id.tv_newcarinco_cartype_t));
		edit(parties, R.id.et_newcarinco_cardnum_t, "E12345678");
		edit(parties, R.id.tv_newcarinco_tel_t, "13812345678");
		tap(parties, R.id.rl_newcarinco_address_t);
		pickAddress(parties);
		tap(parties, R.id.btn_newcarinco);
		// Reaching the confirm screen is the whole check: no toast stopped the submit.
		next(parties, InsuranceOrderConfirmActivity.class);
	}
}
