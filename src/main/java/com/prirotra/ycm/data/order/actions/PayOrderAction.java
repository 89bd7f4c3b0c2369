/*
 * Order action labelled 支付, built on AbstractOrderAction; its execute body is empty, so tapping it
 * starts no request or screen.
 */
package com.prirotra.ycm.data.order.actions;

import android.view.View;

import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 订单操作： 支付
 */
public class PayOrderAction extends AbstractOrderAction {
	
	public PayOrderAction(IOrderInfo IOrder, IOrderAction.IOrderActionListener actionListener) {
		super(IOrder, "支付", actionListener);
	}
	
	public void execute(View v, int positionInParent){
	}
}
