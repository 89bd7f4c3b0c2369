// Stand-in for the navigation SDK's base of route-guide panels: show/hide run onShow/onHide.
package com.baidu.navisdk.ui.routeguide.subview;

public abstract class BaseSubView {

	protected SubViewListener subViewListener;

	private boolean mShowing = false;

	public void show() {
		onShow();
	}

	public void hide() {
		onHide();
	}

	public boolean isShowing() {
		return mShowing;
	}

	protected void onShow() {
		mShowing = true;
	}

	protected void onHide() {
		mShowing = false;
	}
}
