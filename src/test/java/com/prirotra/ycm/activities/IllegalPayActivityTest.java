/*
 * Follows a violation payment from the list's pay button through the agreement, the payment screen
 * with its licence photos, the order confirmation and the created order, in Robolectric against
 * the test servers. The fixtures add a car, two addresses in different provinces and a default
 * invoice title through the web API. This lets the totals be traced: fines of 200 each, a service
 * charge of 20, and postage of 8 or 15 depending on the address. The second test walks each
 * refusal in turn. The third holds the server's address reply to check that a late default does
 * not replace an address already picked.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.IllegalListActivityTest.addCar;
import static com.prirotra.ycm.activities.IllegalListActivityTest.listener;
import static com.prirotra.ycm.activities.IllegalListActivityTest.openList;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.click;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.contains;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.giveResult;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.realCount;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.started;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.adapter.IllegalPayAdapter;
import com.prirotra.ycm.adapter.PhotoAdapter;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.webapi.AddressAdd;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.InvoiceAdd;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

/**
 * Paying violations through the service, from the violation list's "pay" to the created order.
 */
@RunWith(RobolectricTestRunner.class)
public class IllegalPayActivityTest {
	static {
		// Starts the servers once for the class, ahead of every test.
		TestSupport.startServers();
	}

	@Test
	public void payTwoViolationsWithPhotosMailedToAnotherAddress() throws Exception {
		TestSupport.loginNewUser();
		addCar("苏E12345");
		// The default address is in the car's province and costs 8 in postage. The other is
		// farther and costs 15, which makes the postage change visible.
		addAddress("李四", 320508, "人民路1号", true);// 江苏：近处邮费8
		addAddress("王五", 330106, "文三路2号", false);// 浙江：远处邮费15
		addInvoice("某某公司");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IllegalListActivity list = openList(main);
		TestSupport.waitFor("violations", () -> realCount((ListView) list.findViewById(R.id.illegal_list)) == 3);

		// 代缴 → 协议页：勾选同意后才能下一步
		click(list.findViewById(R.id.illegal_pay_button));
		Intent agreementIntent = started(list);
		PayAgreementActivity agreement = Robolectric.buildActivity(PayAgreementActivity.class, agreementIntent).setup().get();
		// The next step stays disabled until the agreement checkbox is ticked.
		assertFalse(agreement.findViewById(R.id.pay_agreement_next_step).isEnabled());
		((CheckBox) agreement.findViewById(R.id.pay_agreement_checkbox)).setChecked(true);
		click(agreement.findViewById(R.id.pay_agreement_next_step));
		IllegalPayActivity pay = Robolectric.buildActivity(IllegalPayActivity.class, started(agreement)).setup().get();
		// The car line ends with the name addCar gives, "车" plus the plate, followed by the plate
		// again.
		assertTrue(text(pay, R.id.pay_car_info).endsWith("车苏E12345 苏E12345"));

		// 选两条违章，本人驾照：行驶证从相册、驾驶证拍照，各自经过裁剪
		selectRow(pay, 0);
		selectRow(pay, 1);
		// The driving permit photo comes from the gallery and the licence photo from the camera,
		// so both return paths of addPhoto are used.
		addPhoto(pay, R.id.pay_driving_license, false);
		addPhoto(pay, R.id.pay_license, true);
		click(pay.findViewById(R.id.pay_next));
		Intent confirmIntent = started(pay);
		// The confirm intent carries the chosen violations and photos as serializable lists.
		// can_pay must survive the copy into IllegalPayAdapter.ViolationsDetail.
		List<IllegalPayAdapter.ViolationsDetail> chosen = (List<IllegalPayAdapter.ViolationsDetail>) confirmIntent
				.getSerializableExtra("IllegalList");
		assertEquals(2, chosen.size());
		for (IllegalPayAdapter.ViolationsDetail v : chosen) {
			assertTrue("can_pay carried on", v.can_pay);
		}
		List<PhotoAdapter.PhotoFile> photos = (List<PhotoAdapter.PhotoFile>) confirmIntent.getSerializableExtra("PhotoList");
		assertEquals(2, photos.size());
		// Photo types follow the order the photos were added: the driving permit is type 1, the
		// licence type 2.
		assertEquals(1, photos.get(0).type);
		assertEquals(2, photos.get(1).type);

		// 确认页：默认发票抬头、默认地址；勾选邮寄后加上邮费，换地址后邮费和合计随之变化
		IllegalPayOrderConfirmActivity confirm = Robolectric.buildActivity(IllegalPayOrderConfirmActivity.class, confirmIntent)
				.setup().get();
		// The invoice title and the default address's postage arrive by separate requests, so the
		// wait covers both.
		TestSupport.waitFor("defaults", () -> "某某公司".equals(text(confirm, R.id.pay_order_confirm_invoice_detail))
				&& "￥8".equals(text(confirm, R.id.pay_order_confirm_send_price_detail)));
		// Worked total: 200 + 200 in fines plus a 20 service charge gives 420. Postage is not
		// counted until mailing is ticked.
		assertEquals("￥420", text(confirm, R.id.pay_order_total_text));// 罚款200+200，服务费20
		((CheckBox) confirm.findViewById(R.id.pay_order_confirm_addr_checkbox)).setChecked(true);
		// Ticking mail adds the default postage: 420 + 8 = 428.
		assertEquals("￥428", text(confirm, R.id.pay_order_total_text));
		click(confirm.findViewById(R.id.service_home_order_sure_address_LinearLayout));
		Intent addressIntent = started(confirm);
		AddAddressInfoActivity addresses = Robolectric.buildActivity(AddAddressInfoActivity.class, addressIntent).setup().get();
		ListView rows = (ListView) addresses.findViewById(R.id.address_list);
		TestSupport.waitFor("addresses", () -> realCount(rows) == 2);
		// Only the two data rows after the headers are checked, and the one holding the second
		// address's name is tapped.
		for (int i = rows.getHeaderViewsCount(); i < rows.getHeaderViewsCount() + 2; i++) {
			if (contains(rows.getAdapter().getView(i, null, rows), "王五")) {
				rows.performItemClick(null, i, i);
			}
		}
		giveResult(confirm, addressIntent, addresses);
		// The new address's postage replaces the old one: 420 + 15 = 435.
		TestSupport.waitFor("new postage", () -> "￥15".equals(text(confirm, R.id.pay_order_confirm_send_price_detail)));
		assertEquals("￥435", text(confirm, R.id.pay_order_total_text));

		// 提交 → 订单生成页，详情从服务器取
		click(confirm.findViewById(R.id.pay_order_submit));
		// peekNextStartedActivity leaves the intent in place, so started(confirm) below can still
		// take it once the submit's reply has come back.
		TestSupport.waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		IllegalPayOrderCreateActivity created = Robolectric.buildActivity(IllegalPayOrderCreateActivity.class,
				started(confirm)).setup().get();
		// The created screen loads its details from the server, so the test waits for the mailing
		// address before checking total, invoice, postage, charge and the two violations.
		TestSupport.waitFor("details", () -> text(created, R.id.pay_order_mail_address).contains("文三路2号"));
		assertEquals("￥435", text(created, R.id.pay_order_total_text));
		assertTrue(text(created, R.id.pay_order_invoice).contains("某某公司"));
		assertTrue(text(created, R.id.pay_order_postage).contains("￥15"));
		assertTrue(text(created, R.id.pay_order_service_charge).contains("￥20"));
		assertEquals(2, realCount((ListView) created.findViewById(R.id.pay_order_illegal_list)));
	}

