// Stand-in for the social SDK's sign-in service. No platform is reachable here: a test or run
// registers accounts with UMSocialService.putAccount(platform, auth, info); signing in with a
// platform answers with that account's auth values, otherwise the sign-in is cancelled. Answers
// come on the main looper, as from the platform's own screen.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

	/** getPlatformInfo 的状态：成功 */
	public static final int STATUS_OK = 200;

	/** getPlatformInfo 的状态：该平台未授权 */
	public static final int STATUS_UNAUTHORIZED = 401;

	private static final Map<SHARE_MEDIA, Bundle> sAuthValues = new HashMap<SHARE_MEDIA, Bundle>();

	private static final Map<SHARE_MEDIA, Map<String, Object>> sUserInfos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	private final String mDescriptor;

	private final Set<SHARE_MEDIA> mAuthorized = new HashSet<SHARE_MEDIA>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	/**
	 * Registers the account that signs in with the platform.
	 *
	 * @param auth the values the sign-in answers with (e.g. "openid" for QQ and WeChat, "uid" for
	 *            Sina, "access_token")
	 * @param info the user info getPlatformInfo answers with (e.g. "screen_name", "gender",
	 *            "profile_image_url"; WeChat: "nickname", "sex", "headimgurl")
	 */
	public static synchronized void putAccount(SHARE_MEDIA platform, Bundle auth, Map<String, Object> info) {
		sAuthValues.put(platform, new Bundle(auth));
		sUserInfos.put(platform, new HashMap<String, Object>(info));
	}

	public static synchronized void removeAccount(SHARE_MEDIA platform) {
		sAuthValues.remove(platform);
		sUserInfos.remove(platform);
	}

	private static synchronized Bundle authValues(SHARE_MEDIA platform) {
		Bundle auth = sAuthValues.get(platform);
		return auth == null ? null : new Bundle(auth);
	}

	private static synchronized Map<String, Object> userInfo(SHARE_MEDIA platform) {
		Map<String, Object> info = sUserInfos.get(platform);
		return info == null ? null : new HashMap<String, Object>(info);
	}

	public String getDescriptor() {
		return mDescriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * Signs in with the platform. Without a handler added for the platform the answer is onError;
	 * with a registered account it is onComplete with the account's auth values, else onCancel.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final boolean hasHandler = getConfig().getSsoHandler(platform) != null;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!hasHandler) {
					listener.onError(new SocializeException("no sign-in handler for " + platform), platform);
					return;
				}
				Bundle auth = authValues(platform);
				if (auth == null) {
					listener.onCancel(platform);
					return;
				}
				synchronized (mAuthorized) {
					mAuthorized.add(platform);
				}
				listener.onComplete(auth, platform);
			}
		});
	}

	/**
	 * Answers the signed-in account's user info with status 200, or 401 and null when the
	 * platform has not been signed in with.
	 */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean authorized;
				synchronized (mAuthorized) {
					authorized = mAuthorized.contains(platform);
				}
				Map<String, Object> info = authorized ? userInfo(platform) : null;
				if (info == null) {
					listener.onComplete(STATUS_UNAUTHORIZED, null);
				} else {
					listener.onComplete(STATUS_OK, info);
				}
			}
		});
	}
}
