/*
 * Service factory for buy-for-you maintenance at home. It reroutes state code 20 to a
 * ToServiceOrderState after the inherited dispatch runs. It also gives this family an online
 * to-pay state without cancel, a cancel-refused state, and an action-free state while a cancel
 * request is pending. All other hooks come from the service base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ApplyCancelRefusedOrderState;
import com.prirotra.ycm.data.order.states.NoActionsOrderState;
import com.prirotra.ycm.data.order.states.ToPayOnlineNoCancelOrderState;
import com.prirotra.ycm.data.order.states.ToServiceOrderState;

public class BuyForYouServiceMaintenenceAtHomeOrderStateFactory extends
		BaseServiceOrderStateFactory {
	
	@Override
	public IOrderState createOrderState(IOrderInfo order, String stateName,
			int orderStateCode, IOrderActionListener actionListener) {
		// The inherited dispatch runs first, so every code except 20 keeps whatever state it
		// produced, including null.
		IOrderState orderState = super.createOrderState(order, stateName,
				orderStateCode, actionListener);
		switch (orderStateCode) {
		// For code 20 the inherited result is discarded and replaced. For example,
		// createOrderState(order, name, 20, listener) returns a fresh ToServiceOrderState carrying
		// 20 as its code.
		case 20:
			orderState = createToServiceOrderState(order, stateName,
					orderStateCode, actionListener);
			break;
		default:
			break;
		}
		return orderState;
	}

	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		IOrderState orderState = new ToServiceOrderState(order, stateName,
				stateCode, actionlistener);
		return orderState;
	}
	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// The to-pay state here is the online-payment variant without a cancel action, unlike the
		// at-home maintenance factory's own to-pay class.
		IOrderState orderState = new ToPayOnlineNoCancelOrderState(order,
				stateName, code, actionlistener);
		return orderState;
	}
	
	@Override
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// Cancel-refused orders get ApplyCancelRefusedOrderState here, while the service base and
		// the store and insurance-at-home factories yield null.
		IOrderState orderState = new ApplyCancelRefusedOrderState(order, stateName, stateCode,
				actionListener);
		return orderState;
	}
	
	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// While a cancel request is pending, the order gets NoActionsOrderState, so the listener
		// is handed to a state built without actions.
		IOrderState orderState = new NoActionsOrderState(order, stateName, stateCode, actionListener);
		return orderState;
	}

}
