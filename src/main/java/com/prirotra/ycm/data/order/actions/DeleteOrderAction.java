/*
 * Deletes an order for the user with an async server request, showing a progress dialog while it
 * runs. The outcome goes to the listener as 0 for success or 1 for failure, together with the view
 * and list position. Unlike cancelling, the order object's state is not changed here.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceAppointOrderDeleteByUser;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

public class DeleteOrderAction extends AbstractOrderAction {
	private static String Tag = "DeleteOrderAction";

	public DeleteOrderAction(IOrderInfo order,
			IOrderAction.IOrderActionListener actionListener) {
		super(order, "删除订单", actionListener);
	}

	@Override
	public void execute(final View v, final int positionInParent) {
		// Final so the anonymous callback can show toasts on this activity.
		final Activity act = (Activity)v.getContext();
		Utils.showProgressDialog(act, "正在删除订单");
		InsuranceAppointOrderDeleteByUser deleteRequest = new InsuranceAppointOrderDeleteByUser(mOrder.getOrderID());
		deleteRequest.asyncRequest(act, new IRestApiListener<InsuranceAppointOrderDeleteByUser.Response>() {

			@Override
			public void onSuccess(int statusCode,
					InsuranceAppointOrderDeleteByUser.Response response) {
				Utils.cancelProgressDialog();
				// A null response is treated the same as an unsuccessful one.
				if (response != null && response.isSuccess()) {
					mActionListener.onDeleteOrderResult(mOrder, 0, v, positionInParent);
				} else {
					// On failure the user sees a toast and the listener still gets a result, so
					// callers can react either way.
					Utils.ShowToast(act, "删除订单失败！", Toast.LENGTH_LONG);
					mActionListener.onDeleteOrderResult(mOrder, 1, v, positionInParent);
				}
				
			}

			@Override
			public void onFailure(
					int statusCode,
					Throwable throwable,
					InsuranceAppointOrderDeleteByUser.Response response) {
				// A transport failure ends the same way as an unsuccessful reply: the dialog is
				// closed, a toast is shown and the code is 1.
				Utils.cancelProgressDialog();
				Utils.ShowToast(act, "删除订单失败！", Toast.LENGTH_LONG);
				mActionListener.onDeleteOrderResult(mOrder, 1, v, positionInParent);
			}
	    });
	}

}
