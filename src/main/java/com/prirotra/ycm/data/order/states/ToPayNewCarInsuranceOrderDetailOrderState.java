/*
 * State for a new car insurance order awaiting payment, registering online pay, a charge through a
 * specified service person, and cancel.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.actions.SpecifyServicePersonalChargeAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * Unlike its siblings it has no class comment; the three actions share one order and one listener.
 */
public class ToPayNewCarInsuranceOrderDetailOrderState extends AbstractOrderState 
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToPayNewCarInsuranceOrderDetailOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		super(order, name, state);
		addAction(new OnlinePayOrderAction(order, actionlistener));
		// Sits between pay and cancel, so the state holds its actions in the order pay,
		// service-person charge, cancel.
		addAction(new SpecifyServicePersonalChargeAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
