// Stand-in for the navigation SDK's screen helper.
package com.baidu.navisdk.util.common;

import android.content.Context;

public class ScreenUtil {

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5F);
	}
}
