/*
 * Default pending-payment state: online pay then cancel, both created with the order and the
 * listener passed in. It is Serializable with serialVersionUID 1L, so the version stays fixed
 * unless the class changes in an incompatible way.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

import java.io.Serializable;

/**
 * 待支付订单状态类
 *
 */
public class ToPayOrderState extends AbstractOrderState implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToPayOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// Sets order, name and state in the base before the actions are registered.
		super(order, name, state);
		
		// Pay is registered first and cancel second; other factories, such as the violation one,
		// rely on this class for to-pay orders.
		addAction(new OnlinePayOrderAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
