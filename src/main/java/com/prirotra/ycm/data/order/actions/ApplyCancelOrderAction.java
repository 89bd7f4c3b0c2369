/*
 * Opens the cancellation-request screen for one order, passing the order's ID, number and add time
 * as intent extras. It then waits for that screen's result under a fixed request code, and makes
 * no network call itself.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.activities.ApplyCancelOrderActivity;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

public class ApplyCancelOrderAction extends AbstractOrderAction {

	public ApplyCancelOrderAction(IOrderInfo order,
			IOrderAction.IOrderActionListener actionListener) {
		super(order, "申请取消订单", actionListener);
	}

	@Override
	public void execute(View v, int positionInParent) {
		// The view's context must be an Activity itself, since the result is requested through it.
		Activity act = (Activity)v.getContext();
		Intent intent = new Intent(act, ApplyCancelOrderActivity.class);
		// The extras are read from the order at tap time, so they reflect its current values.
		intent.putExtra("orderid", mOrder.getOrderID());
		intent.putExtra("order_no", mOrder.getOrderNo());
		intent.putExtra("order_add_time", mOrder.getAddTime());
		// The hosting activity's onActivityResult receives this screen's result.
		act.startActivityForResult(intent, RequestCode.REQUEST_CODE_APPLY_CANCEL);
	}

}
