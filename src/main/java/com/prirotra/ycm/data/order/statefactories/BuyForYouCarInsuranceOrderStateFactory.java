/*
 * Insurance factory for buy-for-you car orders, extending the insurance base with a
 * valuate-and-delete state for to-valuate and its own to-pay state. To-service and cancel-refused
 * codes yield null, so this family has no state object for those codes.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.BuyForYouCarInsuranceToPayOrderState;
import com.prirotra.ycm.data.order.states.ToValuateAndDeleteOrderState;

public class BuyForYouCarInsuranceOrderStateFactory extends
		BaseInsuranceOrderStateFactory {
	
	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// No to-service state exists for this family, so that code resolves to null.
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
		// The buy-for-you to-pay state is the only class specific to this factory, and it takes
		// the listener like the others.
		IOrderState orderState = new BuyForYouCarInsuranceToPayOrderState(order,
				stateName, code, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// Restating the inherited null keeps cancel-refused empty even though the override is
		// explicit.
		return null;
	}
	
}
