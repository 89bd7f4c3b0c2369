/*
 * Builds the order-state objects for one-key rescue orders, extending the abstract factory
 * directly rather than either base. Canceled and complete codes both yield a rescue canceled
 * state, valuated yields a rescue valuated state, and to-valuate yields the plain
 * ToValuateOrderState. The rescue canceled and valuated states are built from order, name and code
 * only, so the action listener passed in is not handed to them. Every other hook returns null.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.AbstractOrderStateFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.OneKeyRescureCanceledOrderState;
import com.prirotra.ycm.data.order.states.OneKeyRescureValuatedOrderState;
import com.prirotra.ycm.data.order.states.ToValuateOrderState;

public class OneKeyRescureOrderStateFactory extends AbstractOrderStateFactory {

	@Override
	public IOrderState createCanceledOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// The three-argument constructor takes no listener, so this state receives no action
		// listener from the factory.
		IOrderState orderState = new OneKeyRescureCanceledOrderState(order,
				stateName, code);
		return orderState;
	}

	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// Rescue orders have no to-service, to-pay or applying-to-cancel state from this factory;
		// each of those hooks returns null.
		return null;
	}

	@Override
	public IOrderState createToValuateOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Rescue uses ToValuateOrderState, not the valuate-and-delete variant the insurance and
		// service factories build, and it passes the listener on.
		IOrderState orderState = new ToValuateOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createCompleteOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// Complete rescue orders get the same canceled-state class as canceled ones, again built
		// without the listener.
		IOrderState orderState = new OneKeyRescureCanceledOrderState(order,
				stateName, code);
		return orderState;
	}

	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		return null;
	}

	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		return null;
	}

	@Override
	public IOrderState createUnknownOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		return null;
	}

	@Override
	public IOrderState createValuatedOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// The valuated state is rescue-specific and is also built without the listener, like the
		// canceled and complete states.
		IOrderState orderState = new OneKeyRescureValuatedOrderState(order,
				stateName, code);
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
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		return null;
	}

	@Override
	public IOrderState createHumanServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		return null;
	}
	
}
