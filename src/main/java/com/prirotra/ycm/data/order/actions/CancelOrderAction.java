/*
 * Cancels an order on the server. A progress dialog is shown, an async cancel request is sent for
 * the order ID, and the callback closes the dialog and reports to the listener. If the response is
 * present and successful, the order's state is set to canceled before the listener gets result
 * code 0. If the response is unsuccessful or the request fails, a toast is shown and the listener
 * gets 1.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceAppointOrderCancel;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;

public class CancelOrderAction extends AbstractOrderAction {
	private String Tag = "CancelOrderAction";

	public CancelOrderAction(IOrderInfo order,
			IOrderAction.IOrderActionListener listener) {
		super(order, "取消订单", listener);
	}

	@Override
	public void execute(final View v, final int positionInParent) {
		// Declared final so the anonymous callback can use it, along with the view and position.
		final Activity act = (Activity)v.getContext();
		Utils.showProgressDialog(act, "正在取消订单");
		final InsuranceAppointOrderCancel cancleRequest = new InsuranceAppointOrderCancel(mOrder.getOrderID());
		cancleRequest.asyncRequest(act, new IRestApiListener<InsuranceAppointOrderCancel.Response>() {

			@Override
			public void onSuccess(int statusCode,
					InsuranceAppointOrderCancel.Response response) {
				// The dialog is dismissed first in each branch so it never stays on screen after a
				// reply.
				Utils.cancelProgressDialog();
				// A null response counts as a failure, just like an explicit unsuccessful one.
				if (response != null && response.isSuccess()) {
					// The state changes before onCancelOrderResult, so the listener already sees
					// the order as canceled.
					mOrder.setOrderState(IOrderState.CODE_ORDER_CANCELED, mActionListener);
					mActionListener.onCancelOrderResult(mOrder, 0, v, positionInParent);
					Log.d(Tag, "onSuccess response.isSuccess = " + response.isSuccess() + " Msg = " + response.getMsg());
				} else {
					Utils.ShowToast(act, "取消订单失败！", Toast.LENGTH_LONG);
					mActionListener.onCancelOrderResult(mOrder, 1, v, positionInParent);
				}
				
			}

			@Override
			public void onFailure(int statusCode,
					Throwable throwable,
					InsuranceAppointOrderCancel.Response response) {
				Utils.cancelProgressDialog();
				Utils.ShowToast(act, "取消订单失败！", Toast.LENGTH_LONG);
				mActionListener.onCancelOrderResult(mOrder, 1, v, positionInParent);
			}
	    });
	}

}
