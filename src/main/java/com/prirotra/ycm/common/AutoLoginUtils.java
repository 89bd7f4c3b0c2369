/*
 * Logs in by phone and keeps the credentials. validationLogin sends Login; on success it saves the
 * type, phone ciphertext and password digest, fills LoadData and the request token, and opens the
 * target screen. autoLogin replays the saved values through the same path, and clean removes them.
 * Preferences come from the application object, or else from the context kept by the last
 * validationLogin call; with neither, saving and loading do nothing.
 */
package com.prirotra.ycm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Login;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.umeng.UmengUtils;

/**
 * 登录及保存的登录信息（手机号密文、密码MD5），保存在SharedPreferences中供下次自动登录
 */
public class AutoLoginUtils {

	private static final String PREFERENCES_NAME = "auto_login";
	private static final String KEY_TYPE = "type";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_PASSWORD = "password";

	/**
	 * Application context kept from the last login call, so preferences stay reachable when the
	 * application object is not available.
	 */
	private static Context sContext;

	private static SharedPreferences getPreferences() {
		// 取当前的应用对象，应用对象还没创建时才用sContext
		Context context = PursueMarketApplication.get() != null ? PursueMarketApplication.get() : sContext;
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 用手机号和密码登录，成功后保存登录信息和用户数据并打开指定页面
	 * @param context 当前页面
	 * @param cls 登录成功后打开的页面
	 * @param type 登录类型（可为null）
	 * @param mobile 加密后的手机号
	 * @param password MD5后的密码
	 * @param deviceToken 推送设备标识
	 */
	public static void validationLogin(final Context context, final Class<?> cls, final Integer type,
			final String mobile, final String password, String deviceToken) {
		// Stored before the request so that saveValue in the callback can find the preferences.
		sContext = context.getApplicationContext();
		Utils.showProgressDialog(context, "登录中...");
		Login login = new Login(mobile, password, deviceToken, null, type);
		login.asyncRequest(context, new IRestApiListener<Login.Response>() {

			@Override
			public void onSuccess(int statusCode, Login.Response response) {
				Utils.cancelProgressDialog();
				if (response != null && response.isSuccess() && response.getResult() != null) {
					Login.LoginResult result = response.getResult();
					// A null type is saved as 0, the same default that autoLogin reads back.
					saveValue(type == null ? 0 : type, mobile, password);
					LoadData.setCarList(result.cars);
					LoadData.setUserInfo(result.userInfo);
					LoadData.setResources(result.resources);
					LoadData.setParams(result.params);
					BaseRestApi.setX_access_token(result.x_access_token);
					if (cls != null) {
						Intent intent = new Intent(context, cls);
						// A context that is not an Activity needs the new-task flag to start an
						// activity.
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
					// Closes the calling screen even when cls is null.
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				} else {
					Utils.showWebApiMessage(context, response, "登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, Login.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(context, response, "登录失败");
			}
		});
	}

	/**
	 * 用保存的登录信息自动登录，没有保存的登录信息时什么也不做
	 * @param context 当前页面
	 * @param cls 登录成功后打开的页面
	 */
	public static void autoLogin(Context context, Class<?> cls) {
		SharedPreferences sp = getPreferences();
		// The mobile key shows that credentials were saved; clean removes it.
		if (sp == null || !sp.contains(KEY_MOBILE)) {
			return;
		}
		validationLogin(context, cls, sp.getInt(KEY_TYPE, 0), sp.getString(KEY_MOBILE, null),
				sp.getString(KEY_PASSWORD, null), UmengUtils.getDeviceToken(context));
	}

	/**
	 * 保存登录信息
	 * @param type 登录类型
	 * @param mobile 加密后的手机号
	 * @param password MD5后的密码
	 */
	public static void saveValue(int type, String mobile, String password) {
		SharedPreferences sp = getPreferences();
		if (sp == null) {
			return;
		}
		// commit writes synchronously, so the values are stored before the target screen opens.
		sp.edit().putInt(KEY_TYPE, type)
				.putString(KEY_MOBILE, mobile)
				.putString(KEY_PASSWORD, password)
				.commit();
	}

	/**
	 * 清除保存的登录信息（退出登录）
	 */
	public static void clean() {
		SharedPreferences sp = getPreferences();
		if (sp == null) {
			return;
		}
		sp.edit().clear().commit();
	}
}
