// Stand-in for the push SDK's agent. There is no push server here: a message is delivered with
// PushAgent.deliver(context, body), which starts the app's push service (the service in the
// manifest that extends UmengBaseIntentService) with the JSON body in the "body" extra.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.umeng.common.message.Log;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;

	private boolean mAppStarted = false;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
		Log.LOG = debug;
	}

	/**
	 * Marks the app started and makes sure the device is registered (has its token).
	 */
	public void onAppStart() {
		mAppStarted = true;
		UmengRegistrar.getRegistrationId(mContext);
	}

	public boolean isAppStarted() {
		return mAppStarted;
	}

	/**
	 * Delivers one push message: starts the app's push service with the body (the message JSON,
	 * e.g. {"extra":{"pushMsg":"{...}"}}) in the "body" extra.
	 *
	 * @return the Intent started, or null when the manifest declares no push service
	 */
	public static Intent deliver(Context context, String body) {
		Class<?> serviceClass = findPushService(context);
		if (serviceClass == null) {
			return null;
		}
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(UmengBaseIntentService.EXTRA_BODY, body);
		context.startService(intent);
		return intent;
	}

	/**
	 * @return the first service of the app's manifest that extends UmengBaseIntentService
	 */
	public static Class<?> findPushService(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES);
			if (info.services == null) {
				return null;
			}
			for (ServiceInfo service : info.services) {
				try {
					Class<?> c = Class.forName(service.name);
					if (UmengBaseIntentService.class.isAssignableFrom(c)) {
						return c;
					}
				} catch (ClassNotFoundException e) {
					// not a class of this app's code
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushAgent", e.getMessage());
		}
		return null;
	}
}
