package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.webapi.AddressAdd;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo;
import com.prirotra.ycm.common.webapi.InsuranceModelsList;
import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.data.InsuranceInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the insurance tests: tapping, following screens, and the server data a step needs. */
public final class InsuranceSteps {
	public static final String ID_CARD = "11010519491231002X";
	public static final String PHONE = "13912345678";

	private InsuranceSteps() {
	}

	/** The screen started from this one, built from the intent it was started with. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName() + ", toast: "
				+ ShadowToast.getTextOfLatestToast(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen started for a result (taken off both queues of started screens). */
	public static ShadowActivity.IntentForResult forResult(Activity from) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), started);
		shadowOf(from).getNextStartedActivity();
		return started;
	}

	/** Hands the result the picker finished with back to the screen that started it. */
	public static void giveResult(Activity to, ShadowActivity.IntentForResult request, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(to).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the view as a user would, not within the app's fast-double-click interval of the last tap. */
	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	public static void tap(View v) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	/** Taps the action button of an order screen that shows this text. */
	public static void tapButton(Activity a, int areaId, String text) {
		ViewGroup area = (ViewGroup) a.findViewById(areaId);
		for (int i = 0; i < area.getChildCount(); i++) {
			if (area.getChildAt(i) instanceof TextView && text.equals(((TextView) area.getChildAt(i)).getText().toString())) {
				tap(area.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Taps the submit view and returns the toast it shows. */
	public static String toastOf(Activity a, int id) {
		ShadowToast.reset();
		tap(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the latest dialog (the app's progress dialog) is gone. */
	public static void waitDialogGone() {
		final Dialog d = ShadowDialog.getLatestDialog();
		TestSupport.waitFor("reply", () -> d == null || !d.isShowing());
	}

	/** Picks the row of the latest list dialog. */
	public static void pickInDialog(int listId, int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the date dialog behind the row and confirms the date it offers. */
	public static void pickDate(Activity a, int rowId) {
		tap(a, rowId);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.complete_btn));
	}

	/** Opens the date dialog behind the view, turns its picker to the day (yyyy-MM-dd) and confirms. */
	public static void pickDate(Activity a, int id, String day) {
		tap(a, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String[] ymd = day.split("-");
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
				Integer.parseInt(ymd[2]));
		tap(dialog.findViewById(R.id.complete_btn));
	}

	/** Rows of a list without its header and footer views. */
	public static int items(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void edit(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** A day from today in the app's date format (yyyy-MM-dd). */
	public static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** Picks the address at row 1 of the address picker the screen started for a result. */
	public static void pickAddress(Activity from) {
		pickFromList(from, AddAddressInfoActivity.class, R.id.address_list, 1);
	}

	/** Picks the entry at this row (row 1 is the first, under the list's header) of the picker started for a result. */
	public static void pickFromList(Activity from, Class<? extends Activity> picker, int listId, int row) {
		ShadowActivity.IntentForResult request = forResult(from);
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(picker, request.intent).setup().get();
		ListView list = (ListView) chooser.findViewById(listId);
		TestSupport.waitFor("entries", () -> items(list) >= row);
		list.performItemClick(null, row, row - 1);
		giveResult(from, request, chooser);
	}

	/** Adds an address of the logged-in user (in Suzhou) as the address screens would. */
	public static void addAddress(String info) {
		AddressAdd.Response added = call(new AddressAdd("张三", DESedeCoder.encrypt(PHONE), 320500, info, "215000", true));
		assertTrue(added.isSuccess());
	}

	/** Sends the request through the app's own class and waits for its reply. */
	public static <R extends BaseRestApi.Response<?>> R call(BaseRestApi<?, R> api) {
		final AtomicReference<R> reply = new AtomicReference<R>();
		api.asyncRequest(RuntimeEnvironment.getApplication(), new IRestApiListener<R>() {
			@Override
			public void onSuccess(int statusCode, R response) {
				reply.set(response);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, R response) {
				throw new AssertionError("request failed: " + statusCode, throwable);
			}
		});
		TestSupport.waitFor("reply", () -> reply.get() != null);
		return reply.get();
	}

	/**
	 * The insurance as the steps before the offer screen hand it on: owner and car of the first two pages (a car in
	 * Beijing), the first model the server finds, and with quote the recommended package's quotation.
	 */
	public static InsuranceInfo insurance(boolean newCar, boolean quote) {
		InsuranceInfo info = new InsuranceInfo();
		AreaLayer.AreaLayerResult platform = call(new AreaLayer(0, "1")).getResult();
		info.platformCode = platform.platformCode;
		info.terminal_uuid = platform.terminal_uuid;
		info.isNewCar = newCar;
		info.areaInfo = LoadData.getParams().insurance_area.list.get(0).areaList.get(0);
		info.drive_city = info.areaInfo.areaName;
		info.license_plate = newCar ? null : "京A12345";
		info.owner_name = "张三";
		info.ID_card = ID_CARD;
		info.phone = PHONE;
		info.chassis_number = "LSVAB1234";
		info.engine_number = "EA1234";
		info.register_time = day(-400);
		info.start_time = day(1);
		info.brand_model = call(new InsuranceModelsList(info.platformCode, info.terminal_uuid, newCar ? "0" : "1",
				info.license_plate, String.valueOf(info.areaInfo.id), info.areaInfo.areaName, info.owner_name,
				DESedeCoder.encrypt(info.ID_card), DESedeCoder.encrypt(info.phone), info.chassis_number, info.engine_number, null,
				info.register_time, info.start_time, info.start_time, false, null)).getResult().list.get(0);
		if (quote) {
			info.insuranceOffer = call(new InsuranceMealPriceInfo(info.platformCode, info.terminal_uuid, "auto_insurance_recommend",
					info.brand_model.vehicleSelectId, null)).getResult();
		}
		return info;
	}

	/** The parties as the completion screen sends them when the owner is also policy holder and insured. */
	public static void ownerForAll(InsuranceInfo info) {
		OrderInsurance.Request.MasterInfo owner = new OrderInsurance.Request.MasterInfo();
		owner.identify_type = "01";
		owner.person_name = info.owner_name;
		owner.identify_number = DESedeCoder.encrypt(info.ID_card);
		owner.mobile = DESedeCoder.encrypt(info.phone);
		owner.address = "江苏省苏州市人民路1号";
		info.license_owner = owner;
		info.policy_owner = owner;
		info.insured_owner = owner;
	}

	/** An insurance order of the logged-in user, placed on the confirm screen from a quoted used car. */
	public static OrderInsuranceDetail.OrderInsuranceDetailResult placeOrder() {
		InsuranceInfo info = insurance(false, true);
		ownerForAll(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceOrderConfirmActivity.class).putExtra("insurance", info);
		InsuranceOrderConfirmActivity confirm = Robolectric.buildActivity(InsuranceOrderConfirmActivity.class, intent).setup().get();
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		Intent created = shadowOf(confirm).getNextStartedActivity();
		assertNotNull("no order, toast: " + ShadowToast.getTextOfLatestToast(), created);
		return (OrderInsuranceDetail.OrderInsuranceDetailResult) created.getSerializableExtra("insurance");
	}

	/** The order's detail as the server has it now. */
	public static OrderInsuranceDetail.OrderInsuranceDetailResult detail(long orderId) {
		OrderInsuranceDetail.Response reply = call(new OrderInsuranceDetail(orderId));
		assertTrue(reply.isSuccess());
		return reply.getResult();
	}
}
