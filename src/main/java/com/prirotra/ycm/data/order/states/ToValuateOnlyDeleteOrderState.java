package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.DeleteOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 待评状态类，执行删除操作
 *
 */
public class ToValuateOnlyDeleteOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToValuateOnlyDeleteOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener is handed to the action. The base state is built without it.
		super(order, name, state);
		
		// Unlike ToValuateOrderState, this state offers deletion only. No valuate action is added.
		addAction(new DeleteOrderAction(order, actionlistener));
	}
}
