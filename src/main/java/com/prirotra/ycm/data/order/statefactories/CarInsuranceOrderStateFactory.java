/*
 * Insurance factory for car orders. To-valuate uses the valuate-and-delete state and to-pay uses a
 * car-insurance to-pay state; to-service yields null, and the other codes come from the insurance
 * base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.CarInsuranceToPayOrderState;
import com.prirotra.ycm.data.order.states.ToValuateAndDeleteOrderState;

public class CarInsuranceOrderStateFactory extends BaseInsuranceOrderStateFactory {
	
	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// Car insurance orders have no to-service state, so this code resolves to null.
		return null;
	}

	@Override
	public IOrderState createToValuateOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		IOrderState orderState = new ToValuateAndDeleteOrderState(order, stateName,
				code, actionlistener);
		return orderState;
	}
	
	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// The list-view to-pay state here is replaced by CarInsuranceOrderDetailStateFactory when
		// building the detail page.
		IOrderState orderState = new CarInsuranceToPayOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}
	
}
