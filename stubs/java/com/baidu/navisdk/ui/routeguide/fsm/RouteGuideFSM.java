// Stand-in for the navigation SDK's route-guide state machine: two states, the guide view and the
// pick-point panel, switched by the button events of the route-guide screen.
package com.baidu.navisdk.ui.routeguide.fsm;

import android.util.Log;

public class RouteGuideFSM {

	public static final String STATE_GUIDE = "Guide";

	public static final String STATE_PICK_POINT = "PickPoint";

	public static final String EVENT_PICK_VIA_POINT = "[添加途经点]按钮点击";

	public static final String EVENT_PICK_END_POINT = "[修改终点]按钮点击";

	public static final String EVENT_POINT_CONFIRMED = "[确认]选点";

	public static final String EVENT_BACK = "[返回]按钮点击";

	private static RouteGuideFSM sInstance;

	private String mState = STATE_GUIDE;

	public static synchronized RouteGuideFSM getInstance() {
		if (sInstance == null) {
			sInstance = new RouteGuideFSM();
		}
		return sInstance;
	}

	public synchronized void reset() {
		mState = STATE_GUIDE;
	}

	/**
	 * Runs an event. Events that do not apply to the current state leave it unchanged.
	 */
	public synchronized void run(String event) {
		String next = mState;
		if (STATE_GUIDE.equals(mState)) {
			if (EVENT_PICK_VIA_POINT.equals(event) || EVENT_PICK_END_POINT.equals(event)) {
				next = STATE_PICK_POINT;
			}
		} else if (STATE_PICK_POINT.equals(mState)) {
			if (EVENT_BACK.equals(event) || EVENT_POINT_CONFIRMED.equals(event)) {
				next = STATE_GUIDE;
			}
		}
		Log.d("RouteGuideFSM", mState + " --" + event + "--> " + next);
		mState = next;
	}

	public synchronized String getCurrentState() {
		return mState;
	}
}
