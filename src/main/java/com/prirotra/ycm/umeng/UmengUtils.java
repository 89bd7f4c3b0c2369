/*
 * Returns the device token the Umeng registrar holds for a context.
 */
package com.prirotra.ycm.umeng;

import android.content.Context;

import com.umeng.message.UmengRegistrar;

public class UmengUtils {

	public static String getDeviceToken(Context context) {
		return UmengRegistrar.getRegistrationId(context);
	}
}
