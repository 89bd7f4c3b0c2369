/*
 * Factory for the new-car insurance detail page: it inherits everything from
 * NewCarInsuranceOrderStateFactory except the to-pay state.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ToPayNewCarInsuranceOrderDetailOrderState;

public class NewCarInsuranceOrderDetailStateFactory extends
		NewCarInsuranceOrderStateFactory {
	
	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Only the to-pay hook changes, so the code-rerouting in the parent's createOrderState
		// still applies on the detail page.
		IOrderState orderState = new ToPayNewCarInsuranceOrderDetailOrderState(order, stateName,
				code, actionlistener);
		return orderState;
	}

}
