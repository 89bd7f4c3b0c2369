// Stand-in for the navigation SDK's model registry: models are looked up by name.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {

	private static NaviDataEngine sInstance;

	private final Map<String, Object> mModels = new HashMap<String, Object>();

	private NaviDataEngine() {
		mModels.put("RoutePlanModel", new RoutePlanModel());
	}

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
		}
		return sInstance;
	}

	/**
	 * @return the model registered under the name, or null
	 */
	public synchronized Object getModel(String name) {
		return mModels.get(name);
	}
}
