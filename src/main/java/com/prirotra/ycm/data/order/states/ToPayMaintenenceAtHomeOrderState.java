/*
 * State for a home-service order awaiting payment, offering three ways forward: pay online, charge
 * face to face, or cancel.
 */
package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.CancelOrderAction;
import com.prirotra.ycm.data.order.actions.FaceToFaceChargeOrderAction;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 上门服务待付款状态
 *
 */
public class ToPayMaintenenceAtHomeOrderState extends AbstractOrderState 
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public ToPayMaintenenceAtHomeOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// Stores order, name and state in the base before any action is attached.
		super(order, name, state);

		// Registered first, ahead of the face-to-face charge and cancel.
		addAction(new OnlinePayOrderAction(order, actionlistener));
		// The only state in this package that adds FaceToFaceChargeOrderAction, giving a payment
		// choice beside online pay.
		addAction(new FaceToFaceChargeOrderAction(order, actionlistener));
		addAction(new CancelOrderAction(order, actionlistener));
	}
}
