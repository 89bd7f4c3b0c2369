// Stand-in for the social SDK's sign-in handler of one platform.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	/** 各平台授权请求码的起点 */
	private static final int REQUEST_CODE_BASE = 0x5A00;

	protected final Context mContext;

	protected final String mAppId;

	protected final String mAppKey;

	protected UMSsoHandler(Context context, String appId, String appKey) {
		mContext = context;
		mAppId = appId;
		mAppKey = appKey;
	}

	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return REQUEST_CODE_BASE + getPlatform().ordinal();
	}

	public String getAppId() {
		return mAppId;
	}

	/**
	 * Adds this handler to the social configuration, so its platform can be signed in with.
	 */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/**
	 * Result of a platform's sign-in screen. The stand-in answers sign-ins itself and opens no
	 * such screen, so there is never a result waiting here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
