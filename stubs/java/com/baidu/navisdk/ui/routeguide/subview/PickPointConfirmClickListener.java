// Stand-in for the navigation SDK's confirm-button listener of the pick-point panel.
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

final class PickPointConfirmClickListener implements View.OnClickListener {

	private final PickPointSubView mSubView;

	PickPointConfirmClickListener(PickPointSubView subView) {
		mSubView = subView;
	}

	@Override
	public void onClick(View v) {
		mSubView.confirmIfPicked();
	}
}
