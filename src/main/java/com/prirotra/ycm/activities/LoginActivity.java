/*
 * Runs a login screen that offers phone-number and password login plus QQ, WeChat and Sina Weibo
 * login through the Umeng social SDK. A third-party login is a chain of steps. A button click
 * starts OAuth, and the auth listener stores the returned bundle and requests the user's profile.
 * The data listener wraps both in a platform-specific IThirdPartyInfo, and an AsyncTask downloads
 * the profile photo to external storage. loginThirdParty then sends a LoginThird request, and
 * onSuccess stores the returned data and opens the option screen. The thirdPartyLoginClicked flag
 * blocks a second OAuth while one is running; failure and cancel paths clear it, and onResume
 * clears it when no profile callback arrived since the last pause.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.LoginThird;
import com.prirotra.ycm.umeng.UmengUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements IRestApiListener<LoginThird.Response> {
	
	/**
	 * Intent extra key under which onSuccess passes the SHARE_MEDIA platform to
	 * ThirdPartyLoginOptionActivity.
	 */
	public static final String KEY_PLATFORM = "platform";

	private static final String TAG = "LoginActivity";

	protected static final boolean TEST = true;
	/**
	 * Request code for RegisterActivity; onActivityResult finishes this screen when that activity
	 * returns RESULT_OK.
	 */
	private static final int FINISH_LOGINACTIVITY = 1;
	private UMSocialService mUmengLoginController;
	/**
	 * OAuth result bundle saved by mUMAuthListener.onComplete; the info classes read the open ID
	 * from it under "openid" or "uid".
	 */
	private Bundle mAuthValue;
	/**
	 * Platform of the login in progress, set on click and again by each auth callback; it picks
	 * the info class and is forwarded to the option screen.
	 */
	private SHARE_MEDIA mPlatform;
	/**
	 * Set by loginThirdParty so that onSuccess can forward it under
	 * BindAccountActivity.KEY_OPEN_ID.
	 */
	private String mOpenId;
	/**
	 * True from a third-party button click until the chain ends; while it is true, further
	 * third-party clicks are ignored.
	 */
	private boolean thirdPartyLoginClicked = false;
	private SocializeListeners.UMDataListener mUMDataListener = new SocializeListeners.UMDataListener() {
		
		@Override
		public void onStart() {}
		
				
		@Override
		public void onComplete(int stat, Map<String, Object> info) {
			// Records that a profile callback arrived, so the next onResume leaves
			// thirdPartyLoginClicked set while the photo download and web request are still
			// running.
			thirdpartyloginCallback = true;
			// Only status 200 with a non-null map proceeds; any other status is appended to the
			// error toast so the code is visible.
			if (stat == 200 && info!= null) {
				// mPlatform selects the wrapper; a platform other than these three leaves it null
				// and takes the failure branch below.
				IThirdPartyInfo thirtPartyInfo = null;
				if (mPlatform == SHARE_MEDIA.QQ) {
					thirtPartyInfo = new QQInfo(mAuthValue, info);
				} else if (mPlatform == SHARE_MEDIA.SINA) {
					thirtPartyInfo = new SinaInfo(mAuthValue, info);
				} else if (mPlatform == SHARE_MEDIA.WEIXIN) {
					thirtPartyInfo = new WeChatInfo(mAuthValue, info);
				}
				if (thirtPartyInfo == null) {
					thirdPartyLoginClicked = false;
					Utils.ShowToast(LoginActivity.this, "第三方登录失败：不能取得第三方用户信息。", Toast.LENGTH_SHORT);
				} else {
					LoadThirdPartyPhoto loadProfileImageTask = new LoadThirdPartyPhoto(thirtPartyInfo);
					// The cache file is named by the photo URL's hashCode under the external
					// storage root, which may be negative, e.g. ".../-1234". The same URL always
					// maps to the same file, so a repeat login skips the download.
					String localFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append(thirtPartyInfo.getPhotoUrl().hashCode()).toString();
					Log.d(TAG, "local profile path:" + localFilePath);
					loadProfileImageTask.execute(new String[] {localFilePath});
				}
			} else {
				Log.d("TestData","发生错误：" + stat);
				Utils.cancelProgressDialog();
				thirdPartyLoginClicked = false;
				Utils.ShowToast(LoginActivity.this, "第三方登录失败：获取第三方用户信息时发生错误：" + stat, Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Drives the OAuth step; each callback records the platform it reports in mPlatform.
	 */
	private SocializeListeners.UMAuthListener mUMAuthListener = new SocializeListeners.UMAuthListener() {
		
		@Override
		public void onStart(SHARE_MEDIA platform) {
			mPlatform = platform;
		}
		
		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Utils.cancelProgressDialog();
			mPlatform = platform;
			thirdPartyLoginClicked = false;
			Utils.ShowToast(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT);
		}
		
		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// This dialog stays up through the profile fetch, photo download and web request; it
			// is cancelled by the data-listener error branch, onFailure or onSuccess.
			Utils.showProgressDialog(LoginActivity.this, "正在处理，请稍候。");
			mAuthValue = value;
			mPlatform = platform;
			// The profile fetch must follow authorisation, and mAuthValue is stored first because
			// the data listener reads it.
			mUmengLoginController.getPlatformInfo(LoginActivity.this, platform, mUMDataListener);
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			thirdPartyLoginClicked = false;
			mPlatform = platform;
			Utils.cancelProgressDialog();
			Utils.ShowToast(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
		}
	};
	private TextView username;
	private TextView password;
	private boolean thirdpartyloginCallback = false;

	/**
	 * Registers the QQ and WeChat SSO handlers with the SDK and a Sina handler on the login
	 * service config; onActivityResult later looks these up by request code.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mUmengLoginController = UMServiceFactory.getUMSocialService("com.umeng.login");
		username = (EditText) findViewById(R.id.editText_user_name);
		password = (EditText) findViewById(R.id.editText_login_passwrod);
		
		// 添加QQ支持           
		String appId = "YOUR_QQ_APP_ID";           
		String appSecret = "YOUR_QQ_APP_KEY";// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appSecret);
		qqSsoHandler.addToSocialSDK();
		
		appId = "YOUR_WECHAT_APP_ID";
		appSecret = "YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
		
		mUmengLoginController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		Button btnNext = (Button) findViewById(R.id.button_login);
		Paint paint = btnNext.getPaint();
		// Fake bold makes the login button text bold without needing a bold typeface.
		paint.setFakeBoldText(true);
		
	}

	/**
	 * Utils.isFastDoubleClick filters rapid repeat taps before any case runs.
	 */
	public void onClick(View view) {
		if (!Utils.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.button_login:
				thirdPartyLoginClicked = false;
				String name = username.getText().toString().trim();
				// Only the MD5 of the trimmed password is sent; the emptiness check below reads
				// the field again instead of the hash.
				String passwords = Utils.stringToMD5(password.getText().toString().trim());
				String deviceToken = UmengUtils.getDeviceToken(LoginActivity.this);
				Log.i("getDeviceToken", "deviceToken=" + deviceToken);
				if (StringUtils.isNotEmpty(name)
						&& StringUtils.isNotEmpty(password.getText().toString().trim())) {
					// A missing device token only logs a warning; login still proceeds without
					// push registration.
					if (!StringUtils.isNotEmpty(deviceToken)) {
						Log.w(TAG, "DeviceToken获取失败，将无法接收推送消息！");
					}
					// The name must be exactly 11 digits: "12345678901" passes, while a 10-digit
					// name or one containing a space fails. It is encrypted with DESedeCoder
					// before being sent.
					if (Pattern.matches("^\\d{11}$", name)) {
						AutoLoginUtils.validationLogin(LoginActivity.this,
								MainActivity.class, null, DESedeCoder.encrypt(name),
								passwords, deviceToken);
					} else {
						Utils.ShowToast(this, "用户名输入有误", Toast.LENGTH_SHORT);
					}
				} else {
					Utils.ShowToast(this, "请补全信息", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.button_register:
				thirdPartyLoginClicked = false;
				Intent intent = new Intent(this, RegisterActivity.class);
				// Started for result so that a successful registration also closes this screen.
				startActivityForResult(intent, FINISH_LOGINACTIVITY);
				break;
			case R.id.button_forget_password:
				thirdPartyLoginClicked = false;
				Intent intentForgetPWD = new Intent(this,
						ForgetPasswordActivity.class);
				startActivity(intentForgetPWD);
				break;
			case R.id.imageView_login_wechat:
				// Each third-party case sets the guard and mPlatform before doOauthVerify, so
				// repeat taps do nothing until a callback clears the guard.
				if (!thirdPartyLoginClicked) {
					thirdPartyLoginClicked = true;
					mPlatform = SHARE_MEDIA.WEIXIN;
					mUmengLoginController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, mUMAuthListener);
				}
				break;
			case R.id.imageView_longin_qq:
				if (!thirdPartyLoginClicked) {
					thirdPartyLoginClicked = true;
					mPlatform = SHARE_MEDIA.QQ;
					mUmengLoginController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, mUMAuthListener);
				}
				break;
			case R.id.imageView_login_sinaweibo:
				if (!thirdPartyLoginClicked) {
					thirdPartyLoginClicked = true;
					mPlatform = SHARE_MEDIA.SINA;
					mUmengLoginController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, mUMAuthListener);
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO logins return through onActivityResult; handing the result to the handler registered
		// for this request code completes OAuth and triggers mUMAuthListener.
		UMSsoHandler ssoHandler = mUmengLoginController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case FINISH_LOGINACTIVITY:
			if (resultCode == RESULT_OK) {
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from LoadThirdPartyPhoto.onPostExecute on the UI thread. profileImageUrl is the local
	 * photo file, or null when the download failed. Phone, email and ID number are encrypted
	 * before sending, although the info classes here return null for all three.
	 */
	public void loginThirdParty(IThirdPartyInfo info, File profileImageUrl) {
		mOpenId = info.getOpenID();
		String encryptedPhone = DESedeCoder.encrypt(info.getMobile());
		String encryptedEmail = DESedeCoder.encrypt(info.getEmail());
		String encryptedID = DESedeCoder.encrypt(info.getIDNumber());
		LoginThird loginThirdRequest = new LoginThird(
				UmengUtils.getDeviceToken(this),
				info.getLoginType(),
				info.getOpenID(),
				info.getNickName(),
				info.getSex(),
				info.getBirthday(),
				encryptedPhone,
				encryptedEmail,
				encryptedID,
				profileImageUrl);
		Log.d(TAG, "loginThirdRequest:profle image url" + profileImageUrl);
		loginThirdRequest.cancelRequests();
		// This activity is the listener, so the result arrives in onSuccess or onFailure.
		loginThirdRequest.asyncRequest(this, this);
	}

	@Override
	public void onFailure(int statusCode, Throwable throwable, LoginThird.Response response) {
    	Utils.cancelProgressDialog();
		thirdPartyLoginClicked = false;
		Utils.showWebApiMessage(this, response, "第三方登录失败.");
	}

	@Override
	public void onSuccess(int statusCode, LoginThird.Response response) {
		thirdPartyLoginClicked = false;
		Utils.cancelProgressDialog();
		if (response.isSuccess()) {
			LoadData.setCarList(response.getResult().cars);
			LoadData.setUserInfo(response.getResult().userInfo);
			LoadData.setResources(response.getResult().resources);
			LoadData.setParams(response.getResult().params);
			BaseRestApi.setX_access_token(response.getResult().x_access_token);
			// 选择绑定已有账号或直接登录
			Intent intent = new Intent(this, ThirdPartyLoginOptionActivity.class);
			intent.putExtra(KEY_PLATFORM, mPlatform);
			intent.putExtra(BindAccountActivity.KEY_OPEN_ID, mOpenId);
			startActivity(intent);
			this.finish();
		} else {
			Utils.showWebApiMessage(this, response, "第三方登录失败.");
		}
	}
	
	/**
	 * Fetches the profile photo off the UI thread, then hands the file, or null, to
	 * loginThirdParty.
	 */
	private class LoadThirdPartyPhoto extends AsyncTask<String, Void, File> {

		IThirdPartyInfo info;

		public LoadThirdPartyPhoto(IThirdPartyInfo info) {
			this.info = info;
		}
		
		@Override
		protected File doInBackground(String... params) {
			String localFilePath = params[0];
			File localFile = new File(localFilePath);
			boolean downloaded = true;
			// An existing file is reused without downloading, and downloaded stays true.
			if (!localFile.exists()) {
				downloaded = Utils.downloadNetFile(info.getPhotoUrl(), new File(localFilePath));
				Log.d(TAG, "downloaded:" + downloaded);
			}

			// Returns null when the download fails; login still continues, just without a photo.
			return downloaded ? localFile : null;
		}
		
		@Override
		protected void onPostExecute(File result) {
			loginThirdParty(info, result);
		}

	}
	
	/**
	 * Common view of one platform's user data. The SEX_* constants are the only values getSex
	 * returns, and the LOGIN_TYPE_* constants are what getLoginType returns.
	 */
	public interface IThirdPartyInfo {
		int SEX_SECRET = -1;
		int SEX_FEMALE = 0;
		int SEX_MALE = 1;
		
		int LOGIN_TYPE_QQ = 1;
		int LOGIN_TYPE_WECHAT = 2;
		int LOGIN_TYPE_SINA = 3;
		
		String getMobile();
		String getEmail();
		String getOpenID();
		String getIDNumber();
		int getLoginType();
		String getNickName();
		int getSex();
		String getBirthday();
		String getPhotoUrl();
	}
	
	/**
	 * Holds the OAuth bundle, which is the source of the open ID, and the profile map, which is
	 * the source of every other field.
	 */
	public abstract static class ThirdPartyInfo implements IThirdPartyInfo {
		
		protected Bundle authInfo;
		protected Map<String, Object> platformInfo;

		public ThirdPartyInfo(Bundle authInfo, Map<String, Object> plateformInfo) {
			this.authInfo = authInfo;
			this.platformInfo = plateformInfo;
		}
		
	}
	
	public static class QQInfo extends ThirdPartyInfo {

		public QQInfo(Bundle authInfo, Map<String, Object> info) {
			super(authInfo, info);
		}

		/**
		 * QQ reports gender as a text word; any other value, including a missing one, falls to
		 * SEX_SECRET through the null check in getSex.
		 */
		public Map<String, Integer> SEX_MAP = new HashMap<String, Integer>(){

			private static final long serialVersionUID = -5187220197846492908L;

			{
				put("女", SEX_FEMALE);
				put("男", SEX_MALE);
			}
		};
		
		public String getOpenID() {
			return authInfo.getString("openid");
		}

		@Override
		public int getLoginType() {
			return LOGIN_TYPE_QQ;
		}

		@Override
		public String getNickName() {
			return (String) platformInfo.get("screen_name");
		}

		@Override
		public int getSex() {
			String sexString = (String) platformInfo.get("gender");
			Integer sexType = SEX_MAP.get(sexString);
			return sexType == null ? SEX_SECRET : sexType;
		}

		@Override
		public String getBirthday() {
			return null;
		}

		@Override
		public String getPhotoUrl() {
			return (String) platformInfo.get("profile_image_url");
		}

		@Override
		public String getMobile() {
			return null;
		}

		@Override
		public String getEmail() {
			return null;
		}

		@Override
		public String getIDNumber() {
			return null;
		}
		
	}
	
	public static class SinaInfo extends ThirdPartyInfo {

		public SinaInfo(Bundle authInfo, Map<String, Object> info) {
			super(authInfo, info);
		}

		/**
		 * Sina gender codes: 1 means male and 0 means female. Any other code is missing from the
		 * map and yields SEX_SECRET.
		 */
		public SparseArray<Integer> SEX_MAP = new SparseArray<Integer>() {
            {
                put(1, SEX_MALE);
                put(0, SEX_FEMALE);
            }};

		@Override
		public String getOpenID() {
			return authInfo.getString("uid");
		}

		@Override
		public int getLoginType() {
			return LOGIN_TYPE_SINA;
		}

		@Override
		public String getNickName() {
			return (String) platformInfo.get("screen_name");
		}

		@Override
		public int getSex() {
			// The value is parsed from its string form, so Integer 0 or "0" both give 0 and then
			// SEX_FEMALE, while 5 gives SEX_SECRET.
			int sex = Integer.parseInt(String.valueOf(platformInfo.get("gender")));
			Integer sexType = SEX_MAP.get(sex);
			return sexType == null ? SEX_SECRET : sexType;
		}

		@Override
		public String getBirthday() {
			return null;
		}

		@Override
		public String getPhotoUrl() {
			return (String) platformInfo.get("profile_image_url");
		}

		@Override
		public String getMobile() {
			return null;
		}

		@Override
		public String getEmail() {
			return null;
		}

		@Override
		public String getIDNumber() {
			return null;
		}
		
	}
	
	public static class WeChatInfo extends ThirdPartyInfo {

		public WeChatInfo(Bundle authInfo, Map<String, Object> info) {
			super(authInfo, info);
		}

		/**
		 * WeChat sex codes: 1 is male, 2 is female, and 0 maps explicitly to SEX_SECRET.
		 */
		public SparseArray<Integer> SEX_MAP = new SparseArray<Integer>() {
            {
                put(1, SEX_MALE);
                put(2, SEX_FEMALE);
                put(0, SEX_SECRET);
            }};

		@Override
		public String getOpenID() {
			return authInfo.getString("openid");
		}

		@Override
		public int getLoginType() {
			return LOGIN_TYPE_WECHAT;
		}

		@Override
		public String getNickName() {
			// WeChat uses "nickname" and "headimgurl", while QQ and Sina use "screen_name" and
			// "profile_image_url".
			return (String) platformInfo.get("nickname");
		}

		@Override
		public int getSex() {
			int sex = Integer.parseInt(String.valueOf(platformInfo.get("sex")));
			Integer sexType = SEX_MAP.get(sex);
			return sexType == null ? SEX_SECRET : sexType;
		}

		@Override
		public String getBirthday() {
			return null;
		}

		@Override
		public String getPhotoUrl() {
			return (String) platformInfo.get("headimgurl");
		}

		@Override
		public String getMobile() {
			return null;
		}

		@Override
		public String getEmail() {
			return null;
		}

		@Override
		public String getIDNumber() {
			return null;
		}
		
	}
	
	/**
	 * Because onPause clears thirdpartyloginCallback, this reset applies whenever no profile
	 * callback arrived between the last pause and this resume.
	 */
	@Override
    public void onResume() {
        super.onResume();
        //第三方登录取消，按钮可能会变成不可用，在此处强制设为可用
        if (!thirdpartyloginCallback) {
        	thirdPartyLoginClicked = false;
        }
        // 友盟统计代码
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    	// Clearing the flag here starts a fresh window for the check in the next onResume.
    	thirdpartyloginCallback = false;
        // 友盟统计代码
    	MobclickAgent.onPause(this);
    }
	
}
