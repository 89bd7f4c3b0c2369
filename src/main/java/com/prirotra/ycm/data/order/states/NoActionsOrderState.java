package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 没有动作的订单状态
 *
 */
public class NoActionsOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public NoActionsOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener is accepted but never used. No action is added, so this state offers none.
		super(order, name, state);
	}
}
