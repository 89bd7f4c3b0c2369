// Stand-in for the navigation SDK's route-guide view state: 3 the guide view, 4 the pick-point panel.
package com.baidu.navisdk.ui.routeguide.control;

public class RGViewStateController {

	private static RGViewStateController sInstance;

	private int mViewState = 3;

	public static synchronized RGViewStateController getInstance() {
		if (sInstance == null) {
			sInstance = new RGViewStateController();
		}
		return sInstance;
	}

	public void setViewState(int state) {
		mViewState = state;
	}

	public int getViewState() {
		return mViewState;
	}
}
