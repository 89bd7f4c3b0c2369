// Stand-in for the navigation SDK's route-guide view controller: switches the navigator screen
// between its main guide view and the pick-point panel (PickPointSubView).
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.subview.PickPointSubView;
import com.baidu.navisdk.ui.routeguide.subview.SubViewListener;

public class RGViewController implements SubViewListener {

	private static RGViewController sInstance;

	private Activity mActivity;

	private ViewGroup mContainer;

	private View mMainView;

	private PickPointSubView mPickPointView;

	public static synchronized RGViewController getInstance() {
		if (sInstance == null) {
			sInstance = new RGViewController();
		}
		return sInstance;
	}

	/**
	 * @param container the navigator's root view, the panels are added to it
	 * @param mainView the guide view hidden while a panel is shown
	 */
	public void init(Activity activity, ViewGroup container, View mainView) {
		destroy();
		mActivity = activity;
		mContainer = container;
		mMainView = mainView;
	}

	/**
	 * Hides the guide view and shows the pick-point panel, creating it the first time.
	 */
	public void showPickPointView() {
		if (mActivity == null) {
			return;
		}
		if (mMainView != null) {
			mMainView.setVisibility(View.GONE);
		}
		if (mPickPointView == null) {
			mPickPointView = new PickPointSubView(mActivity, mContainer, this);
		}
		mPickPointView.show();
	}

	public void hidePickPointView() {
		if (mPickPointView != null) {
			mPickPointView.hide();
		}
	}

	public void showMainView() {
		if (mMainView != null) {
			mMainView.setVisibility(View.VISIBLE);
		}
	}

	public PickPointSubView getPickPointView() {
		return mPickPointView;
	}

	public void destroy() {
		if (mPickPointView != null) {
			mPickPointView.destroy();
			mPickPointView = null;
		}
		mActivity = null;
		mContainer = null;
		mMainView = null;
	}
}
