package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 必须在线支付并且不能取消订单类
 *
 */
public class ToPayOnlineNoCancelOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToPayOnlineNoCancelOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener is passed only to the single action below.
		super(order, name, state);
		// Online payment is the sole action. Unlike ToPayOrderState, no cancel action is added.
		addAction(new OnlinePayOrderAction(order, actionlistener));
	}
}
