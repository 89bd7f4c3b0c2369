package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.ValuateOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 待评订单状态类
 *
 */
public class ToValuateOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToValuateOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener is not stored by the state. It goes only to the action below.
		super(order, name, state);
		
		// Subclasses call this constructor first, so valuate is always added before any action of
		// their own.
		addAction(new ValuateOrderAction(order, actionlistener));
	}
}
