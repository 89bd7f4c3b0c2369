// Stand-in for the WeChat SDK's factory. There is no WeChat app here: the API registers the app id
// but cannot hand any request to WeChat, so sendReq answers false and nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatApi(appId);
	}

	private static final class NoWeChatApi implements IWXAPI {

		private String mAppId;

		NoWeChatApi(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.w("WXAPI", "WeChat is not installed, request not sent (app id " + mAppId + ")");
			return false;
		}
	}
}
