/*
 * State for an insurance order awaiting payment, offering online pay and cancel, both bound to the
 * same order and listener.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 保险受理待支付状态
 *
 */
public class CarInsuranceToPayOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public CarInsuranceToPayOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// Java requires the base constructor first, so order, name and state are stored before any
		// action is added.
		super(order, name, state);
		
		// Pay is registered before cancel; these two calls fix the order in which the state holds
		// its actions.
		addAction(new OnlinePayOrderAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