	@Test
	public void missingPhotosOrViolationsOrAddressStopTheOrderAndNotOwnLicenceGoesToBargaining() throws Exception {
		TestSupport.loginNewUser();
		addCar("苏E12345");
		addInvoice("某某公司");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IllegalListActivity list = openList(main);
		TestSupport.waitFor("violations", () -> realCount((ListView) list.findViewById(R.id.illegal_list)) == 3);
		click(list.findViewById(R.id.illegal_pay_button));
		PayAgreementActivity agreement = Robolectric.buildActivity(PayAgreementActivity.class, started(list)).setup().get();
		((CheckBox) agreement.findViewById(R.id.pay_agreement_checkbox)).setChecked(true);
		click(agreement.findViewById(R.id.pay_agreement_next_step));
		IllegalPayActivity pay = Robolectric.buildActivity(IllegalPayActivity.class, started(agreement)).setup().get();

		// 付款页：缺行驶证照片、本人驾照缺驾驶证照片、未选违章
		click(pay.findViewById(R.id.pay_next));
		// Checks run in order: the driving permit photo, then the licence photo when the licence
		// is one's own, then the chosen violations. Each toast appears only once the earlier
		// checks pass.
		assertEquals("请添加行驶证照片！", ShadowToast.getTextOfLatestToast());
		addPhoto(pay, R.id.pay_driving_license, false);
		click(pay.findViewById(R.id.pay_next));
		assertEquals("请添加驾驶证照片！", ShadowToast.getTextOfLatestToast());
		((RadioButton) pay.findViewById(R.id.pay_select_my_license_not)).setChecked(true);
		// Choosing a licence that is not one's own disables the licence field and drops its photo
		// check, so the next tap stops at the missing violation.
		assertFalse(pay.findViewById(R.id.pay_license).isEnabled());
		click(pay.findViewById(R.id.pay_next));
		assertEquals("请选择要处理的违章！", ShadowToast.getTextOfLatestToast());
		assertNull(started(pay));
		selectRow(pay, 1);
		click(pay.findViewById(R.id.pay_next));
		Intent confirmIntent = started(pay);
		// The default is true, so a false value can only come from the extra the payment screen
		// set.
		assertFalse(confirmIntent.getBooleanExtra("is_self", true));

		// 确认页：非本人驾照时服务费与合计待议；勾选邮寄而没有地址时不能提交
		IllegalPayOrderConfirmActivity confirm = Robolectric.buildActivity(IllegalPayOrderConfirmActivity.class, confirmIntent)
				.setup().get();
		TestSupport.waitFor("invoice", () -> "某某公司".equals(text(confirm, R.id.pay_order_confirm_invoice_detail)));
		// When the licence is not one's own, the service charge is negotiated, so both it and the
		// total show a question mark.
		assertEquals("?", text(confirm, R.id.pay_order_total_text));
		assertTrue(text(confirm, R.id.pay_order_service_charge).endsWith("?"));
		CheckBox mail = (CheckBox) confirm.findViewById(R.id.pay_order_confirm_addr_checkbox);
		mail.setChecked(true);
		click(confirm.findViewById(R.id.pay_order_submit));
		// With mailing ticked and no address stored, submitting stops with a toast and starts
		// nothing.
		assertEquals("邮寄地址不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(started(confirm));

		// 不邮寄：提交后订单待客服议价
		mail.setChecked(false);
		click(confirm.findViewById(R.id.pay_order_submit));
		TestSupport.waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		IllegalPayOrderCreateActivity created = Robolectric.buildActivity(IllegalPayOrderCreateActivity.class,
				started(confirm)).setup().get();
		// Without mailing, the order is created pending a price from customer service. The charge
		// reads as under negotiation and the total stays unknown.
		TestSupport.waitFor("details", () -> text(created, R.id.pay_order_service_charge).contains("议价中"));
		assertEquals("?", text(created, R.id.pay_order_total_text));
		assertEquals(created.getString(R.string.text_customer_service_will_contact_you), text(created, R.id.label_extra_info));

		// 同一条违章再提交：服务器拒绝，停在确认页
		click(confirm.findViewById(R.id.pay_order_submit));
		// Submitting the same violation again is refused by the server. Its message shows as a
		// toast and the confirm screen stays.
		TestSupport.waitFor("refusal", () -> "违章记录不存在或不能代缴".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(started(confirm));
	}

	@Test
	public void anAddressPickedBeforeTheDefaultArrivesIsTheOneTheOrderIsMailedTo() throws Exception {
		TestSupport.loginNewUser();
		addCar("苏E12345");
		addAddress("李四", 320508, "人民路1号", true);
		addAddress("王五", 330106, "文三路2号", false);
		addInvoice("某某公司");
		// The address to pick is fetched straight from the server and found by its street line, so
		// it carries the server's own id.
		AddressList.AddressListInfoResult.AddressInfo picked = OrderFixtures.call(new AddressList()).getResult().list.stream()
				.filter(a -> "文三路2号".equals(a.area_info)).findFirst().get();
		IllegalListActivity list = openList(Robolectric.buildActivity(MainActivity.class).setup().get());
		TestSupport.waitFor("violations", () -> realCount((ListView) list.findViewById(R.id.illegal_list)) == 3);
		click(list.findViewById(R.id.illegal_pay_button));
		PayAgreementActivity agreement = Robolectric.buildActivity(PayAgreementActivity.class, started(list)).setup().get();
		((CheckBox) agreement.findViewById(R.id.pay_agreement_checkbox)).setChecked(true);
		click(agreement.findViewById(R.id.pay_agreement_next_step));
		IllegalPayActivity pay = Robolectric.buildActivity(IllegalPayActivity.class, started(agreement)).setup().get();
		selectRow(pay, 0);
		addPhoto(pay, R.id.pay_driving_license, false);
		addPhoto(pay, R.id.pay_license, true);
		click(pay.findViewById(R.id.pay_next));

		// the default address comes late: 王五's address is picked before it arrives
		CountDownLatch defaultAddress = AppServer.holdNext("/api/address/address_list");
		IllegalPayOrderConfirmActivity confirm = Robolectric.buildActivity(IllegalPayOrderConfirmActivity.class, started(pay))
				.setup().get();
		((CheckBox) confirm.findViewById(R.id.pay_order_confirm_addr_checkbox)).setChecked(true);
		click(confirm.findViewById(R.id.service_home_order_sure_address_LinearLayout));
		// The picked address is handed back as the address screen's result, keyed by the
		// AddressInfo class name, while the default request is still held.
		shadowOf(confirm).receiveResult(started(confirm), Activity.RESULT_OK,
				new Intent().putExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName(), picked));
		// Log lines with the default address's street are counted now, so the wait below can tell
		// when the held reply has actually been handled.
		long replies = ShadowLog.getLogsForTag("BaseRestApi").stream().filter(l -> l.msg.contains("人民路1号")).count();
		defaultAddress.countDown();
		TestSupport.waitFor("the late default", () -> ShadowLog.getLogsForTag("BaseRestApi").stream()
				.filter(l -> l.msg.contains("人民路1号")).count() > replies);
		// Postage of 15 after the late default arrived shows the picked, farther address was kept.
		TestSupport.waitFor("postage", () -> "￥15".equals(text(confirm, R.id.pay_order_confirm_send_price_detail)));

		click(confirm.findViewById(R.id.pay_order_submit));
		TestSupport.waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		IllegalPayOrderCreateActivity created = Robolectric.buildActivity(IllegalPayOrderCreateActivity.class,
				started(confirm)).setup().get();
		TestSupport.waitFor("details", () -> text(created, R.id.pay_order_invoice).contains("某某公司"));
		String mailedTo = text(created, R.id.pay_order_mail_address);
		// The order itself, as returned by the server, must be mailed to the picked address.
		assertTrue(mailedTo, mailedTo.contains("文三路2号"));
	}

	// ---- helpers ----

	static void selectRow(IllegalPayActivity pay, int row) {
		// Rows are offset by the header count, and the tap goes to the row's item layout.
		ListView list = (ListView) pay.findViewById(R.id.pay_illegal_list);
		click(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.pay_item_layout));
	}

