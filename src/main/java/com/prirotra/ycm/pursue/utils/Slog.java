/*
 * Logs through android.util.Log only in debuggable builds, prefixing each message with the simple
 * class and method name of its caller. init must run first with a context, or every logging call
 * throws.
 */
package com.prirotra.ycm.pursue.utils;

import android.content.Context;
import android.util.Log;

public class Slog {
	
	private final static boolean LOG_ENABLE = true;
	private static final String TAG = "PursueMarket";
	private static Context sContext;
	
	public static void init(Context context){
		sContext = context;
	}
	
	
	public static void i(String msg){
		info(TAG, msg, false);
	}
	
	public static void e(String msg){
		info(TAG, msg, true);
	}
	
	public static void i(String tag, String msg){
		info(tag, msg, false);
	}
	
	public static void e(String tag, String msg){
		info(tag, msg, true);
	}
	
	private static boolean isLogable(){
		if(sContext == null) throw new IllegalStateException("You must init Slog in onCreate of Application");
		return AppInfoUtils.isApkDebugable(sContext);
	}
	
	private static void info(String tag, String msg, boolean isError){
		if(!isLogable()) return;
		// Index 4 is taken as the code that called i or e, two frames above info. With fewer
		// frames or a null element, the raw message is logged at info level, even for errors.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		if (elements != null && elements.length >= 5) {
			StackTraceElement element = elements[4];
			if (element == null) {
				Log.i(tag, msg);
				return;
			}
			String className = element.getClassName();
			if (className.contains(".")) {
				className = className.substring(className.lastIndexOf(".") + 1, className.length());
			}
			// Strips the package, then any inner-class suffix; for example, "com.x.MapActivity$2"
			// becomes "MapActivity", giving "MapActivity#onClick() msg".
			if (className.contains("$")) {
				className = className.substring(0, className.lastIndexOf("$"));
			}

			StringBuilder sb = new StringBuilder(className);
			sb.append("#").append(element.getMethodName()).append("() ").append(msg);
			if (isError) {
				Log.e(tag, sb.toString());
			} else {
				Log.i(tag, sb.toString());
			}
		} else {
			Log.i(tag, msg);
		}
	}
	
	
	/**
	 * Dumps the class and method of every frame of the current thread at info level, without the
	 * debuggable check and without needing init.
	 */
	public static void printStackTrace() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack != null) {
			for (StackTraceElement s : stack) {
				Log.i(TAG , "className:" + s.getClassName());
				Log.i(TAG , "methodName:" + s.getMethodName());
			}
		} else {
			return;
		}
	}

}
