/*
 * Awaiting-review state that also allows deleting, built by extending ToValuateOrderState.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.actions.DeleteOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 待评价且可删除的订单状态
 *
 */
public class ToValuateAndDeleteOrderState extends ToValuateOrderState
{

	public ToValuateAndDeleteOrderState(IOrderInfo order, String name,
			int state, IOrderAction.IOrderActionListener listener) 
	{
		// The parent constructor has already added the valuate action, so this state ends up with
		// valuate first and then delete.
		super(order, name, state, listener);
		addAction(new DeleteOrderAction(order, listener));
	}

}
