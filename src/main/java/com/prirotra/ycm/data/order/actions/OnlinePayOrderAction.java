/*
 * Opens the payment screen for an order by gathering the price, coin, coupon and pay-mode fields
 * that PayActivity receives as intent extras. execute chooses where those fields come from by
 * order type and class. A ListOrder of insurance, violation-payment or at-home service type first
 * fetches its detail from the web API behind a progress dialog, and the matching listener hands
 * the result to gotoPay. Any other order object already holds the fields and goes straight to
 * gotoPay. execute stores the host Activity in act, which the listeners and gotoPay read later, so
 * execute must run before any of them.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.activities.PayActivity;
import com.prirotra.ycm.activities.SurfInternetActivity;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceAppointDetail;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.common.webapi.OrderPay;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderDetails;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.InsuranceOrderInfo;
import com.prirotra.ycm.data.order.ListOrder;
import com.prirotra.ycm.data.order.interfaces.IMaintainceHomeReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IMaintainceStoreReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单操作： 线上支付
 */
public class OnlinePayOrderAction extends AbstractOrderAction {

	/**
	 * Each detail request is built on first use with mOrder's ID and kept for later executes.
	 */
	private OrderInsuranceDetail insurancequest;
	private ViolationsPaymentOrderDetails violationsrequest;
	private MaintenanceAppointDetail maintenancerequest;

	/**
	 * Set on every execute from the clicked view's context; the async listeners use it after the
	 * request returns, both to show errors and to start PayActivity.
	 */
	private Activity act;

	/**
	 * Maps the insurance detail into gotoPay, using sumPremium as the total and the label 车险. A
	 * failed or null response shows the server message with a fallback text. The progress dialog
	 * opened in execute is closed on both paths.
	 */
	private IRestApiListener<OrderInsuranceDetail.Response> insuranceDetailRequestlistener = new IRestApiListener<OrderInsuranceDetail.Response>() {

		@Override
		public void onSuccess(int statusCode, OrderInsuranceDetail.Response response) {

			if (response != null && response.isSuccess()){
				gotoPay(response.getResult().id,
						response.getResult().order_id,
						response.getResult().sumPremium,
						response.getResult().coin_totalPrice,
						response.getResult().coupon_list,
						"车险",
						response.getResult().pay_mode,
						response.getResult().used_coupon_name,
						response.getResult().car_coin_used,
						response.getResult().used_coupon_id,
						response.getResult().car_coin_total,
						response.getResult().car_coin_available,
						response.getResult().rmb_pay_fee);
			} else {
				Utils.showWebApiMessage(act, response, "获取订单信息失败");
			}

			Utils.cancelProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Throwable throwable, OrderInsuranceDetail.Response response) {
			Utils.showWebApiMessage(act, response, "获取订单信息失败");
			Utils.cancelProgressDialog();
		}
	};

	/**
	 * Same mapping as the insurance listener, except that it takes totalPrice as the total and
	 * labels the goods 违章代缴.
	 */
	private IRestApiListener<ViolationsPaymentOrderDetails.Response> violationDetailRequestListener = new IRestApiListener<ViolationsPaymentOrderDetails.Response>(){

		@Override
		public void onSuccess(int statusCode, ViolationsPaymentOrderDetails.Response response) {

			if (response != null && response.isSuccess()){
				gotoPay(response.getResult().id,
						response.getResult().order_id,
						response.getResult().totalPrice,
						response.getResult().coin_totalPrice,
						response.getResult().coupon_list,
						"违章代缴",
						response.getResult().pay_mode,
						response.getResult().used_coupon_name,
						response.getResult().car_coin_used,
						response.getResult().used_coupon_id,
						response.getResult().car_coin_total,
						response.getResult().car_coin_available,
						response.getResult().rmb_pay_fee);
			} else {
				Utils.showWebApiMessage(act, response, "获取订单信息失败");
			}

			Utils.cancelProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Throwable throwable, ViolationsPaymentOrderDetails.Response response) {
			Utils.showWebApiMessage(act, response, "获取订单信息失败");
			Utils.cancelProgressDialog();
		}};

