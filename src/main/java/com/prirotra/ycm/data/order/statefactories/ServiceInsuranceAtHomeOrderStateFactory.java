/*
 * Service factory for insurance at home. To-service maps to a state without online payment, and
 * the to-pay, cancel-refused and applying-to-cancel codes yield null; other hooks come from the
 * service base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ToServiceNoOnlinePayOrderState;

public class ServiceInsuranceAtHomeOrderStateFactory extends
		BaseServiceOrderStateFactory {
	
	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// The no-online-pay variant is used here, whereas the at-home maintenance factories build
		// ToServiceOrderState.
		IOrderState orderState = new ToServiceNoOnlinePayOrderState(order, stateName,
				stateCode, actionListener);
		return orderState;
	}

	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// With no to-pay state, this family's orders get no state object for the to-pay code.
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