	/** Taps a licence field, takes a picture (camera) or picks one (gallery), and clips it. */
	static void addPhoto(Activity pay, int field, boolean camera) throws Exception {
		// Tapping a licence field opens a chooser, taken as the latest dialog shown.
		click(pay.findViewById(field));
		Dialog chooser = ShadowDialog.getLatestDialog();
		click(chooser.findViewById(camera ? R.id.take_photo : R.id.get_picture));
		Intent pick = started(pay);
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Intent data = new Intent();
		// The camera path returns the bitmap in the "data" extra. The gallery path writes a JPEG
		// to the cache directory and returns its file Uri.
		if (camera) {
			data.putExtra("data", picture);
		} else {
			// nanoTime keeps the file names distinct when several photos are added in one test.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence" + System.nanoTime() + ".jpg");
			// The stream is closed before the Uri is handed over, so the whole JPEG is on disk
			// when the screen reads it.
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			data.setData(Uri.fromFile(file));
		}
		// The pick's result makes the payment screen start the clip screen. Its edit button
		// confirms the crop, and its result is then handed back to the payment screen.
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, data);
		Intent clipIntent = started(pay);
		MyInfoClipImageActivity clip = Robolectric.buildActivity(MyInfoClipImageActivity.class, clipIntent).setup().get();
		click(((NavigationBarView) clip.findViewById(R.id.cutpic_NavigationBarView)).getEditBtn());
		giveResult(pay, clipIntent, clip);
	}

	static void addAddress(String name, long area, String info, boolean isDefault) {
		AtomicReference<AddressAdd.Response> reply = new AtomicReference<AddressAdd.Response>();
		// The phone number is sent DESede-encrypted. The area code decides the province and so the
		// postage.
		new AddressAdd(name, DESedeCoder.encrypt("13900139000"), area, info, "215000", isDefault)
				.asyncRequest(RuntimeEnvironment.getApplication(), listener(reply));
		TestSupport.waitFor("address", () -> reply.get() != null);
		// The server's message becomes the failure text, so a refused address shows why.
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
	}

	static void addInvoice(String title) {
		AtomicReference<InvoiceAdd.Response> reply = new AtomicReference<InvoiceAdd.Response>();
		// Adds an invoice title and waits until the server has accepted it.
		new InvoiceAdd(title, true).asyncRequest(RuntimeEnvironment.getApplication(), listener(reply));
		TestSupport.waitFor("invoice", () -> reply.get() != null);
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
	}
}
