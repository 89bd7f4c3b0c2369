// Stand-in for the push SDK's log helper: debug lines only in debug mode (PushAgent.setDebugMode).
package com.umeng.common.message;

public class Log {

	public static boolean LOG = true;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
