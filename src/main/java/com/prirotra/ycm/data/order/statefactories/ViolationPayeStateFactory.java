/*
 * Maps the numeric state of a violation-payment order to a state object that carries the actions
 * the user may take on that order. createOrderState first takes whatever the base factory builds
 * for the code, then swaps in the createPaidOrderState result for code 20. The per-kind create
 * methods choose the concrete class: to-pay gets ToPayOrderState, canceled and complete get
 * CanceledOrderState, bargain gets BargainOrderState, paid gets NoActionsOrderState, and the other
 * kinds return null. The class is Serializable with a fixed serialVersionUID.
 */
package com.prirotra.ycm.data.order.statefactories;

import com.prirotra.ycm.data.order.AbstractOrderStateFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.states.BargainOrderState;
import com.prirotra.ycm.data.order.states.CanceledOrderState;
import com.prirotra.ycm.data.order.states.NoActionsOrderState;
import com.prirotra.ycm.data.order.states.ToPayOrderState;

import java.io.Serializable;

/**
 * 违章缴费订单状态工厂
 *
 */
public class ViolationPayeStateFactory extends AbstractOrderStateFactory implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public IOrderState createOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener listener)
	{
		// The base result is computed for every code, including 20, where it is built and then
		// thrown away.
		IOrderState orderState = super.createOrderState(order, name, state, listener);
		// Only code 20 is handled here; any other code, for example 10, falls to default and keeps
		// the base factory's result unchanged.
		switch (state)
		{
			// 已支付
			case 20:
				// Goes through the overridable method rather than constructing NoActionsOrderState
				// inline, so a subclass that overrides createPaidOrderState also changes this
				// case.
				orderState = this.createPaidOrderState(order, name, state, listener);
				break;
			default:
				break;
		}
		// Can be null if the base factory returned null for an unhandled code.
		return orderState;
	}

	@Override
	public IOrderState createCanceledOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// CanceledOrderState's constructor adds a DeleteOrderAction.
		IOrderState orderState = new CanceledOrderState(order, name, state, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createToServiceOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// No object is built for this kind, so a caller that reaches it must be ready for null.
		return null;
	}

	@Override
	public IOrderState createToValuateOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		return null;
	}

	@Override
	public IOrderState createCompleteOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// A completed order gets the same CanceledOrderState as a canceled one, so it is given the
		// delete action.
		IOrderState orderState = new CanceledOrderState(order, name, state, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createToPayOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// ToPayOrderState registers online pay and then cancel.
		IOrderState orderState = new ToPayOrderState(order, name, state, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createUnknownOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		return null;
	}

	@Override
	public IOrderState createValuatedOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		return null;
	}

	@Override
	public IOrderState createPaidOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// NoActionsOrderState adds no actions of its own, and the listener is passed but not used
		// by its constructor.
		IOrderState orderState = new NoActionsOrderState(order, name, state, actionlistener);
		return orderState;
	}
	
	@Override
	public IOrderState createBargainOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		// BargainOrderState adds a single CancelOrderAction.
		IOrderState orderState = new BargainOrderState(order, name, state, actionlistener);
		return orderState;
	}

	@Override
	public IOrderState createApplyCancelingOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		return null;
	}

	@Override
	public IOrderState createCancelRefusedOrderState(IOrderInfo order, String name, int state, IOrderAction.IOrderActionListener actionlistener)
	{
		return null;
	}

	@Override
	public IOrderState createHumanServiceOrderState(IOrderInfo order, String name,
			int state, IOrderAction.IOrderActionListener actionlistener) {
		return null;
	}
	
}
