// Stand-in for the push SDK's message service: each Intent started at it (see PushAgent.deliver)
// is one delivered message, handed to onMessage on the service's worker thread.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.app.IntentService;

import com.umeng.common.message.Log;

public class UmengBaseIntentService extends IntentService {

	/** 消息体（JSON）所在的 extra */
	public static final String EXTRA_BODY = "body";

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
		Log.d("UmengBaseIntentService", "message received");
	}
}
