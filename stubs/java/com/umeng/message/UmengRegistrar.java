// Stand-in for the push SDK's device registration: the device token is a random id made once and
// kept in shared preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREFS_NAME = "umeng_push_registrar";

	private static final String KEY_DEVICE_TOKEN = "device_token";

	/**
	 * @return this device's token, made on the first call
	 */
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_DEVICE_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit();
		}
		return token;
	}
}
