/*
 * Insurance factory for new-car orders. createOrderState runs the inherited dispatch and then
 * reroutes the new-car to-service code to a ToServiceOrderState. To-valuate and to-pay get the
 * generic valuate-and-delete and to-pay states; the remaining codes come from the insurance base.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.interfaces.IOrderAction.IOrderActionListener;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.ToPayOrderState;
import com.prirotra.ycm.data.order.states.ToServiceOrderState;
import com.prirotra.ycm.data.order.states.ToValuateAndDeleteOrderState;

public class NewCarInsuranceOrderStateFactory extends BaseInsuranceOrderStateFactory {
	
	@Override
	public IOrderState createOrderState(IOrderInfo order, String stateName,
			int orderStateCode, IOrderActionListener actionListener) {
		// The inherited dispatch runs first so that every code other than the new-car to-service
		// one keeps its inherited state, null included.
		IOrderState orderState = super.createOrderState(order, stateName,
				orderStateCode, actionListener);
		switch (orderStateCode) {
		// This named constant triggers the reroute here, whereas the service factories switch on
		// the literal 20; the result is replaced by a new ToServiceOrderState.
		case IOrderState.CODE_ORDER_TO_SERVICE_AUTO_NEW_CAR_INSURANCE:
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
	public IOrderState createToValuateOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		IOrderState orderState = new ToValuateAndDeleteOrderState(order,
				stateName, code, actionlistener);
		return orderState;
	}
	
	@Override
	public IOrderState createToPayOrderState(IOrderInfo order,
			String stateName, int code, IOrderActionListener actionlistener) {
		// This family uses the generic ToPayOrderState, while the other insurance factories build
		// their own to-pay classes.
		IOrderState orderState = new ToPayOrderState(order, stateName, code,
				actionlistener);
		return orderState;
	}
	
}