	/**
	 * This listener also requires a non-null result before reading it field by field. The detail
	 * has no coin totals, so total and available car coins are passed as 0 and the cash fee equals
	 * totalPrice; for example, a 300.0 order reaches PayActivity with rmb_pay_fee 300.0 and 0
	 * coins available.
	 */
	private IRestApiListener<MaintenanceAppointDetail.Response> maintAppointDetailRequestListener = new IRestApiListener<MaintenanceAppointDetail.Response>(){

		@Override
		public void onSuccess(int statusCode, MaintenanceAppointDetail.Response response) {

			if (response != null && response.isSuccess() && response.getResult() != null){
				gotoPay(response.getResult().id,
						response.getResult().order_id,
						response.getResult().totalPrice,
						response.getResult().coin_totalPrice,
						response.getResult().coupon_list,
						response.getResult().goods_name,
						response.getResult().pay_mode,
						response.getResult().used_coupon_name,
						response.getResult().car_coin_used,
						response.getResult().used_coupon_id,
						0,
						0,
						response.getResult().totalPrice);
			} else {
				Utils.showWebApiMessage(act, response, "获取订单信息失败");
			}

			Utils.cancelProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Throwable throwable, MaintenanceAppointDetail.Response response) {
			Utils.showWebApiMessage(act, response, "获取订单信息失败");
			Utils.cancelProgressDialog();
		}
	};


	public OnlinePayOrderAction(IOrderInfo order, IOrderAction.IOrderActionListener actionListener) {
		super(order, "线上支付", actionListener);
	}

	@Override
	public void execute(View v, int positionInParent) {
		// The cast assumes the view sits in an Activity, which startActivityForResult in gotoPay
		// requires.
		act = (Activity) v.getContext();

		String type = mOrder.getOrderType();

		// The insurance types are compared with the literal first, so a null type does not throw
		// here.
		if ("auto_insurance_new".equals(type) || "auto_insurance_old".equals(type) ||
				"insurance_old".equals(type) || "insurance_new".equals(type) ) {

			if (mOrder instanceof  ListOrder){
				Utils.showProgressDialog(act, "请稍后");
				// A repeat tap cancels the pending call on the existing request object and sends
				// it again, rather than creating a second request.
				if (insurancequest != null){
					insurancequest.cancelRequests();
				}else {
					insurancequest = new OrderInsuranceDetail(mOrder.getOrderID());
				}
				insurancequest.asyncRequest(act, insuranceDetailRequestlistener);

			}else{
				// An insurance order that is not a ListOrder must be an InsuranceOrderInfo, or
				// this cast throws ClassCastException.
				InsuranceOrderInfo iorder = (InsuranceOrderInfo) mOrder;
				gotoPay(iorder.getOrderID(),
						iorder.getOrderNo(),
						iorder.sumPremium(),
						iorder.getCoinTotalPrice(),
						iorder.getCouponList(),
						"车险",
						iorder.getPayMode(),
						iorder.getUsedCouponName(),
						iorder.getCarCoinUsed(),
						iorder.getUsedCouponId(),
						iorder.getCarCoinsTotal(),
						iorder.getCarCoinsAvailable(),
						iorder.getRmbPayFee());
			}
		}
		else {


			// List entries carry only summary data, so their payment fields are fetched first. A
			// ListOrder of any other type, such as to_store_service, gets no dialog and no
			// navigation.
			if (mOrder instanceof ListOrder) {

				if (type.equals("illegal_payment")) {
					Utils.showProgressDialog(act, "请稍后");

					if (violationsrequest != null) {
						violationsrequest.cancelRequests();
					} else {
						violationsrequest = new ViolationsPaymentOrderDetails(mOrder.getOrderID());
					}
					violationsrequest.asyncRequest(act, violationDetailRequestListener);
				} else if (type.equals("to_door_service") || type.equals("to_door_append_service")) {

					Utils.showProgressDialog(act, "请稍后");
					if (maintenancerequest != null) {
						maintenancerequest.cancelRequests();
					} else {
						maintenancerequest = new MaintenanceAppointDetail(mOrder.getOrderID());
					}
					maintenancerequest.asyncRequest(act, maintAppointDetailRequestListener);
				}
			} else {
				// goods_name stays null for types not matched below; the home and store service
				// casts require mOrder to implement the matching interface.
				String goods_name = null;

				if (type.equals("illegal_payment")) {
					goods_name = "违章代缴";
				} else if (type.equals("to_door_service") || type.equals("to_door_append_service")) {
					goods_name = ((IMaintainceHomeReservasionOrderInfo) mOrder).getGoodsName();
				} else if (type.equals("to_store_service")) {
					goods_name = ((IMaintainceStoreReservasionOrderInfo) mOrder).getGoodsName();
				}

				gotoPay(mOrder.getOrderID(),
						mOrder.getOrderNo(),
						mOrder.getTotalPrice(),
						mOrder.getCoinTotalPrice(),
						mOrder.getCouponList(),
						goods_name,
						mOrder.getPayMode(),
						mOrder.getUsedCouponName(),
						mOrder.getCarCoinUsed(),
						mOrder.getUsedCouponId(),
						mOrder.getCarCoinsTotal(),
						mOrder.getCarCoinsAvailable(),
						mOrder.getRmbPayFee());
			}
		}
	}

