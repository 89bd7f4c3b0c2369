// Stand-in for the navigation SDK's back-button listener of the pick-point panel.
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

final class PickPointBackClickListener implements View.OnClickListener {

	private final PickPointSubView mSubView;

	PickPointBackClickListener(PickPointSubView subView) {
		mSubView = subView;
	}

	@Override
	public void onClick(View v) {
		mSubView.onBackClicked();
	}
}
