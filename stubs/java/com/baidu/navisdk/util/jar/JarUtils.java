// Stand-in for the navigation SDK's resource helper: the SDK's resources are the app's own here
// (com.baidu.navisdk.R is generated from the app's res), so it inflates and reads through the app.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Resources getResources() {
		return sContext.getResources();
	}

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		if (sContext == null) {
			sContext = activity.getApplicationContext();
		}
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}
}
