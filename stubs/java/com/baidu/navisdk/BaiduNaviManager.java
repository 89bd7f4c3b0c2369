// Stand-in for the navigation SDK's entry point: engine start-up and the navigation map view.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.NMapView;

public class BaiduNaviManager {

	private static BaiduNaviManager sInstance;

	private String mAppKey;

	public static synchronized BaiduNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	/**
	 * @return true when the engine has already been started in this process
	 */
	public boolean checkEngineStatus(Context context) {
		return BNaviEngineManager.getInstance().isEngineInitialized();
	}

	/**
	 * Starts the engine. The listener hears engineInitSuccess later on the main looper.
	 */
	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, String appKey) {
		mAppKey = appKey;
		JarUtils.setContext(activity.getApplicationContext());
		BNaviEngineManager.getInstance().initEngine(sdcardDir, listener);
	}

	/**
	 * Creates a new navigation map view and makes it the one BNMapController draws on.
	 */
	public NMapView createNMapView(Context context) {
		JarUtils.setContext(context.getApplicationContext());
		NMapView view = new NMapView(context);
		BNMapController.getInstance().setMapView(view);
		return view;
	}
}
