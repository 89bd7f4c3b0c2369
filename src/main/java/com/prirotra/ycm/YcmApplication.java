/*
 * Sets up the application: after the parent's onCreate it enables the push agent, with debug
 * output off and PushIntentService for incoming messages, then initializes the map SDK with this
 * application.
 */
package com.prirotra.ycm;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.message.PushAgent;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.umeng.PushIntentService;

public class YcmApplication extends PursueMarketApplication{

	private PushAgent mPushAgent;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//应用内推送集成代码
		initPushAgent();
		SDKInitializer.initialize(this);
	}
	
	private void initPushAgent(){
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.enable();
		mPushAgent.setPushIntentServiceClass(PushIntentService.class);
	}
}
