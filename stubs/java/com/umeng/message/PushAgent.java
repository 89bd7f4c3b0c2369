// Stand-in for the push SDK's agent. There is no push server here: a message is delivered with
// PushAgent.deliver(context, body), which starts the push service the app handed to the agent
// (setPushIntentServiceClass) with the JSON body in the "body" extra, once the app has enabled push.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;

	private boolean mAppStarted = false;

	private boolean mEnabled = false;

	private Class<? extends UmengBaseIntentService> mPushIntentServiceClass;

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

	/** Turns push on: from now on messages are delivered to the push service. */
	public void enable() {
		mEnabled = true;
	}

	/** The app's service that receives the messages. */
	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
		mPushIntentServiceClass = serviceClass;
	}

	/**
	 * Delivers one push message: starts the app's push service with the body (the message JSON,
	 * e.g. {"extra":{"pushMsg":"{...}"}}) in the "body" extra.
	 *
	 * @return the Intent started, or null when push is not enabled or no service was handed over
	 */
	public static Intent deliver(Context context, String body) {
		PushAgent agent = getInstance(context);
		if (!agent.mEnabled || agent.mPushIntentServiceClass == null) {
			Log.d("PushAgent", "push not enabled, message dropped");
			return null;
		}
		Intent intent = new Intent(context, agent.mPushIntentServiceClass);
		intent.putExtra(UmengBaseIntentService.EXTRA_BODY, body);
		context.startService(intent);
		return intent;
	}
}
