package com.prirotra.ycm.activities;

import static org.junit.Assert.assertTrue;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.CarCoinBuy;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo;
import com.prirotra.ycm.common.webapi.InsuranceModelSave;
import com.prirotra.ycm.common.webapi.MaintenanceAppointDetail;
import com.prirotra.ycm.common.webapi.MaintenanceAppointOrder;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointOrder;
import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.common.webapi.OrderStatusUpdate;
import com.prirotra.ycm.common.webapi.RedEnvelopeList;
import com.prirotra.ycm.common.webapi.RedEnvelopeOpenUp;
import com.prirotra.ycm.common.webapi.SetTradingPassword;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderDetails;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderSubmit;
import com.prirotra.ycm.common.webapi.ViolationsSearch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import standin.appserver.AppServer;

/**
 * Orders for the order tests, booked through the app's own requests as the booking screens send them
 * (a logged-in user is needed).
 */
final class OrderFixtures {

	private OrderFixtures() {
	}

	/** Sends the request, waits for its reply and requires it to succeed. */
	static <R extends BaseRestApi.Response<?>> R call(BaseRestApi<?, R> api) {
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
		TestSupport.waitFor(api.getClass().getSimpleName(), () -> reply.get() != null);
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
		return reply.get();
	}

	private static int plates;

	/** A car of the logged-in user (model 1, Suzhou), with a plate of its own; returns its id. */
	static long addCar() {
		String plate = String.format("苏E%05d", (System.nanoTime() / 1000 + ++plates) % 100000);
		return call(new CarAdd("大众 朗逸", plate, "LSVAA4180E2000001", "E000001", 1, new Date(), "张三", "13900000000", true,
				"320500")).getResult().id;
	}

	/** A home-visit maintenance order (基础保养, to pay, 10). */
	static MaintenanceAppointDetail.MaintenanceAppointDetailResult homeOrder(long carId) {
		return call(new MaintenanceAppointOrder(carId, "苏州市姑苏区金门路1号", "张三", "13900000000",
				new Date(System.currentTimeMillis() + 86400000L), 1, 1, null, null, 320508, 2)).getResult();
	}

	/** An in-store maintenance order (to be served, paid face to face, 21); returns its reply. */
	static Map<String, Object> storeOrder(long carId) {
		return call(new MaintenanceShopAppointOrder(carId, 1, "张三", "13900000000",
				new Date(System.currentTimeMillis() + 86400000L), 1)).getResult();
	}

	/** A violation payment order for the car's violations, paid by the owner himself (to pay, 10). */
	static ViolationsPaymentOrderDetails.RescueOrderDetail violationOrder(long carId) {
		List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> payable = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
		for (ViolationsSearch.ViolationsListResult.ViolationsDetailInfo v : call(new ViolationsSearch(carId, null)).getResult().list) {
			if (v.can_pay) {
				payable.add(v);
			}
		}
		return call(new ViolationsPaymentOrderSubmit(carId, true, null, null, payable, null, null, null, 2)).getResult();
	}

	/** A directly sold insurance order for a new car (recommended package, to pay, 10). */
	static OrderInsuranceDetail.OrderInsuranceDetailResult newCarInsuranceOrder() {
		String uuid = "T" + System.nanoTime();
		call(new InsuranceModelSave("0000", uuid, "0", null, "320500", "苏州市", null, null, null, null, null, "大众速腾", null,
				null, null, false, null));
		InsuranceMealPriceInfo.InsuranceMealPriceInfoResult quote = call(new InsuranceMealPriceInfo("0000", uuid, "auto_insurance_recommend",
				"DZ-ST-2014A", null)).getResult();
		OrderInsurance.Request.MasterInfo owner = new OrderInsurance.Request.MasterInfo();
		owner.person_name = "张三";
		owner.mobile = DESedeCoder.encrypt("13900000000");
		return call(new OrderInsurance(null, "api", "0000", uuid, quote.logid, null, quote.sySumPremium, quote.jqSumPremium,
				quote.sumTax, quote.jqTaxPremium, quote.sumPremium, owner, owner, owner, null, null, "DZ-ST-2014A", 2, null, null,
				null, 0)).getResult();
	}

	/** The technician reports the service of a paid order done: it waits for the user's rating (41). */
	static void serviceDone(long ofId) {
		call(new OrderStatusUpdate(ofId, 4));
	}

	/** Sets the logged-in user's trade password as the set-password screen does (captcha scene 3). */
	static void setTradePassword(String phone, String password) {
		long transaction = call(new Captcha(DESedeCoder.encrypt(phone), 3)).getResult().transaction_id;
		call(new SetTradingPassword(AppServer.lastCaptcha(phone), Utils.stringToMD5("123456"), Utils.stringToMD5(password),
				transaction));
	}

	/** Buys car coins for the logged-in user and has the payment provider pay for them. */
	static void buyCoins(double amount) {
		AppServer.markPaid(call(new CarCoinBuy(amount)).getResult().order_id);
	}

	/** Opens the logged-in user's red envelopes (a new user's hold a 9-折 maintenance coupon). */
	static void openRedEnvelopes() {
		for (RedEnvelopeList.RedEnvelopeListResult.RedEnvelopeInfo e : call(new RedEnvelopeList()).getResult().list) {
			call(new RedEnvelopeOpenUp(e.id));
		}
	}
}
