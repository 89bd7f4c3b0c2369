// Stand-in for the analytics SDK: calls are recorded in a list (nothing is sent anywhere).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> sCalls = new ArrayList<String>();

	public static void onResume(Context context) {
		record("onResume", context);
	}

	public static void onPause(Context context) {
		record("onPause", context);
	}

	private static synchronized void record(String call, Context context) {
		sCalls.add(call + ":" + context.getClass().getName());
	}

	/**
	 * @return the calls so far, each "method:context class name"
	 */
	public static synchronized List<String> getRecordedCalls() {
		return new ArrayList<String>(sCalls);
	}
}
