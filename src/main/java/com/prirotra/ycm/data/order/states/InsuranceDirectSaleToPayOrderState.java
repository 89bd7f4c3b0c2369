package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.DeleteOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 保险直销待付款状态 执行删除操作
 *
 */
public class InsuranceDirectSaleToPayOrderState extends AbstractOrderState 
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public InsuranceDirectSaleToPayOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The listener goes only to the action. The base state does not receive it.
		super(order, name, state);

		// Although this is a to-pay state, only a delete action is added. No pay action is
		// offered.
		addAction(new DeleteOrderAction(order, actionlistener));
	}
}
