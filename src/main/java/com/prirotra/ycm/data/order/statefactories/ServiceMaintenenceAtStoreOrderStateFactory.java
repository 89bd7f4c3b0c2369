/*
 * Service factory for maintenance at the store. To-service maps to a state without online payment,
 * and the to-pay, cancel-refused and applying-to-cancel codes yield null; other hooks come from
 * the service base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ToServiceNoOnlinePayOrderState;

public class ServiceMaintenenceAtStoreOrderStateFactory extends
		BaseServiceOrderStateFactory {
	
	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// Store orders share the no-online-pay to-service state with the insurance-at-home
		// factory.
		IOrderState orderState = new ToServiceNoOnlinePayOrderState(order, stateName,
				stateCode, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// Store orders get no to-pay state object, and the cancel-refused and applying-to-cancel
		// hooks below likewise return null.
		return null;
	}
	
	@Override
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		return null;
	}
	
	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		return null;
	}
}
