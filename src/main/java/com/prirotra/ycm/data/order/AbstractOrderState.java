/*
 * Base for an order state: a display name plus the actions offered in that state. Subclasses fill
 * the list with addAction, and callers read the same list through getOrderActions.
 */
package com.prirotra.ycm.data.order;

import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态基类：状态名称和该状态下可执行的操作列表
 */
public abstract class AbstractOrderState implements IOrderState {

	protected String mName;
	/**
	 * Insertion order is the order in which actions are returned to callers.
	 */
	protected List<IOrderAction> mActions = new ArrayList<IOrderAction>();

	public AbstractOrderState(IOrderInfo order, String name, int state) {
		mName = name;
	}

	/**
	 * 添加操作，按添加顺序排列
	 */
	protected void addAction(IOrderAction action) {
		mActions.add(action);
	}

	@Override
	public String getName() {
		return mName;
	}

	/**
	 * 返回操作列表本身（调用者可以在列表中增加操作）
	 */
	@Override
	public List<IOrderAction> getOrderActions() {
		return mActions;
	}
}
