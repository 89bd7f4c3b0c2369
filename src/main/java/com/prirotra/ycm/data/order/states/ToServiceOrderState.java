package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.ApplyCancelOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 待服务的状态类
 *
 */
public class ToServiceOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToServiceOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener reaches only the action. The state does not keep it.
		super(order, name, state);
		
		// Before service, cancelling has to be requested through an apply-cancel action. No direct
		// cancel is offered.
		addAction(new ApplyCancelOrderAction(order, actionlistener));
	}
}
