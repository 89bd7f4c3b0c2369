/*
 * Checks the insurance order confirmation. With an invoice ticked, submitting asks for a mailing
 * address and then a title, picking an address sets the postage, and the server's saved order is
 * read back. Two tests set an expired access token so the server refuses the order. They check
 * that nothing closes or starts, and that an invoice unticked afterwards is left out of the next
 * order.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.InsuranceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.InvoiceAdd;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.data.InsuranceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying car insurance, the order confirmation: the invoice with its address and postage, and a refused order. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceOrderConfirmActivityTest {
	static {
		TestSupport.startServers();
	}

	/**
	 * ownerForAll sets the owner details on the insurance before the screen is built from it.
	 */
	private static InsuranceOrderConfirmActivity confirm(InsuranceInfo info) {
		ownerForAll(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceOrderConfirmActivity.class).putExtra("insurance", info);
		return Robolectric.buildActivity(InsuranceOrderConfirmActivity.class, intent).setup().get();
	}

	@Test
	public void anInvoiceNeedsAnAddressItsPostageAndATitle() {
		TestSupport.loginNewUser();
		addAddress("人民路1号");
		assertTrue(call(new InvoiceAdd("苏州某某有限公司", true)).isSuccess());
		InsuranceOrderConfirmActivity confirm = confirm(insurance(false, true));
		tap(confirm, R.id.confirm_invoice_checkbox);
		// The address is asked for before the title, so this first toast names the address.
		assertEquals("邮寄地址不能为空", toastOf(confirm, R.id.order_sumit));
		tap(confirm, R.id.confirm_address);
		pickAddress(confirm);
		waitDialogGone();
		// The postage for the picked address shows 8, the same amount checked on the saved order
		// below.
		assertTrue(text(confirm, R.id.confirm_mail_offer).contains("8"));
		assertEquals("发票抬头不能为空", toastOf(confirm, R.id.order_sumit));
		tap(confirm, R.id.confirm_invoice);
		// The invoice is chosen from the invoice list at index 2, after which its title shows on
		// the screen.
		pickFromList(confirm, AddInvoiceInfoActivity.class, R.id.invoice_list, 2);
		assertTrue(text(confirm, R.id.confirm_invoice_text).contains("苏州某某有限公司"));

		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		Intent created = shadowOf(confirm).getNextStartedActivity();
		long orderId = ((OrderInsuranceDetail.OrderInsuranceDetailResult) created.getSerializableExtra("insurance")).id;
		// The order is read back from the server by the id passed to the next screen, so the saved
		// values are checked, not just the screen.
		OrderInsuranceDetail.OrderInsuranceDetailResult order = detail(orderId);
		assertEquals("苏州某某有限公司", order.invoice_title);
		assertTrue(order.invoic_postage_address.endsWith("人民路1号"));
		assertEquals(8.0, order.postage_fee, 0.001);
	}

	@Test
	public void aRefusedOrderLeavesTheStepsOpen() {
		TestSupport.loginNewUser();
		InsuranceInfo info = insurance(false, true);
		// The brand screen is built first so the test can show that a refused order leaves an
		// earlier step open.
		Intent brandIntent = new Intent(RuntimeEnvironment.getApplication(), ChooseCarBrandActivity.class).putExtra("insurance", info);
		ChooseCarBrandActivity brand = Robolectric.buildActivity(ChooseCarBrandActivity.class, brandIntent).setup().get();
		InsuranceOrderConfirmActivity confirm = confirm(info);
		// An invalid token makes the server refuse. Resetting the toasts ensures the toast checked
		// next comes from this submit.
		BaseRestApi.setX_access_token("expired");
		ShadowToast.reset();
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertFalse(brand.isFinishing());
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	/** An invoice chosen for an order the server refused, then unticked: the order placed next has no invoice. */
	@Test
	public void anInvoiceUntickedAfterARefusalIsNotOrdered() {
		TestSupport.loginNewUser();
		addAddress("人民路1号");
		assertTrue(call(new InvoiceAdd("苏州某某有限公司", true)).isSuccess());
		InsuranceOrderConfirmActivity confirm = confirm(insurance(false, true));
		tap(confirm, R.id.confirm_invoice_checkbox);
		tap(confirm, R.id.confirm_address);
		pickAddress(confirm);
		waitDialogGone();
		tap(confirm, R.id.confirm_invoice);
		pickFromList(confirm, AddInvoiceInfoActivity.class, R.id.invoice_list, 2);
		// The valid token is kept so it can be restored after the refusal.
		String token = BaseRestApi.getX_access_token();
		BaseRestApi.setX_access_token("expired");
		ShadowToast.reset();
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(confirm).getNextStartedActivity());

		BaseRestApi.setX_access_token(token);
		// Unticking the invoice after the refusal must drop it from the order, which then has no
		// title and zero postage.
		tap(confirm, R.id.confirm_invoice_checkbox);
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		Intent created = shadowOf(confirm).getNextStartedActivity();
		OrderInsuranceDetail.OrderInsuranceDetailResult order = detail(
				((OrderInsuranceDetail.OrderInsuranceDetailResult) created.getSerializableExtra("insurance")).id);
		assertNull(order.invoice_title);
		assertEquals(0.0, order.postage_fee, 0.001);
	}
}
