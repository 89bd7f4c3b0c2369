/*
 * Service factory for maintenance at home. createOrderState reroutes state code 20 to a
 * ToServiceOrderState after the inherited dispatch. This family also gets its own to-pay state, a
 * cancel-refused state, and an action-free state while a cancel request is pending. The remaining
 * hooks come from the service base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ApplyCancelRefusedOrderState;
import com.prirotra.ycm.data.order.states.NoActionsOrderState;
import com.prirotra.ycm.data.order.states.ToPayMaintenenceAtHomeOrderState;
import com.prirotra.ycm.data.order.states.ToServiceOrderState;

public class ServiceMaintenenceAtHomeOrderStateFactory extends
		BaseServiceOrderStateFactory {
	
	@Override
	public IOrderState createOrderState(IOrderInfo order, String stateName,
			int orderStateCode, IOrderActionListener actionListener) {
		// The inherited dispatch runs first, so each code other than 20 returns the state it
		// produced, null included.
		IOrderState orderState = super.createOrderState(order, stateName,
				orderStateCode, actionListener);
		switch (orderStateCode) {
		// Code 20 overrides the inherited result. For example, createOrderState(order, name, 20,
		// listener) yields a new ToServiceOrderState whose code is 20.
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
		// The at-home maintenance to-pay state is the one difference from the buy-for-you variant,
		// which uses the online no-cancel to-pay state.
		IOrderState orderState = new ToPayMaintenenceAtHomeOrderState(order,
				stateName, code, actionlistener);
		return orderState;
	}
	
	@Override
	public IOrderState createCancelRefusedOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionListener) {
		// Cancel-refused orders in this family get ApplyCancelRefusedOrderState, where the service
		// base yields null.
		IOrderState orderState = new ApplyCancelRefusedOrderState(order, stateName, stateCode,
				actionListener);
		return orderState;
	}
	
	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order,
			String stateName, int stateCode, IOrderActionListener actionlistener) {
		// A pending cancel request maps to NoActionsOrderState, so the order is built with the
		// state class named for offering no actions.
		IOrderState orderState = new NoActionsOrderState(order, stateName,
				stateCode, actionlistener);
		return orderState;
	}
}
