/*
 * Car-insurance factory for the order detail page: it inherits every hook and replaces only the
 * to-pay state.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.OldCarInsuranceToPayDetailOrderState;

public class CarInsuranceOrderDetailStateFactory extends
		CarInsuranceOrderStateFactory {

	/**
	 * Only the to-pay hook differs from CarInsuranceOrderStateFactory, so the list and detail
	 * views share every other state.
	 */
	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// 被淘汰的订单详情页
		IOrderState orderState = new OldCarInsuranceToPayDetailOrderState(order,
				stateName, code, actionlistener);
		return orderState;
	}
}
