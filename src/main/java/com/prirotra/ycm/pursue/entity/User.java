/*
 * Process-wide holder of the current player, created lazily by getInstance. The constructor loads
 * the id and name from the app's SharedPreferences when the application object exists. The id and
 * name setters write through to those preferences, while phone and the key flag live only in
 * memory and are lost when the process ends.
 */
package com.prirotra.ycm.pursue.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.utils.Constants;

/**
 * 当前游戏用户(单例)。id和名字保存在pursue_market的SharedPreferences中,
 * 手机号和是否持有钥匙只在内存中。
 * 
 */
public class User {
	private static User sInstance;

	private String mUserId;
	private String mUserName;
	private String mUserPhone;
	private boolean mHasKey = false;

	/**
	 * If the application is not yet created, the id and name stay null and isAvailable returns
	 * false.
	 */
	private User() {
		SharedPreferences sp = getPreferences();
		if (sp != null) {
			mUserId = sp.getString(Constants.User.ID, null);
			mUserName = sp.getString(Constants.User.NAME, null);
		}
	}

	public static synchronized User getInstance() {
		if (sInstance == null) {
			sInstance = new User();
		}
		return sInstance;
	}

	// 应用创建之前没有可用的SharedPreferences
	private static SharedPreferences getPreferences() {
		PursueMarketApplication app = PursueMarketApplication.get();
		if (app == null) {
			return null;
		}
		return app.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void save(String key, String value) {
		SharedPreferences sp = getPreferences();
		if (sp != null) {
			// apply writes in the background; the field was set first, so getters see the new
			// value at once.
			sp.edit().putString(key, value).apply();
		}
	}

	/**
	 * True for any non-null, non-empty id; an id restored from preferences counts.
	 */
	public boolean isAvailable() {
		return !TextUtils.isEmpty(mUserId);
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
		save(Constants.User.ID, userId);
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
		save(Constants.User.NAME, userName);
	}

	public String getUserPhone() {
		return mUserPhone;
	}

	public void setUserPhone(String userPhone) {
		mUserPhone = userPhone;
	}

	public boolean isHasKey() {
		return mHasKey;
	}

	public void setHasKey(boolean hasKey) {
		mHasKey = hasKey;
	}
}
