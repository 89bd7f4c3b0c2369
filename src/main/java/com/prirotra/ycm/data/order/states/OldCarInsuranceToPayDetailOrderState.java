/*
 * State for the pending-payment detail view of an agency insurance order, registering online pay
 * and cancel.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 代办保险待支付页面状态
 *
 */
public class OldCarInsuranceToPayDetailOrderState extends AbstractOrderState 
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public OldCarInsuranceToPayDetailOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// Base fields must be set before the actions, as Java demands super first.
		super(order, name, state);

		// Same two actions in the same order as ToPayOrderState, sharing one listener for both.
		addAction(new OnlinePayOrderAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
