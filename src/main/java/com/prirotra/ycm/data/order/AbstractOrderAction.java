/*
 * Base for one order action shown as a button. It stores the order, the button text and a
 * listener, and leaves execute to subclasses. Subclasses read mOrder and report through
 * mActionListener.
 */
package com.prirotra.ycm.data.order;

import android.view.View;

import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

/**
 * 订单操作基类：保存订单、操作名称（按钮文字）和操作监听器
 */
public abstract class AbstractOrderAction implements IOrderAction {

	protected IOrderInfo mOrder;
	protected IOrderAction.IOrderActionListener mActionListener;
	protected String mName;

	public AbstractOrderAction(IOrderInfo order, String name,
			IOrderAction.IOrderActionListener actionListener) {
		mOrder = order;
		mName = name;
		mActionListener = actionListener;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setActionListener(IOrderAction.IOrderActionListener listener) {
		// Replaces the listener given at construction; the new one may be null.
		mActionListener = listener;
	}

	/**
	 * positionInParent is passed through from the caller for subclasses to use.
	 */
	@Override
	public abstract void execute(View v, int positionInParent);
}
