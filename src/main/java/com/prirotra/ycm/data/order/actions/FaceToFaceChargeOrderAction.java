/*
 * Asks the server to mark an order as charged face to face, with the action itself serving as the
 * async callback. execute stores the view and list position in fields because the callback methods
 * receive only the response. Each call replaces those fields, so a reply is reported with the view
 * from the latest execute. When the response is both successful and carries a true result, the
 * order moves to the face-to-face charge state and the listener gets 0. Any other outcome shows a
 * server message and gives -1.
 */
package com.prirotra.ycm.data.order.actions;

import android.view.View;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderStatusUpdate;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;

public class FaceToFaceChargeOrderAction extends AbstractOrderAction implements
		IRestApiListener<OrderStatusUpdate.Response> {

	public FaceToFaceChargeOrderAction(IOrderInfo order,
			IOrderAction.IOrderActionListener actionListener) {
		super(order, "当面收取", actionListener);
	}

	@Override
	public void execute(View v, int positionInParent) {
		targetView = v;
		this.positionInParent = positionInParent;
		Utils.showProgressDialog(v.getContext(), "正在处理");
		OrderStatusUpdate request = new OrderStatusUpdate(
				mOrder.getOrderID(),
				Integer.valueOf(OrderStatusUpdate.ORDER_ACTION_FACE_TO_FACE_CHARGE));
		// Passing this routes the reply to onSuccess or onFailure below.
		request.asyncRequest(v.getContext(), this);
	}

	private View targetView;
	private int positionInParent;
	@Override
	public void onFailure(int statusCode, Throwable throwable,
			OrderStatusUpdate.Response response) {
		Utils.cancelProgressDialog();
		Utils.showWebApiMessage(targetView.getContext(), response, "面对面付款请求失败");
		// The listener is null-checked here, so this action also works without one.
		if (mActionListener != null) {
			mActionListener.onFaceToFaceChargeResult(mOrder,
					-1, targetView,
					positionInParent);
		}
	}

	@Override
	public void onSuccess(int statusCode,
			OrderStatusUpdate.Response response) {
		Utils.cancelProgressDialog();
		boolean ok = false;
		// Both the API status and the returned result flag must be true; a successful call with a
		// false result still counts as a failure.
		if (response.isSuccess() && response.getResult()) {
			ok = true;
		}

		if (ok) {
			mOrder.setOrderState(IOrderState.CODE_ORDER_TO_SERVICE_FACE_TO_FACE_CHARGE, mActionListener);
		} else {
			Utils.showWebApiMessage(targetView.getContext(),
					response, "面对面付款请求失败");
		}
		if (mActionListener != null) {
			// This repeats the test behind ok, so the code is 0 exactly when the state was
			// changed.
			mActionListener.onFaceToFaceChargeResult(mOrder,
					(response.isSuccess() && response.getResult()) ? 0
							: -1, targetView,
					positionInParent);
		}
		
	}

}
