/*
 * Builds the order-state objects shared by the insurance order factories. Each hook passes the
 * order, display name, numeric state code and action listener straight into a state constructor.
 * Canceled, complete and valuated codes all yield a CanceledOrderState, and the human-service code
 * yields a HumanServiceOrderState. Applying-to-cancel, unknown, paid, bargain and cancel-refused
 * yield null. The concrete insurance subclasses supply the to-pay, to-valuate and to-service
 * states.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.AbstractOrderStateFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.CanceledOrderState;
import com.prirotra.ycm.data.order.states.HumanServiceOrderState;

public abstract class BaseInsuranceOrderStateFactory extends AbstractOrderStateFactory {

	@Override
	public IOrderState createCanceledOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createCompleteOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Complete orders get the same CanceledOrderState class as canceled ones, so only the name
		// and code passed in tell the two apart.
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createValuatedOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Valuated orders also map to CanceledOrderState, so the canceled, complete and valuated
		// hooks all produce the same state class.
		IOrderState orderState = new CanceledOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Returning null means an insurance order in the applying-to-cancel code gets no state
		// object from this factory unless a subclass overrides the hook.
		return null;
	}

	@Override
	public IOrderState createUnknownOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		return null;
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
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		return null;
	}

	@Override
	public IOrderState createHumanServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// Human-service is the only hook here that builds a class other than CanceledOrderState,
		// and it passes the listener on so that state can report actions.
		IOrderState orderState = new HumanServiceOrderState(order, stateName, stateCode,
				actionListener);
		return orderState;
	}
}
