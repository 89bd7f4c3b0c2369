// Stand-in for the navigation SDK's map observer of the pick-point panel: a single tap on the
// navigation map goes to the panel's tap handler.
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class PickPointMapObserver implements BNMapObserver {

	private final PickPointSubView mSubView;

	PickPointMapObserver(PickPointSubView subView) {
		mSubView = subView;
	}

	@Override
	public void update(int type, int event, Object arg) {
		if (type != TYPE_GESTURE || event != EVENT_CLICKED_MAP || !(arg instanceof MotionEvent)) {
			return;
		}
		// The panel keeps its tap handler private, so it is reached by reflection.
		try {
			Method method = PickPointSubView.class.getDeclaredMethod("handleSingleClick",
					MotionEvent.class);
			method.setAccessible(true);
			method.invoke(mSubView, arg);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
