/*
 * Robolectric tests that walk the booking flows started from the home tab's service screen, one
 * activity at a time. Each test logs in a new user and seeds cars, addresses and invoices with
 * direct API requests, then taps through the screens. The next screen is built from the intent the
 * previous one started, read off its shadow; for screens started for a result, the picked result
 * intent is handed back with receiveResult. Asynchronous loads are awaited with
 * TestSupport.waitFor on visible text or on the screens' gotDefault flags. Refusals are checked
 * through the latest toast and the absence of any started screen.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressAdd;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.CarDelete;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InvoiceAdd;
import com.prirotra.ycm.common.webapi.MaintenanceNearby4SList;
import com.prirotra.ycm.common.webapi.OrderStatusUpdate;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Bookings from the home tab's service button (ServicesOrderActivity): 4S in-store maintenance, home-visit
 * maintenance and home-visit insurance, each up to the order-created screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBookingTest {
	static {
		// Runs once when the class loads, before any test of this class.
		TestSupport.startServers();
	}

	/**
	 * A time slot in the text_right format that lies long in the past, so the forms' "time before
	 * now" check refuses it.
	 */
	private static final String PAST = "2000-01-01 09:00-10:00";

	// ---- 4S in-store maintenance ----

	@Test
	public void storeMaintenanceIsBookedFromTheHomeTab() {
		TestSupport.loginNewUser();
		// The car and a default address in area 320508 are what make the store list and the step-2
		// defaults non-empty.
		addCar("苏E12345");
		addAddress(320508);
		ServicesOrderActivity services = servicesFromHome();
		services.findViewById(R.id.services_order_orange_button).performClick();
		ServiceSelect4sStoreActivity stores = next(services, ServiceSelect4sStoreActivity.class);
		// The store list loads asynchronously; the first store counts as selected once it arrives,
		// so a non-null selection means the list is in.
		TestSupport.waitFor("the stores", () -> stores.getSelectedStoreInfo() != null);
		assertEquals("苏州大众4S店", stores.getSelectedStoreInfo().store_name);
		stores.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceAtStoreStep2Activity step2 = next(stores, ServiceMaintenenceAtStoreStep2Activity.class);
		TestSupport.waitFor("the default type", () -> text(step2, R.id.service_type).length() > 0);
		assertEquals("张三", text(step2, R.id.info_name_tv));
		assertEquals("13912345678", text(step2, R.id.info_phone_number));
		step2.findViewById(R.id.service_type).performClick();
		// Step 2 opens the type list for a result with request code 2; the helper also checks the
		// code.
		ChooseTypeShopActivity types = nextForResult(step2, ChooseTypeShopActivity.class, 2);
		ListView typeList = (ListView) types.findViewById(R.id.choose_type_list);
		// At least four rows are needed before row 3 (空调清洗) can be tapped.
		TestSupport.waitFor("the store's types", () -> typeList.getAdapter().getCount() > 3);
		typeList.performItemClick(null, 3, 0);
		// Hands the type screen's result intent back to step 2, as the framework would when that
		// screen finishes.
		shadowOf(step2).receiveResult(types.getIntent(), Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("空调清洗", text(step2, R.id.service_type));
		step2.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceStoreOrderConfirmActivity confirm = next(step2, ServiceMaintenenceStoreOrderConfirmActivity.class);
		confirm.findViewById(R.id.btn_service_store_order_confirm).performClick();
		// The order is created by an asynchronous request; the confirm screen opens the detail
		// only when the reply arrives.
		TestSupport.waitFor("the order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		ServiceMaintenenceStoreOrderDetailActivity created = next(confirm, ServiceMaintenenceStoreOrderDetailActivity.class);
		TestSupport.waitFor("the order detail", () -> text(created, R.id.text_view_servie_type).length() > 0);
		assertEquals("空调清洗", text(created, R.id.text_view_servie_type));
		assertEquals("待服务", text(created, R.id.text_view_order_state));
		button(created, "完成").performClick();
		// 完成 goes back to the service screen with CLEAR_TOP, dropping the booking screens above
		// it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextIntent(created, ServicesOrderActivity.class).getFlags());
	}

	@Test
	public void storeBookingRefusesMissingChoices() {
		TestSupport.loginNewUser();
		// With no address there are no nearby stores, so the next step is refused with 请选择4s店.
		ServiceSelect4sStoreActivity noAddress = Robolectric.buildActivity(ServiceSelect4sStoreActivity.class).setup().get();
		noAddress.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		assertEquals("请选择4s店", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noAddress).getNextStartedActivity());

		// Area 110101 has no store, so loading the list ends in the "no store found" toast and no
		// selection.
		addAddress(110101);
		ServiceSelect4sStoreActivity beijing = Robolectric.buildActivity(ServiceSelect4sStoreActivity.class).setup().get();
		TestSupport.waitFor("no store", () -> "没有找到符合条件的4s店".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(beijing.getSelectedStoreInfo());

		addAddress(320508);
		ServiceSelect4sStoreActivity stores = Robolectric.buildActivity(ServiceSelect4sStoreActivity.class).setup().get();
		TestSupport.waitFor("the stores", () -> stores.getSelectedStoreInfo() != null);
		stores.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceAtStoreStep2Activity step2 = next(stores, ServiceMaintenenceAtStoreStep2Activity.class);
		TestSupport.waitFor("the default type", () -> text(step2, R.id.service_type).length() > 0);
		// The user has no car yet, so step 2 refuses with 请选择车辆.
		refuses(step2, R.id.service_maintainance_store_button_next_step, "请选择车辆");

		addCar("苏E22222");
		// The same store screen is tapped again so that a fresh step 2 loads the car added just
		// above.
		stores.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceAtStoreStep2Activity withCar = next(stores, ServiceMaintenenceAtStoreStep2Activity.class);
		TestSupport.waitFor("the default type", () -> text(withCar, R.id.service_type).length() > 0);
		((EditText) withCar.findViewById(R.id.info_phone_number)).setText("1391234567");
		// Ten digits are refused; the next line restores the eleven-digit number so only the time
		// check remains.
		refuses(withCar, R.id.service_maintainance_store_button_next_step, "手机号位数错误");
		((EditText) withCar.findViewById(R.id.info_phone_number)).setText("13912345678");
		((TextView) withCar.findViewById(R.id.text_right)).setText(PAST);
		// The expected toast is read from the app's own string resource rather than spelled out.
		refuses(withCar, R.id.service_maintainance_store_button_next_step,
				withCar.getString(R.string.msg_time_preceded_current));
	}

	@Test
	public void aTappedStoreStaysSelectedWhenItsRowIsRedrawn() {
		TestSupport.loginNewUser();
		// Area 320500 yields two stores, the second being 苏州丰田4S店.
		addAddress(320500);
		ServicesOrderActivity services = servicesFromHome();
		services.findViewById(R.id.services_order_orange_button).performClick();
		ServiceSelect4sStoreActivity stores = next(services, ServiceSelect4sStoreActivity.class);
		TestSupport.waitFor("the stores", () -> stores.getSelectedStoreInfo() != null);
		ListView list = (ListView) stores.findViewById(R.id.store_list_view);
		// Two store rows, as counted by MyOrdersActivityTest.rows.
		assertEquals(2, MyOrdersActivityTest.rows(list));
		shadowOf(list).performItemClick(2);
		// Runs the work queued on the main looper by the click, so the selection is updated before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("苏州丰田4S店", stores.getSelectedStoreInfo().store_name);
		// scrolling back draws the row again in its recycled view
		list.getAdapter().getView(2, list.getChildAt(2), list);
		assertNotNull("the tapped store is no longer selected", stores.getSelectedStoreInfo());
		assertEquals("苏州丰田4S店", stores.getSelectedStoreInfo().store_name);
		stores.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		Intent step2 = nextIntent(stores, ServiceMaintenenceAtStoreStep2Activity.class);
		// The chosen store travels to step 2 as a Serializable extra under INTENT_KEY_STORE_INFO.
		assertEquals("苏州丰田4S店", ((MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail)
				step2.getSerializableExtra(ServiceSelect4sStoreActivity.INTENT_KEY_STORE_INFO)).store_name);
	}

	@Test
	public void storeOrderRefusedByTheServerShowsItsMessage() {
		TestSupport.loginNewUser();
		long car = addCar("苏E33333");
		addAddress(320508);
		ServiceSelect4sStoreActivity stores = Robolectric.buildActivity(ServiceSelect4sStoreActivity.class).setup().get();
		TestSupport.waitFor("the stores", () -> stores.getSelectedStoreInfo() != null);
		stores.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceAtStoreStep2Activity step2 = next(stores, ServiceMaintenenceAtStoreStep2Activity.class);
		TestSupport.waitFor("the default type", () -> text(step2, R.id.service_type).length() > 0);
		step2.findViewById(R.id.service_maintainance_store_button_next_step).performClick();
		ServiceMaintenenceStoreOrderConfirmActivity confirm = next(step2, ServiceMaintenenceStoreOrderConfirmActivity.class);
		// Deleting the car after the confirm screen is built makes the server reject the order
		// with 车辆不存在.
		request(new CarDelete(car));
		confirm.findViewById(R.id.btn_service_store_order_confirm).performClick();
		TestSupport.waitFor("the refusal", () -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	// ---- home-visit maintenance ----

	@Test
	public void homeMaintenanceIsBookedFromTheGreenButton() {
		TestSupport.loginNewUser();
		addCar("苏E54321");
		addAddress(320508);
		// A second, non-default address in another area (330106), later picked for mailing the
		// invoice.
		request(new AddressAdd("张三", DESedeCoder.encrypt("13912345678"), 330106, "文三路2号", "310000", false));
		request(new InvoiceAdd("苏州某公司", true));
		ServicesOrderActivity services = servicesFromHome();
		services.findViewById(R.id.services_order_green_button).performClick();
		ServicesOrderHomeActivity home = next(services, ServicesOrderHomeActivity.class);
		TestSupport.waitFor("the default type", () -> text(home, R.id.services_order_home_type).length() > 0);
		home.findViewById(R.id.services_order_home_type).performClick();
		// The home booking opens its type list for a result with request code 6.
		ChooseTypeHomeActivity types = nextForResult(home, ChooseTypeHomeActivity.class, 6);
		ListView typeList = (ListView) types.findViewById(R.id.choose_type_list);
		// Row 2 (全面保养, ￥568.00) must exist before it is tapped.
		TestSupport.waitFor("the types", () -> typeList.getAdapter().getCount() > 2);
		typeList.performItemClick(null, 2, 0);
		shadowOf(home).receiveResult(types.getIntent(), Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("全面保养", text(home, R.id.services_order_home_type));
		assertEquals("￥568.00", text(home, R.id.services_order_home_price_detail));
		home.findViewById(R.id.visit_home_button_next_step).performClick();
		ChooseServicePeopleActivity people = next(home, ChooseServicePeopleActivity.class);
		ListView peopleList = (ListView) people.findViewById(R.id.lv_choosesp);
		// The technician list loads asynchronously; the first one is picked, and 张师傅 is expected
		// on the created order.
		TestSupport.waitFor("the technicians", () -> peopleList.getAdapter().getCount() > 0);
		peopleList.performItemClick(null, 0, 0);
		people.findViewById(R.id.btn_choosesp).performClick();
		ServicesHomeOrderSureActivity sure = next(people, ServicesHomeOrderSureActivity.class);
		// The postage is filled in by a request; waiting on it also means the invoice line has
		// been set.
		TestSupport.waitFor("the invoice and postage",
				() -> text(sure, R.id.service_home_order_sure_send_price_detail).length() > 0);
		assertEquals("苏州某公司", text(sure, R.id.service_home_order_sure_invoice_detail));
		assertEquals("13800000001", text(sure, R.id.service_home_order_sure_people_telephone));
		// the invoice is mailed to the address in another province: the far postage
		sure.findViewById(R.id.service_home_order_sure_address_LinearLayout).performClick();
		// The address picker is started for a result with request code 0.
		AddAddressInfoActivity addresses = nextForResult(sure, AddAddressInfoActivity.class, 0);
		ListView addressList = (ListView) addresses.findViewById(R.id.address_list);
		TestSupport.waitFor("the addresses", () -> MyOrdersActivityTest.rows(addressList) == 2);
		// Position 2 is the second address added, the one in area 330106.
		addressList.performItemClick(null, 2, 0);
		shadowOf(sure).receiveResult(addresses.getIntent(), Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		// Choosing the far address reloads the postage, which becomes ￥15.00.
		TestSupport.waitFor("the far postage", () -> "￥15.00".equals(text(sure, R.id.service_home_order_sure_send_price_detail)));
		((CheckBox) sure.findViewById(R.id.service_home_order_sure_picture)).setChecked(true);
		// Total = service ￥568.00 + postage ￥15.00 = ￥583.00.
		assertEquals("￥583.00", text(sure, R.id.service_home_order_create_total_price_detail));
		sure.findViewById(R.id.sservice_home_order_sure_bt).performClick();
		TestSupport.waitFor("the order", () -> shadowOf(sure).peekNextStartedActivity() != null);
		ServicesHomeOrderDetailActivity created = next(sure, ServicesHomeOrderDetailActivity.class);
		TestSupport.waitFor("the order detail",
				() -> text(created, R.id.service_home_order_create_total_price_detail).length() > 0);
		// The created order repeats the prices, technician and invoice chosen on the previous
		// screens.
		assertEquals("￥568.00", text(created, R.id.service_home_order_create_service_price_detail));
		assertEquals("￥15.00", text(created, R.id.service_home_order_create_send_price_detail));
		assertEquals("￥583.00", text(created, R.id.service_home_order_create_total_price_detail));
		assertEquals("张师傅", text(created, R.id.service_home_order_create_people_name));
		assertEquals("苏州某公司", text(created, R.id.service_home_order_create_invoice_detail));
		assertEquals("待付款", text(created, R.id.text_view_order_state));
	}

	@Test
	public void homeMaintenanceTypeNeedsAddressAndCar() {
		TestSupport.loginNewUser();
		ServicesOrderHomeActivity home = Robolectric.buildActivity(ServicesOrderHomeActivity.class).setup().get();
		// Both default lookups must finish before the tap, or the checks could run against a
		// half-loaded form.
		TestSupport.waitFor("the defaults", () -> home.gotDefaultAddress && home.gotDefaultCar);
		home.findViewById(R.id.services_order_home_type).performClick();
		assertEquals("请先车辆信息。", ShadowToast.getTextOfLatestToast());
		// Two toasts shown so far, the latest being the missing-car one; no type list is opened
		// and the type stays empty.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("", text(home, R.id.services_order_home_type));
	}

	// ---- home-visit insurance ----

	@Test
	public void homeInsuranceIsBookedFromTheBlueButton() {
		TestSupport.loginNewUser();
		addCar("苏E67890");
		addAddress(320508);
		ServicesOrderActivity services = servicesFromHome();
		services.findViewById(R.id.services_order_blue_button).performClick();
		ServiceHomeInsuranceActvity booking = next(services, ServiceHomeInsuranceActvity.class);
		TestSupport.waitFor("the defaults", () -> booking.gotDefaultAddress && booking.gotDefaultCar);
		((CheckBox) booking.findViewById(R.id.CheckBoxMandatory)).setChecked(true);
		booking.findViewById(R.id.visit_home_button_next_step).performClick();
		TestSupport.waitFor("the order", () -> shadowOf(booking).peekNextStartedActivity() != null);
		ServiceHomeInsuranceOrderCreatedActivity created = next(booking, ServiceHomeInsuranceOrderCreatedActivity.class);
		TestSupport.waitFor("the order detail", () -> text(created, R.id.text_view_order_state).length() > 0);
		assertEquals("待服务", text(created, R.id.text_view_order_state));
		// The created screen shows the ticked insurance: mandatory on, commercial off.
		assertTrue(((CheckBox) created.findViewById(R.id.CheckBoxMandatory)).isChecked());
		assertFalse(((CheckBox) created.findViewById(R.id.checkBoxcommerical)).isChecked());
		// Back leads to MainActivity with CLEAR_TOP, while 完成 opens the service screen.
		created.onBackPressed();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextIntent(created, MainActivity.class).getFlags());
		button(created, "完成").performClick();
		nextIntent(created, ServicesOrderActivity.class);
	}

	@Test
	public void insuranceScreensOpenTheHomeVisitBookingFromTheirNavButton() {
		TestSupport.loginNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_function_insurance).performClick();
		CarInsuranceDirectSellingFirstActivity insurance = next(main, CarInsuranceDirectSellingFirstActivity.class);
		insurance.findViewById(R.id.nav_edit_btn_large).performClick();
		Intent booking = nextIntent(insurance, ServiceHomeInsuranceActvity.class);
		// The booking is told to return to MainActivity through the RETURNCLASS extra.
		assertEquals(MainActivity.class, booking.getSerializableExtra(ServiceHomeInsuranceOrderCreatedActivity.RETURNCLASS));
	}

	@Test
	public void homeVisitFormRefusesWhatItCannotBook() {
		TestSupport.loginNewUser();
		// A fresh booking is built for each step so it reloads the defaults: first no car, then no
		// address.
		refuses(insuranceBooking(), R.id.visit_home_button_next_step, "请选择车辆");
		long car = addCar("苏E11111");
		refuses(insuranceBooking(), R.id.visit_home_button_next_step, "请选择地址");
		addAddress(320508);
		ServiceHomeInsuranceActvity booking = insuranceBooking();
		EditText phone = (EditText) booking.findViewById(R.id.info_phone_tv);
		phone.setText("1391234567");
		refuses(booking, R.id.visit_home_button_next_step, "手机号位数错误");
		phone.setText("13912345678");
		refuses(booking, R.id.visit_home_button_next_step, "请至少选择一项保险。");
		((CheckBox) booking.findViewById(R.id.checkBoxcommerical)).setChecked(true);
		((TextView) booking.findViewById(R.id.text_right)).setText(PAST);
		refuses(booking, R.id.visit_home_button_next_step, booking.getString(R.string.msg_time_preceded_current));
		((TextView) booking.findViewById(R.id.text_right)).setText(Utils.getToDoorCurrentTimeDuration());
		// Deleting the car makes the server refuse with 车辆不存在 and no screen opens.
		request(new CarDelete(car));
		booking.findViewById(R.id.visit_home_button_next_step).performClick();
		TestSupport.waitFor("the refusal", () -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(booking).getNextStartedActivity());
	}

	@Test
	public void ratedInsuranceVisitPassesItsWaiterToTheScore() {
		TestSupport.loginNewUser();
		addCar("苏E99999");
		addAddress(320508);
		ServiceHomeInsuranceActvity booking = insuranceBooking();
		((CheckBox) booking.findViewById(R.id.checkBoxcommerical)).setChecked(true);
		booking.findViewById(R.id.visit_home_button_next_step).performClick();
		TestSupport.waitFor("the order", () -> shadowOf(booking).peekNextStartedActivity() != null);
		ServiceHomeInsuranceOrderCreatedActivity created = next(booking, ServiceHomeInsuranceOrderCreatedActivity.class);
		TestSupport.waitFor("the order detail", () -> text(created, R.id.text_view_order_state).length() > 0);
		// Marking the job finished moves the order to 待评价, which offers the 评价 button.
		request(new OrderStatusUpdate(created.getOrderID(), OrderStatusUpdate.ORDER_ACTION_FINISH_JOB));
		ServiceHomeInsuranceOrderDetailActivity detail = Robolectric.buildActivity(ServiceHomeInsuranceOrderDetailActivity.class,
				new Intent().putExtra("order_id", created.getOrderID())).setup().get();
		// The state text is trimmed, since the comparison is made on the trimmed value.
		TestSupport.waitFor("the rated state", () -> "待评价".equals(text(detail, R.id.text_view_order_state).trim()));
		button(detail, "评价").performClick();
		Intent score = nextIntent(detail, ScoreEvaluationActivity.class);
		// The rating screen gets the technician's name as WAITER_NAME.
		assertEquals("张师傅", score.getStringExtra(ScoreEvaluationActivity.WAITER_NAME));
	}

	// ---- helpers ----

	private static ServicesOrderActivity servicesFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's repair button opens the service screen.
		main.findViewById(R.id.home_function_repair).performClick();
		return next(main, ServicesOrderActivity.class);
	}

	private static ServiceHomeInsuranceActvity insuranceBooking() {
		ServiceHomeInsuranceActvity booking = Robolectric.buildActivity(ServiceHomeInsuranceActvity.class).setup().get();
		// Waits for both default lookups so callers see a fully loaded form.
		TestSupport.waitFor("the defaults", () -> booking.gotDefaultAddress && booking.gotDefaultCar);
		return booking;
	}

	/** Taps the button: the screen shows the toast and opens nothing. */
	private static void refuses(Activity activity, int buttonId, String toast) {
		activity.findViewById(buttonId).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity takes the intent off the shadow's queue, so a null here means the
		// tap opened nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
		// Takes the intent off the queue, so each started screen can be read only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The screen is built from the very intent the previous one started, extras included.
		return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
	}

	private static <T extends Activity> T nextForResult(Activity from, Class<T> expected, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen started after " + from.getClass().getSimpleName(), started);
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// Also takes the next plain started intent, so a later nextIntent or refuses check on this
		// screen does not see this for-result start.
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(expected, started.intent).setup().get();
	}

	private static Button button(Activity detail, String label) {
		// Finds a button by its label inside the detail screen's button area; fails with
		// AssertionError if no label matches.
		ViewGroup buttons = (ViewGroup) detail.findViewById(R.id.order_detail_buttons_area);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (label.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				return (Button) buttons.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The text of a TextView, or the right-hand text of a TextLayout. */
	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!(view instanceof TextView)) {
			// A TextLayout is not itself a TextView; its value is in the text_right child.
			view = view.findViewById(R.id.text_right);
		}
		return ((TextView) view).getText().toString();
	}

	/** Adds a default 速腾 car of the user's, as the car screens do; returns its id. */
	private static long addCar(String number) {
		// Model 111, no date, default car in 320500; the reply's id is what the deleting tests
		// pass to CarDelete.
		return request(new CarAdd("速腾", number, "LFV2A21K1", "E123456", 111, null, "张三", "13912345678", true, "320500"))
				.getResult().id;
	}

	/** Adds the user's default address (张三, 13912345678) in the area. */
	private static void addAddress(long areaId) {
		// Marked as default, so booking screens pick it as their default address.
		request(new AddressAdd("张三", DESedeCoder.encrypt("13912345678"), areaId, "金门路1号", "215000", true));
	}

	private static <T extends BaseRestApi.Response<?>> T request(BaseRestApi<?, T> api) {
		final AtomicReference<T> reply = new AtomicReference<T>();
		// A failed request throws AssertionError in onFailure; a success must still report
		// isSuccess, or the server's message becomes the failure text.
		api.asyncRequest(RuntimeEnvironment.getApplication(), new IRestApiListener<T>() {
			@Override
			public void onSuccess(int statusCode, T response) {
				reply.set(response);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, T response) {
				throw new AssertionError("request failed: " + statusCode, throwable);
			}
		});
		// Blocks until onSuccess has stored a reply.
		TestSupport.waitFor("reply", () -> reply.get() != null);
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
		return reply.get();
	}
}
