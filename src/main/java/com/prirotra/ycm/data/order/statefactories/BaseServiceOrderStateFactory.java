/*
 * Builds the order-state objects shared by the service order factories, passing each hook's order,
 * name, code and listener into a state constructor. Canceled, complete and valuated codes all
 * produce a CanceledOrderState, and to-valuate produces a ToValuateAndDeleteOrderState. Unknown,
 * paid, bargain and human-service codes yield null. The at-home and at-store subclasses supply the
 * to-service, to-pay, cancel-refused and applying-to-cancel states.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.AbstractOrderStateFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.CanceledOrderState;
import com.prirotra.ycm.data.order.states.ToValuateAndDeleteOrderState;

public abstract class BaseServiceOrderStateFactory extends
		AbstractOrderStateFactory {

	@Override
	public IOrderState createCanceledOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createToValuateOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Defining to-valuate here gives every service factory the same valuate-and-delete state,
		// whereas each insurance factory defines its own.
		IOrderState orderState = new ToValuateAndDeleteOrderState(order, stateName,
				code, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createCompleteOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Complete orders reuse CanceledOrderState, the same class built for canceled and valuated
		// codes.
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createUnknownOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		return null;
	}

	@Override
	public IOrderState createValuatedOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createPaidOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		return null;
	}

	@Override
	public IOrderState createBargainOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		return null;
	}
	
	@Override
	public IOrderState createHumanServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// Service orders get null for the human-service code, unlike the insurance base, which
		// builds a HumanServiceOrderState.
		return null;
	}

}
