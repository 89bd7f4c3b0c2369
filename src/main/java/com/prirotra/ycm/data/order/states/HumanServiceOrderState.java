package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.DeleteOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 人工服务状态类，执行删除操作
 *
 */
public class HumanServiceOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public HumanServiceOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The state does not keep the listener. Only the delete action receives it.
		super(order, name, state);
		
		// Human-service orders offer deletion as their single action.
		addAction(new DeleteOrderAction(order, actionlistener));
	}
}
