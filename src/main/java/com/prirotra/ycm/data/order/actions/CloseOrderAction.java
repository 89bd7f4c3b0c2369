/*
 * Ends an order flow from a button, either by finishing the current activity or by going back to a
 * given activity class.
 */
package com.prirotra.ycm.data.order.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirotra.ycm.data.order.AbstractOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

public class CloseOrderAction extends AbstractOrderAction {
	/**
	 * Null means "just finish the current screen"; otherwise this class is started.
	 */
	private Class<?> activityClassToReturn;
	
	public CloseOrderAction(IOrderInfo mOrder,
			IOrderAction.IOrderActionListener actionListener,
			Class<?> activityClassToReturn) {
		super(mOrder, "完成", actionListener);
		CloseOrderAction.this.activityClassToReturn = activityClassToReturn;
	}

	@Override
	public void execute(View v, int positionInParent) {
		Activity act = (Activity) v.getContext();
		if (CloseOrderAction.this.activityClassToReturn == null) {
			act.finish();
		} else {
			Intent intent2 = new Intent(v.getContext(),
					CloseOrderAction.this.activityClassToReturn);
			
			// With CLEAR_TOP, if the target is already in the task, the activities above it are
			// closed and it is brought forward instead of a new copy being stacked.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent2);
		}

	}

}
