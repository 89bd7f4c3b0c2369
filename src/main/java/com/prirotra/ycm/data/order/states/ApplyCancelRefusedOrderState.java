package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.ApplyCancelOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 申请取消被拒绝状态类
 *
 */
public class ApplyCancelRefusedOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ApplyCancelRefusedOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The state itself does not keep the listener. It is passed only to the action added
		// below.
		super(order, name, state);
		
		// After a refused request, the user can ask to cancel again. The order is not canceled
		// directly.
		addAction(new ApplyCancelOrderAction(order, actionlistener));
	}
}
