// Stand-in for the Baidu map SDK's SDKInitializer: records the application context the map
// classes use (e.g. to decode marker icons) and that the SDK was initialised.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static synchronized void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized boolean isInitialized() {
		return sContext != null;
	}

	/** The context given to initialize, or null before it. */
	public static synchronized Context getContext() {
		return sContext;
	}
}
