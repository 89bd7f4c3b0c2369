/*
 * Walks car insurance buying under Robolectric, using the shared steps of InsuranceSteps. One test
 * makes a full purchase from the home tile to a created order. The others open the first page, the
 * second page and the brand search directly to check their input rules. Pages started for a
 * result, such as the city picker and the compare page, are built by hand from the intent their
 * caller started, and their result is handed back to that caller. Data moves forward as the
 * serializable insurance extra, which the tests read to see what each page passed on.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.InsuranceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.data.InsuranceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying car insurance, from the home tile to the created order. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceBuyTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void buyCarInsuranceFromTheHomeTile() {
		TestSupport.loginNewUser();
		// Saved up front so the address picker later in the flow has 人民路1号 to choose.
		addAddress("人民路1号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.home_function_insurance);
		CarInsuranceDirectSellingFirstActivity first = next(main, CarInsuranceDirectSellingFirstActivity.class);
		waitDialogGone();

		tap(first, R.id.rl_car_insurance_city_title_first);
		// Robolectric only records the activity a screen starts; the city picker is built here
		// from that recorded intent, and giveResult later passes its result back.
		ShadowActivity.IntentForResult cityRequest = forResult(first);
		SideChooseCityActivity side = Robolectric.buildActivity(SideChooseCityActivity.class, cityRequest.intent).setup().get();
		ListView provinces = (ListView) side.findViewById(R.id.lv);
		View beijingRow = provinces.getAdapter().getView(1, null, provinces);
		ListView cities = (ListView) beijingRow.findViewById(R.id.side_chooseprovince_name_listitem);
		// Adapter position 1 is a group row; tapping index 0 of its nested city list is enough to
		// pick a city here.
		cities.performItemClick(null, 0, 0);
		giveResult(first, cityRequest, side);
		// A city picked this way shows alone, without a province, unlike 广东省 深圳市 in the first-page
		// checks.
		assertEquals("北京市", text(first, R.id.tv_car_insurance_city_first));
		assertEquals("京", text(first, R.id.btn_insurance_carnum_first));

		edit(first, R.id.et_car_insurance_name_first, "张三");
		// With this box ticked and no plate typed, the first page moves on, and the next page
		// shows 新车未上牌 in place of a plate.
		tap(first, R.id.car_insurance_check_first);
		tap(first, R.id.btn_car_insurance_first);
		CarInsuranceDirectSellingActivity second = next(first, CarInsuranceDirectSellingActivity.class);
		assertEquals("新车未上牌", text(second, R.id.et_car_insurance_carnum));

		edit(second, R.id.et_car_insurance_idcard, ID_CARD);
		edit(second, R.id.et_car_insurance_tel, PHONE);
		// Lowercase is accepted here; the page passes these values on uppercased.
		edit(second, R.id.et_car_insurance_chejiahao, "lsvab1234");
		edit(second, R.id.et_car_insurance_madanum, "ea1234");
		pickDate(second, R.id.rl_car_insurance_dengjitime);
		pickDate(second, R.id.rl_car_insurance_starttime);
		// The start date picker leaves tomorrow's date in the field.
		assertEquals(day(1), text(second, R.id.tv_car_insurance_starttime));
		tap(second, R.id.btn_car_insurance);
		ChooseCarBrandActivity brand = next(second, ChooseCarBrandActivity.class);

		edit(brand, R.id.brand_edit, "大众");
		tap(brand, R.id.search_layout);
		waitDialogGone();
		// Two models match 大众, and next step goes through below without a row being tapped.
		assertEquals(2, items((ListView) brand.findViewById(R.id.car_model_list)));
		tap(brand, R.id.btn_car_insurance);
		InsuranceOfferActivity offer = next(brand, InsuranceOfferActivity.class);

		// The offer page starts the compare page for a result as soon as it opens; answering
		// RESULT_OK with no data leaves the offer page open.
		ShadowActivity.IntentForResult compare = forResult(offer);
		assertEquals(InsuranceCompareActivity.class.getName(), compare.intent.getComponent().getClassName());
		shadowOf(offer).receiveResult(compare.intent, Activity.RESULT_OK, null);
		assertFalse(offer.isFinishing());
		Button nextStep = (Button) offer.findViewById(R.id.insurance_offer_btn);
		// Next step stays disabled until the quote arrives, so it is polled.
		TestSupport.waitFor("quote", () -> nextStep.isEnabled());
		tap(nextStep);
		NewCarInsuredCompletionActivity parties = next(offer, NewCarInsuredCompletionActivity.class);
		// The parties page is prefilled with the owner name and ID number from the earlier pages.
		assertEquals("张三", text(parties, R.id.et_newcarinco_peoplename));
		assertEquals(ID_CARD, text(parties, R.id.et_newcarinco_cardnum));

		tap(parties, R.id.rl_newcarinco_address);
		pickAddress(parties);
		assertTrue(text(parties, R.id.tv_newcarinco_address).endsWith("人民路1号"));
		tap(parties, R.id.btn_newcarinco);
		InsuranceOrderConfirmActivity confirm = next(parties, InsuranceOrderConfirmActivity.class);
		assertEquals("推荐型", text(confirm, R.id.insurance_type));
		tap(confirm, R.id.order_sumit);
		waitDialogGone();
		// Submitting the order closes every page of the flow, the first page included.
		for (Activity step : new Activity[] {first, second, brand, offer, parties, confirm}) {
			assertTrue(step.getClass().getSimpleName() + " still open", step.isFinishing());
		}

		InsuranceOrderGenerateActivity order = next(confirm, InsuranceOrderGenerateActivity.class);
		waitDialogGone();
		assertEquals("推荐型", text(order, R.id.insurance_type));
		assertTrue(text(order, R.id.owner_license_plate).contains("新车未上牌"));
		// The order page receives the order detail as the insurance extra; its id is what the pay
		// and assign steps are checked against.
		long orderId = ((OrderInsuranceDetail.OrderInsuranceDetailResult) order.getIntent().getSerializableExtra("insurance")).id;

		tapButton(order, R.id.order_detail_buttons_area, "线上支付");
		// The pay intent must carry this order's id, and a total equal to the server's sumPremium
		// within 0.001.
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getLongExtra("order_id", 0));
		assertEquals(detail(orderId).sumPremium, pay.getDoubleExtra("totalPrice", 0), 0.001);

		// Typing a code in the server field and tapping 指定服务兵 assigns a waiter, and the server's
		// detail then names 张师傅.
		edit(order, R.id.choose_server_edit, "1");
		tapButton(order, R.id.order_detail_buttons_area, "指定服务兵");
		waitDialogGone();
		assertEquals("张师傅", detail(orderId).waiter_true_name);
	}

	@Test
	public void firstPageChecksCityOwnerAndPlate() {
		TestSupport.loginNewUser();
		CarInsuranceDirectSellingFirstActivity first = Robolectric.buildActivity(CarInsuranceDirectSellingFirstActivity.class).setup().get();
		waitDialogGone();
		// The city check runs before any field check.
		assertEquals("行驶城市不能为空", toastOf(first, R.id.btn_car_insurance_first));

		tap(first, R.id.rl_car_insurance_city_title_first);
		ShadowActivity.IntentForResult cityRequest = forResult(first);
		SideChooseCityActivity side = Robolectric.buildActivity(SideChooseCityActivity.class, cityRequest.intent).setup().get();
		ListView provinces = (ListView) side.findViewById(R.id.lv);
		// Five rows: a location row at position 0 and four group rows, the last at position 4.
		assertEquals("the location row and the four groups", 5, provinces.getAdapter().getCount());
		View guangdongRow = provinces.getAdapter().getView(4, null, provinces);
		((ListView) guangdongRow.findViewById(R.id.side_chooseprovince_name_listitem)).performItemClick(null, 0, 0);
		((ListView) side.findViewById(R.id.lv_)).performItemClick(null, 1, 1);
		giveResult(first, cityRequest, side);
		assertEquals("广东省 深圳市", text(first, R.id.tv_car_insurance_city_first));
		assertEquals("粤", text(first, R.id.btn_insurance_carnum_first));

		// Checks run in this order: owner empty, owner shorter than two characters, plate empty,
		// plate length, and only then whether the owner name is Chinese. Tom therefore passes the
		// length check and fails last.
		assertEquals("车主姓名不能为空", toastOf(first, R.id.btn_car_insurance_first));
		edit(first, R.id.et_car_insurance_name_first, "张");
		assertEquals("车主姓名不能小于2个字符", toastOf(first, R.id.btn_car_insurance_first));
		edit(first, R.id.et_car_insurance_name_first, "Tom");
		assertEquals("车牌号不能为空", toastOf(first, R.id.btn_car_insurance_first));
		// Five characters are refused as a plate; six pass.
		edit(first, R.id.et_car_insurance_carnum_first, "b1234");
		assertEquals("车牌号位数不对", toastOf(first, R.id.btn_car_insurance_first));
		edit(first, R.id.et_car_insurance_carnum_first, "b12345");
		assertEquals("车主姓名需为汉字", toastOf(first, R.id.btn_car_insurance_first));
		// None of the refusals started the second page.
		assertEquals(null, shadowOf(first).getNextStartedActivity());

		edit(first, R.id.et_car_insurance_name_first, "李四");
		tap(first, R.id.btn_car_insurance_first);
		CarInsuranceDirectSellingActivity second = next(first, CarInsuranceDirectSellingActivity.class);
		// The plate is the city prefix 粤 plus the typed part uppercased: b12345 becomes 粤B12345.
		assertEquals("粤B12345", text(second, R.id.et_car_insurance_carnum));
		assertEquals("李四", text(second, R.id.et_car_insurance_name));
	}

	@Test
	public void secondPageChecksIdPhoneNumbersAndDates() {
		TestSupport.loginNewUser();
		// Built straight from an insurance extra, skipping the first page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInsuranceDirectSellingActivity.class)
				.putExtra("insurance", insurance(false, false));
		CarInsuranceDirectSellingActivity second = Robolectric.buildActivity(CarInsuranceDirectSellingActivity.class, intent).setup().get();
		int nextStep = R.id.btn_car_insurance;
		assertEquals("身份证号码不能为空", toastOf(second, nextStep));
		// Thirteen digits fail the length check; the eighteen-digit number after it has the right
		// length but is still refused.
		edit(second, R.id.et_car_insurance_idcard, "1101051949123");
		assertEquals("身份证号码位数不对", toastOf(second, nextStep));
		edit(second, R.id.et_car_insurance_idcard, "110105194912310021");
		assertEquals("身份证号码有误", toastOf(second, nextStep));
		edit(second, R.id.et_car_insurance_idcard, ID_CARD);
		assertEquals("手机号码不能为空", toastOf(second, nextStep));
		// Ten digits fail the phone length check.
		edit(second, R.id.et_car_insurance_tel, "1391234567");
		assertEquals("手机号码位数不对", toastOf(second, nextStep));
		edit(second, R.id.et_car_insurance_tel, PHONE);
		edit(second, R.id.et_car_insurance_chejiahao, "ls1");
		// Chassis and engine numbers need at least four characters: three fail, four pass.
		assertEquals("车架号长度不能低于4位", toastOf(second, nextStep));
		edit(second, R.id.et_car_insurance_chejiahao, "ls12");
		edit(second, R.id.et_car_insurance_madanum, "ea1");
		assertEquals("发动机号长度不能低于4位", toastOf(second, nextStep));
		edit(second, R.id.et_car_insurance_madanum, "ea12");
		assertEquals("登记日期不能为空", toastOf(second, nextStep));
		// Writing the date fields directly lets the test try today, which is refused both as the
		// registration date and as the start date.
		edit(second, R.id.tv_car_insurance_dengjitime, day(0));
		assertEquals("登记日期不能晚于当前日期", toastOf(second, nextStep));
		pickDate(second, R.id.rl_car_insurance_dengjitime);
		// The picker sets the registration date to yesterday.
		assertEquals(day(-1), text(second, R.id.tv_car_insurance_dengjitime));
		assertEquals("保险起期不能为空", toastOf(second, nextStep));
		edit(second, R.id.tv_car_insurance_starttime, day(0));
		assertEquals("保险起期不能早于当前日期", toastOf(second, nextStep));
		pickDate(second, R.id.rl_car_insurance_starttime);
		// Ticking the transfer box makes a transfer date required.
		tap(second, R.id.car_insurance_check_isover);
		assertEquals("过户日期不能为空", toastOf(second, nextStep));
		assertEquals(null, shadowOf(second).getNextStartedActivity());

		pickDate(second, R.id.rl_car_insurance_check_isover);
		tap(second, nextStep);
		ChooseCarBrandActivity brand = next(second, ChooseCarBrandActivity.class);
		// What the page passes on: chassis and engine numbers uppercased, the transfer flag set,
		// and the transfer date as shown.
		InsuranceInfo handedOn = (InsuranceInfo) brand.getIntent().getSerializableExtra("insurance");
		assertEquals("LS12", handedOn.chassis_number);
		assertEquals("EA12", handedOn.engine_number);
		assertTrue(handedOn.isTransfer);
		assertEquals(text(second, R.id.tv_car_insurance_isovertime), handedOn.transfer_time);
	}

	@Test
	public void brandSearchNeedsATermAndAChosenModel() {
		TestSupport.loginNewUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCarBrandActivity.class)
				.putExtra("insurance", insurance(false, false));
		ChooseCarBrandActivity brand = Robolectric.buildActivity(ChooseCarBrandActivity.class, intent).setup().get();
		ListView models = (ListView) brand.findViewById(R.id.car_model_list);
		// Next step starts disabled, before any search.
		assertFalse(brand.findViewById(R.id.btn_car_insurance).isEnabled());
		// Searching with an empty term is refused.
		assertEquals("品牌车型为空！", toastOf(brand, R.id.search_layout));

		edit(brand, R.id.brand_edit, "大众");
		tap(brand, R.id.search_layout);
		waitDialogGone();
		assertEquals(2, items(models));
		// A term with no matches empties the list, keeps next step disabled and shows an
		// empty-result toast.
		edit(brand, R.id.brand_edit, "xyz");
		tap(brand, R.id.search_layout);
		waitDialogGone();
		assertEquals(0, items(models));
		assertFalse(brand.findViewById(R.id.btn_car_insurance).isEnabled());
		assertEquals("品牌查询结果为空", ShadowToast.getTextOfLatestToast());
		// Tapping next step with no model shows a toast and starts nothing.
		assertEquals("未选择品牌车型", toastOf(brand, R.id.btn_car_insurance));
		assertEquals(null, shadowOf(brand).getNextStartedActivity());

		edit(brand, R.id.brand_edit, "卡罗拉");
		tap(brand, R.id.search_layout);
		waitDialogGone();
		// One match; next step then passes that model's vehicleSelectId on in the insurance extra.
		assertEquals(1, items(models));
		tap(brand, R.id.btn_car_insurance);
		InsuranceOfferActivity offer = next(brand, InsuranceOfferActivity.class);
		assertEquals("FT-KLL-2014",
				((InsuranceInfo) offer.getIntent().getSerializableExtra("insurance")).brand_model.vehicleSelectId);
	}
}
