/*
 * State that requires online payment and still allows cancelling, registering pay then cancel.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 必须在线支付并且在线取消订单状态
 *
 */
public class ToPayOnlineCancelableOrderState extends AbstractOrderState 
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToPayOnlineCancelableOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The base constructor runs first, as Java requires, before the actions are attached.
		super(order, name, state);
		// Same pair and order as ToPayOrderState, but this class is not Serializable.
		addAction(new OnlinePayOrderAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
