/*
 * State for an order awaiting service that needs no online payment, so cancel is its only added
 * action.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 待服务无需在线支付订单状态类
 *
 */
public class ToServiceNoOnlinePayOrderState extends AbstractOrderState 
{

	/**
	 * Unlike ToServiceOrderState, which adds an apply-to-cancel action, this adds a direct cancel.
	 */
	public ToServiceNoOnlinePayOrderState(IOrderInfo order, String name,
			int state, IOrderAction.IOrderActionListener actionlistener) {
		super(order, name, state);
		addAction(new CancelOrderAction(order, actionlistener));
	}

}