	/**
	 * Packs the payment fields into extras under fixed keys that PayActivity reads. The coupon
	 * list must be a Serializable List implementation for the cast to succeed. usedCouponID may be
	 * null and is sent as a boxed Long. SINGLE_TOP reuses a PayActivity already on top instead of
	 * stacking another one.
	 */
	protected void gotoPay(long id, String order_no, double totalPrice, double coin_totalPrice, List<CouponList.CouponListInfoResult.CouponListInfo> coupon_list,
						   String goods_name, String pay_mode, String used_coupon_name, int car_coin_used, Long usedCouponID, int total_car_coins,
						   int availabe_car_coins, double rmb_pay_fee){

		Intent intent = new Intent(act, PayActivity.class);
		intent.putExtra("order_id", id);
		intent.putExtra("order_no", order_no);
		intent.putExtra("totalPrice", totalPrice);
		intent.putExtra("coin_totalPrice", coin_totalPrice);
		intent.putExtra("coupon_list", (Serializable) coupon_list);
		intent.putExtra("goods_name", goods_name);
		intent.putExtra("pay_mode", pay_mode);
		intent.putExtra("used_coupon_name", used_coupon_name);
		intent.putExtra("used_coupon_id", usedCouponID);
		intent.putExtra("car_coin_used", car_coin_used);
		intent.putExtra("total_car_coins", total_car_coins);
		intent.putExtra("available_car_coins", availabe_car_coins);
		intent.putExtra("rmb_pay_fee", rmb_pay_fee);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The result returns to act's onActivityResult.
		act.startActivityForResult(intent, RequestCode.REQUEST_CODE_ONLINEPAY);
	}

//******    直接支付   *******//
	private void orderPay(final Activity context){
		Utils.showProgressDialog(context, "订单支付中......");
		OrderPay request = new OrderPay(mOrder.getOrderNo(), null, "tianan", null, null);
		request.asyncRequest(context, new IRestApiListener<OrderPay.Response>() {
			@Override
			public void onSuccess(int statusCode, OrderPay.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()){
					if (response.getResult() != null){
						if (StringUtils.isNotEmpty(response.getResult().data)){

							Intent intent = new Intent();
							intent.setClass(context, SurfInternetActivity.class);
							intent.putExtra("title", "天安支付");
							intent.putExtra("url", response.getResult().data);
							context.startActivityForResult(intent, RequestCode.REQUEST_CODE_ONLINEPAY);
						}
					}
				}
				else{
					Utils.showWebApiMessage(context,response, "订单支付失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, OrderPay.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(context,response, "订单支付失败");
			}
		});
	}
}
