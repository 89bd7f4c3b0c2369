/*
 * Tests the invoice screens of the my-info tab: the list of issued invoices, and the list of saved
 * invoice titles with its add/edit screen. The first test seeds a paid maintenance order through
 * direct web API calls and checks that it shows as an issued invoice. It then adds, renames and
 * deletes a title, pausing and resuming the titles screen after each change and polling its list.
 * The second test checks that the personal title cannot be opened and that a blank title is
 * refused.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.MaintenanceAppointOrder;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AddInvoiceInfoActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void issuedInvoicesAndTitlesAddedChangedDeleted() {
		TestSupport.loginNewUser();
		// Seeded through the web API rather than the UI, so the issued list has exactly one
		// invoice to show.
		paidOrderWithInvoice("某某科技有限公司");
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_receipt);
		MyInvoiceActivity issued = MyInfoTab.next(main, MyInvoiceActivity.class);
		ListView issuedList = (ListView) issued.findViewById(R.id.my_invoice_list);
		TestSupport.waitFor("invoice/invoice", () -> MyInfoTab.rows(issuedList).getCount() == 1);
		assertEquals("某某科技有限公司", text(MyInfoTab.row(issuedList, 0), R.id.my_invoice_head_detail));
		// Only the FP prefix of the body text is checked, not the full value.
		assertTrue(text(MyInfoTab.row(issuedList, 0), R.id.my_invoice_body_detail).startsWith("FP"));
		assertEquals("￥298.0", text(MyInfoTab.row(issuedList, 0), R.id.my_invoice_price_detail));

		// 常用发票抬头：新增、修改、删除
		MyInfoTab.click(issued, R.id.nav_edit_btn);
		ActivityController<AddInvoiceInfoActivity> titlesScreen = MyInfoTab.nextController(issued, AddInvoiceInfoActivity.class);
		AddInvoiceInfoActivity titles = titlesScreen.get();
		ListView list = (ListView) titles.findViewById(R.id.invoice_list);
		TestSupport.waitFor("invoice_title", () -> MyInfoTab.rows(list).getCount() == 1);
		// A new user already has one title, 个人, in row 0.
		assertEquals("个人", text(MyInfoTab.row(list, 0), R.id.invoice_admin_head_tv));

		MyInfoTab.click(titles, R.id.add_invoice);
		AddEditInvoiceActivity add = MyInfoTab.next(titles, AddEditInvoiceActivity.class);
		// On the add screen the delete button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.add_edit_invoice_delete_bt).getVisibility());
		MyInfoTab.type(add, R.id.add_edit_invoice_head_detail_et, "甲公司");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		TestSupport.waitFor("invoice/add", () -> add.isFinishing());
		titlesScreen.pause().resume();
		TestSupport.waitFor("invoice_title", () -> MyInfoTab.rows(list).getCount() == 2);
		// The new title comes after the personal one, as row 1.
		assertEquals("甲公司", text(MyInfoTab.row(list, 1), R.id.invoice_admin_head_tv));

		// Header offset plus one opens the second data row, the title just added.
		MyInfoTab.clickItem(list, list.getHeaderViewsCount() + 1);
		AddEditInvoiceActivity edit = MyInfoTab.next(titles, AddEditInvoiceActivity.class);
		assertEquals("甲公司", ((TextView) edit.findViewById(R.id.add_edit_invoice_head_detail_et)).getText().toString());
		MyInfoTab.type(edit, R.id.add_edit_invoice_head_detail_et, "乙公司");
		MyInfoTab.click(edit, R.id.nav_edit_btn);
		TestSupport.waitFor("invoice/change", () -> edit.isFinishing());
		titlesScreen.pause().resume();
		// Polls on the row text, since the count stays at two after a rename.
		TestSupport.waitFor("invoice_title", () -> "乙公司".equals(text(MyInfoTab.row(list, 1), R.id.invoice_admin_head_tv)));

		MyInfoTab.clickItem(list, list.getHeaderViewsCount() + 1);
		AddEditInvoiceActivity delete = MyInfoTab.next(titles, AddEditInvoiceActivity.class);
		MyInfoTab.click(delete, R.id.add_edit_invoice_delete_bt);
		TestSupport.waitFor("invoice/delete", () -> delete.isFinishing());
		titlesScreen.pause().resume();
		// Back to the single personal title.
		TestSupport.waitFor("invoice_title", () -> MyInfoTab.rows(list).getCount() == 1);
	}

	@Test
	public void emptyTitleIsRefusedAndPersonalIsNotEditable() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_receipt);
		MyInvoiceActivity issued = MyInfoTab.next(main, MyInvoiceActivity.class);
		MyInfoTab.click(issued, R.id.nav_edit_btn);
		AddInvoiceInfoActivity titles = MyInfoTab.next(issued, AddInvoiceInfoActivity.class);
		ListView list = (ListView) titles.findViewById(R.id.invoice_list);
		MyInfoTab.waitLoaded(list);
		MyInfoTab.clickItem(list, list.getHeaderViewsCount());
		// Tapping the personal row starts no activity from the titles screen, so that title cannot
		// be edited.
		assertNull(shadowOf(titles).peekNextStartedActivity());

		MyInfoTab.click(titles, R.id.add_invoice);
		AddEditInvoiceActivity add = MyInfoTab.next(titles, AddEditInvoiceActivity.class);
		// A title of only spaces is refused the same way as an empty one.
		MyInfoTab.type(add, R.id.add_edit_invoice_head_detail_et, "   ");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("必填项不能为空");
		assertFalse(add.isFinishing());
		// After the refusal the save button stays clickable, so the user can correct the title and
		// try again.
		assertTrue(add.findViewById(R.id.nav_edit_btn).isClickable());
	}

	/** A paid home-visit maintenance order of a new car, with this invoice title (as a booking makes it). */
	private static void paidOrderWithInvoice(String title) {
		// Adds a car through CarAdd and keeps the id in the server's result, since the booking
		// below refers to it.
		long carId = MyInfoTab.call(new CarAdd("速腾", "苏A12345", "LSVAA2180E2000001", "E000001", 111, new Date(),
				"张三", "13900000000", true, "")).getResult().id;
		// Books a maintenance order for that car, carrying the given invoice title.
		MaintenanceAppointOrder.Response order = MyInfoTab.call(new MaintenanceAppointOrder(carId, "南京市中山路1号", "张三",
				"13900000000", new Date(), 1, 0, title, null, 0, 1));
		// Marks the order paid through AppServer; a false return fails the setup.
		assertTrue(AppServer.markPaid(order.getResult().order_id));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
