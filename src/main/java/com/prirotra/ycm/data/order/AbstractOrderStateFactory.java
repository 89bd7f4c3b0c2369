/*
 * Maps a numeric order-state code to one of the create hooks, each receiving the same order, name,
 * code and listener. Subclasses decide what each state contains. The two evaluation codes share
 * one hook. Any code not listed, including the ones the comment below names, goes to
 * createUnknownOrderState. Adding a new code therefore needs a case here, or a subclass overriding
 * createOrderState; otherwise it silently becomes an unknown state.
 */
package com.prirotra.ycm.data.order;

import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.interfaces.IOrderStateFactory;

/**
 * 订单状态工厂基类：按状态值分派到各个create方法，子类提供具体状态
 */
public abstract class AbstractOrderStateFactory implements IOrderStateFactory {

	@Override
	public IOrderState createOrderState(IOrderInfo order, String stateName,
			int orderStateCode, IOrderAction.IOrderActionListener actionListener) {
		IOrderState orderState;
		switch (orderStateCode) {
		case IOrderState.CODE_ORDER_CANCELED:
			orderState = createCanceledOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_BARGAIN:
			orderState = createBargainOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_TO_PAY:
			orderState = createToPayOrderState(order, stateName, orderStateCode, actionListener);
			break;
		// 21: 当面收取，待服务。20（已支付/已在线支付）与6（新车险待服务）在此为未知状态，
		// 由需要它们的子类工厂自行映射
		case IOrderState.CODE_ORDER_TO_SERVICE_FACE_TO_FACE_CHARGE:
			orderState = createToServiceOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_TO_VALUATE:
		// Falls through, so both evaluation codes build the same to-evaluate state.
		case IOrderState.CODE_ORDER_TO_VALUATE2:
			orderState = createToValuateOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_CANCELING:
			orderState = createApplyCancelingOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_CANCEL_REFUSE:
			orderState = createCancelRefusedOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_RATED:
			orderState = createValuatedOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_FINISHED:
			orderState = createCompleteOrderState(order, stateName, orderStateCode, actionListener);
			break;
		case IOrderState.CODE_ORDER_HUMAN_SERVICE:
			orderState = createHumanServiceOrderState(order, stateName, orderStateCode, actionListener);
			break;
		default:
			// Unlisted codes get the unknown state rather than an exception.
			orderState = createUnknownOrderState(order, stateName, orderStateCode, actionListener);
			break;
		}
		return orderState;
	}
}
