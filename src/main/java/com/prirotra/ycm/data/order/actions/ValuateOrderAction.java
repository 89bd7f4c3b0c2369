/*
 * Opens ScoreEvaluationActivity for the order, passing the order and goods IDs plus the assigned
 * waiter's name, photo URL and phone, and waits for a result under REQUEST_CODE_VALUATEORDER.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.activities.ScoreEvaluationActivity;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 订单操作： 评价
 */
public class ValuateOrderAction extends AbstractOrderAction {
	
	public ValuateOrderAction(IOrderInfo order, IOrderAction.IOrderActionListener actionListener) {
		super(order, "评价", actionListener);
	}
	
	public void execute(View v, int positionInParent){
		Activity act = (Activity) v.getContext();

		Intent intent = new Intent(act, ScoreEvaluationActivity.class);

		intent.putExtra("order_id", mOrder.getOrderID());
		intent.putExtra("goods_id", mOrder.getGoodsID());

		String name = null;
		String photoUrl = null;
		String mobile = null;

        // Order types without waiter details throw UnsupportedOperationException. Values read
        // before the throw are kept, so if the photo getter throws, the name is still sent while
        // photo and phone stay null.
        try {
            name = mOrder.getWaiterTrueName();
            photoUrl = mOrder.getWaiterPhoto();
            mobile = mOrder.getWaiterMobile();
        }catch (UnsupportedOperationException e){
        }

		intent.putExtra("waiter_name", name);
		intent.putExtra("waiter_photo_url", photoUrl);
		intent.putExtra("waiter_phone", mobile);

		// The result returns to the host activity.
		act.startActivityForResult(intent, RequestCode.REQUEST_CODE_VALUATEORDER);
	}
}
