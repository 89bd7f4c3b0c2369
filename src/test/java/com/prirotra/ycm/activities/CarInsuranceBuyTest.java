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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 19: buying car insurance, from the home tile to the created order. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceBuyTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void buyCarInsuranceFromTheHomeTile() {
		TestSupport.loginNewUser();
		addAddress("人民路1号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.home_function_insurance);
		CarInsuranceDirectSellingFirstActivity first = next(main, CarInsuranceDirectSellingFirstActivity.class);
		waitDialogGone();

		tap(first, R.id.rl_car_insurance_city_title_first);
		ShadowActivity.IntentForResult cityRequest = forResult(first);
		SideChooseCityActivity side = Robolectric.buildActivity(SideChooseCityActivity.class, cityRequest.intent).setup().get();
		ListView provinces = (ListView) side.findViewById(R.id.lv);
		View beijingRow = provinces.getAdapter().getView(1, null, provinces);
		ListView cities = (ListView) beijingRow.findViewById(R.id.side_chooseprovince_name_listitem);
		cities.performItemClick(null, 0, 0);
		giveResult(first, cityRequest, side);
		assertEquals("北京市", text(first, R.id.tv_car_insurance_city_first));
		assertEquals("京", text(first, R.id.btn_insurance_carnum_first));

		edit(first, R.id.et_car_insurance_name_first, "张三");
		tap(first, R.id.car_insurance_check_first);
		tap(first, R.id.btn_car_insurance_first);
		CarInsuranceDirectSellingActivity second = next(first, CarInsuranceDirectSellingActivity.class);
		assertEquals("新车未上牌", text(second, R.id.et_car_insurance_carnum));

		edit(second, R.id.et_car_insurance_idcard, ID_CARD);
		edit(second, R.id.et_car_insurance_tel, PHONE);
		edit(second, R.id.et_car_insurance_chejiahao, "lsvab1234");
		edit(second, R.id.et_car_insurance_madanum, "ea1234");
		pickDate(second, R.id.rl_car_insurance_dengjitime);
		pickDate(second, R.id.rl_car_insurance_starttime);
		assertEquals(day(1), text(second, R.id.tv_car_insurance_starttime));
		tap(second, R.id.btn_car_insurance);
		ChooseCarBrandActivity brand = next(second, ChooseCarBrandActivity.class);

		edit(brand, R.id.brand_edit, "大众");
		tap(brand, R.id.search_layout);
		waitDialogGone();
		assertEquals(2, items((ListView) brand.findViewById(R.id.car_model_list)));
		tap(brand, R.id.btn_car_insurance);
		InsuranceOfferActivity offer = next(brand, InsuranceOfferActivity.class);

		ShadowActivity.IntentForResult compare = forResult(offer);
		assertEquals(InsuranceCompareActivity.class.getName(), compare.intent.getComponent().getClassName());
		shadowOf(offer).receiveResult(compare.intent, Activity.RESULT_OK, null);
		assertFalse(offer.isFinishing());
		Button nextStep = (Button) offer.findViewById(R.id.insurance_offer_btn);
		TestSupport.waitFor("quote", () -> nextStep.isEnabled());
		tap(nextStep);
		NewCarInsuredCompletionActivity parties = next(offer, NewCarInsuredCompletionActivity.class);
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
		for (Activity step : new Activity[] {first, second, brand, offer, parties, confirm}) {
			assertTrue(step.getClass().getSimpleName() + " still open", step.isFinishing());
		}

		InsuranceOrderGenerateActivity order = next(confirm, InsuranceOrderGenerateActivity.class);
		waitDialogGone();
		assertEquals("推荐型", text(order, R.id.insurance_type));
		assertTrue(text(order, R.id.owner_license_plate).contains("新车未上牌"));
		long orderId = ((OrderInsuranceDetail.OrderInsuranceDetailResult) order.getIntent().getSerializableExtra("insurance")).id;

		tapButton(order, R.id.order_detail_buttons_area, "线上支付");
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getLongExtra("order_id", 0));
		assertEquals(detail(orderId).sumPremium, pay.getDoubleExtra("totalPrice", 0), 0.001);

		edit(order, R.id.choose_server_edit, "1");
		tapButton(order, R.id.order_detail_buttons_area, "指定服务兵");
		waitDialogGone();
		assertEquals("张师傅", detail(orderId).waiter_true_name);
	}
}
