package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 一键救援订单取消状态的状态类
 *
 */
public class OneKeyRescureCanceledOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 */
	public OneKeyRescureCanceledOrderState(IOrderInfo order, String name, int state)
	{
		// This constructor takes no listener and adds no action.
		super(order, name, state);
	}
}
