package com.prirotra.ycm.data.order.states;

import com.prirotra.ycm.data.order.AbstractOrderState;
import com.prirotra.ycm.data.order.actions.OnlinePayOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 代买车险待支付状态，只能在线支付
 *
 */
public class BuyForYouCarInsuranceToPayOrderState extends AbstractOrderState
{
	/**
	 * 构造函数
	 * @param order 订单对象
	 * @param name 状态名称
	 * @param state 订单状态
	 * @param actionlistener 订单操作监听器
	 */
	public BuyForYouCarInsuranceToPayOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// The state does not keep the listener. Only the action below receives it.
		super(order, name, state);
		
		// Online payment is the only action added. This state offers no cancel action.
		addAction(new OnlinePayOrderAction(order, actionlistener));
	}
}
