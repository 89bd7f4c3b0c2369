/*
 * Starts a phone call to the customer-service number held in the globally loaded parameters; the
 * order is not read and the listener is never called.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

public class CallCustomerServiceOrderAction extends AbstractOrderAction {

	public CallCustomerServiceOrderAction(IOrderInfo mOrder,
			IOrderAction.IOrderActionListener actionListener) {
		super(mOrder, "联系客服", actionListener);
	}

	@Override
	public void execute(View v, int positionInParent) {
		Activity act = (Activity)v.getContext();
		// If the parameters are not loaded yet or the number is empty, the tap does nothing at
		// all.
		if (LoadData.getParams() != null && StringUtils.isNotEmpty(LoadData.getParams().service_number)) {
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadData.getParams().service_number));
			act.startActivity(intent);
		}

	}

}
