// Stand-in for the navigation SDK's pick-point widget: a layer over the navigation map with a popup
// placed at a map point.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class PickPointWidget {

	private final FrameLayout mView;

	private final TextView mPopup;

	private MapController mMapController;

	private GeoPoint mGeoPoint;

	private boolean mShowing = false;

	public PickPointWidget(Activity activity) {
		mView = new FrameLayout(activity);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		mPopup = new TextView(activity);
		mPopup.setBackgroundColor(Color.WHITE);
		mPopup.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mPopup.setPadding(padding, padding, padding, padding);
		mPopup.setGravity(Gravity.CENTER);
		mPopup.setVisibility(View.GONE);
		mView.addView(mPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return mView;
	}

	public void setEnabled(boolean enabled) {
		mView.setEnabled(enabled);
	}

	public void setMapController(MapController controller) {
		mMapController = controller;
	}

	/**
	 * Shows the popup above the point.
	 *
	 * @param subTitle second line, or null
	 * @param iconResId icon left of the text, 0 for none
	 * @param clickable whether the popup takes clicks (with listener)
	 */
	public void showPopup(GeoPoint point, String title, String subTitle, int iconResId,
			boolean clickable, View.OnClickListener listener) {
		mGeoPoint = point;
		mPopup.setText(subTitle == null ? title : title + "\n" + subTitle);
		mPopup.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		mPopup.setClickable(clickable);
		mPopup.setOnClickListener(clickable ? listener : null);
		mPopup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPopup.getLayoutParams();
		if (mMapController != null && point != null) {
			Point screen = mMapController.getScreenPosByGeoPos(point);
			params.leftMargin = Math.max(0, screen.x - mPopup.getMeasuredWidth() / 2);
			params.topMargin = Math.max(0, screen.y - mPopup.getMeasuredHeight());
		}
		mPopup.setLayoutParams(params);
		mPopup.setVisibility(View.VISIBLE);
		mShowing = true;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void hide() {
		mPopup.setVisibility(View.GONE);
		mShowing = false;
	}

	public GeoPoint getGeoPoint() {
		return mGeoPoint;
	}
}
