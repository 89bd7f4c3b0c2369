// Stand-in for the navigation SDK's navigator: builds the route-guide view for the bundle the app
// sends (start/end, names, modes), plans the straight route, and lets the user add a via point or
// change the end on the map (PickPointSubView). The host activity forwards its lifecycle here.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.control.RGViewStateController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.NMapView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Unlike the SDK's navigator, no guidance runs here: the view is a plain text panel over the map
 * with three buttons, and no position moves along the route, so locate_mode only changes the label
 * that is shown.
 */
public class BNavigator implements IRouteResultObserver {

	private static BNavigator sInstance;

	private Activity mActivity;

	private Bundle mBundle;

	private View mMapView;

	private TextView mRouteText;

	private TextView mInfoText;

	public static synchronized BNavigator getInstance() {
		if (sInstance == null) {
			sInstance = new BNavigator();
		}
		return sInstance;
	}

	/**
	 * Builds the navigator view around the map view. Bundle keys: start_x/start_y and end_x/end_y
	 * (longitude/latitude in 1e-6 degree), start_name, end_name, calcroute_mode, locate_mode
	 * (1 real, 2 simulated), calroute_done (0: the route is planned here).
	 */
	public View init(Activity activity, Bundle bundle, View mapView) {
		mActivity = activity;
		mBundle = bundle != null ? bundle : new Bundle();
		mMapView = mapView;
		JarUtils.setContext(activity.getApplicationContext());
		if (mapView instanceof NMapView) {
			BNMapController.getInstance().setMapView((NMapView) mapView);
		}
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);

		FrameLayout root = new FrameLayout(activity);
		root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout mainView = new FrameLayout(activity);
		LinearLayout topPanel = new LinearLayout(activity);
		topPanel.setOrientation(LinearLayout.VERTICAL);
		topPanel.setBackgroundColor(Color.WHITE);
		topPanel.setPadding(padding, padding, padding, padding);
		mRouteText = new TextView(activity);
		mRouteText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mRouteText.setTextSize(18);
		mInfoText = new TextView(activity);
		mInfoText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		topPanel.addView(mRouteText);
		topPanel.addView(mInfoText);
		mainView.addView(topPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		LinearLayout bottomBar = new LinearLayout(activity);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.addView(button(activity, "添加途经点", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPickPoint(1, RouteGuideFSM.EVENT_PICK_VIA_POINT);
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bottomBar.addView(button(activity, "修改终点", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPickPoint(2, RouteGuideFSM.EVENT_PICK_END_POINT);
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bottomBar.addView(button(activity, "退出导航", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quit();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mainView.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		root.addView(mainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		RGViewController.getInstance().init(activity, root, mainView);
		RGViewStateController.getInstance().setViewState(3);
		RouteGuideFSM.getInstance().reset();

		BNRoutePlaner planer = BNRoutePlaner.getInstance();
		planer.setRouteResultObserver(this);
		if (mBundle.getInt("calroute_done", 0) == 0) {
			ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(2);
			nodes.add(new RoutePlanNode(new GeoPoint(mBundle.getInt("start_x"), mBundle.getInt("start_y")),
					0, mBundle.getString("start_name"), null));
			nodes.add(new RoutePlanNode(new GeoPoint(mBundle.getInt("end_x"), mBundle.getInt("end_y")),
					0, mBundle.getString("end_name"), null));
			planer.setObserver(null);
			planer.setCalcMode(mBundle.getInt("calcroute_mode", planer.getCalcMode()));
			if (!planer.setPointsToCalcRoute(nodes, 1)) {
				onRoutePlanFail();
			}
		} else {
			onRoutePlanSuccess();
		}
		return root;
	}

	private static Button button(Activity activity, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private void startPickPoint(int pickPointType, String event) {
		RGCacheStatus.sPickPointType = pickPointType;
		RouteGuideFSM.getInstance().run(event);
		RGViewController.getInstance().showPickPointView();
	}

	private void quit() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	private RoutePlanModel getModel() {
		return (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
	}

	private static String formatDistance(int meters) {
		if (meters < 1000) {
			return meters + "米";
		}
		return String.format(Locale.US, "%.1f公里", meters / 1000.0);
	}

	@Override
	public void onRoutePlanStart() {
		if (mInfoText != null) {
			mInfoText.setText("正在规划路线...");
		}
	}

	@Override
	public void onRoutePlanSuccess() {
		if (mActivity == null) {
			return;
		}
		RoutePlanModel model = getModel();
		RoutePlanNode start = model.getStartNode();
		mRouteText.setText(model.getStartName(mActivity, false) + " → " + model.getEndName(mActivity, false));
		StringBuilder info = new StringBuilder("全程").append(formatDistance(model.getTotalDistance()));
		int viaCount = model.getViaNodes().size();
		if (viaCount > 0) {
			info.append("  途经").append(viaCount).append("处");
		}
		info.append("  ").append(mBundle.getInt("locate_mode", 1) == 2 ? "模拟导航" : "实时导航");
		mInfoText.setText(info.toString());
		if (start != null) {
			BNMapController.getInstance().locateWithAnimation(start.getLongitudeE6() / 10,
					start.getLatitudeE6() / 10);
		}
		BNMapController.getInstance().refresh();
	}

	@Override
	public void onRoutePlanFail() {
		if (mInfoText != null) {
			mInfoText.setText("路线规划失败");
		}
	}

	@Override
	public void onRoutePlanCanceled() {
		if (mInfoText != null) {
			mInfoText.setText("路线规划已取消");
		}
	}

	@Override
	public void onRoutePlanYawingSuccess() {
		onRoutePlanSuccess();
	}

	@Override
	public void onRoutePlanYawingFail() {
		onRoutePlanFail();
	}

	public void onResume() {
		BNRoutePlaner.getInstance().setRouteResultObserver(this);
		if (mMapView instanceof NMapView) {
			BNMapController.getInstance().setMapView((NMapView) mMapView);
		}
		BNMapController.getInstance().refresh();
	}

	public void onPause() {
		if (BNRoutePlaner.getInstance().getRouteResultObserver() == this) {
			BNRoutePlaner.getInstance().setRouteResultObserver(null);
		}
	}

	public void onDestroy() {
		RGViewController.getInstance().destroy();
		if (BNRoutePlaner.getInstance().getRouteResultObserver() == this) {
			BNRoutePlaner.getInstance().setRouteResultObserver(null);
		}
		if (BNMapController.getInstance().getMapView() == mMapView) {
			BNMapController.getInstance().setMapView(null);
		}
		mActivity = null;
		mMapView = null;
		mRouteText = null;
		mInfoText = null;
	}

	/**
	 * Back on the pick-point panel returns to the guide view; otherwise it quits navigation.
	 */
	public void onBackPressed() {
		if (RGViewStateController.getInstance().getViewState() == 4
				&& RGViewController.getInstance().getPickPointView() != null) {
			RGViewController.getInstance().getPickPointView().onBackClicked();
		} else {
			quit();
		}
	}
}
