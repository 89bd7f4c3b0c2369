// Stand-in for the navigation SDK's route-planning UI observer: a progress dialog over the given
// activity while a route is planned; cancelling it cancels the planning.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

public class RoutePlanObserver {

	private final Activity mActivity;

	private final DialogInterface.OnCancelListener mCancelListener;

	private ProgressDialog mDialog;

	public RoutePlanObserver(Activity activity, DialogInterface.OnCancelListener cancelListener) {
		mActivity = activity;
		mCancelListener = cancelListener;
	}

	public void onCalcStart() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		dismiss();
		mDialog = new ProgressDialog(mActivity);
		mDialog.setMessage("正在规划路线...");
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BNRoutePlaner.getInstance().cancleCalcRouteRequest();
				if (mCancelListener != null) {
					mCancelListener.onCancel(dialog);
				}
			}
		});
		mDialog.show();
	}

	public void onCalcFinish() {
		dismiss();
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
