/*
 * Binds the third-party account just used to sign in to an existing phone account. It logs in with
 * phone and password, switches the request token to that account, calls BindThird, and on success
 * saves the login data and opens MainActivity in a fresh task. The two requests run in order,
 * login then bind, under one progress dialog. The third-party token read before login is put back
 * whenever binding fails, so a failed attempt leaves the session as it was.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.BindThird;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Login;
import com.prirotra.ycm.umeng.UmengUtils;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.regex.Pattern;

/**
 * 第三方账号绑定已有账号：用手机号和密码登录已有账号，再把刚登录的第三方账号（平台和open id）
 * 用BindThird绑定到这个账号上。成功后与登录成功一样：保存用户数据和令牌，进入主页面。
 * 第三方信息取自Intent：LoginActivity.KEY_PLATFORM（SHARE_MEDIA）和KEY_OPEN_ID；
 * 没有平台时按当前用户的登录方式（LoadData.getUserInfo().loginType）。
 */
public class BindAccountActivity extends Activity {

	/**
	 * Intent key for the third-party open id, which onCreate reads.
	 */
	public static final String KEY_OPEN_ID = "open_id";

	private EditText phoneEdit;
	private EditText passwordEdit;

	/**
	 * Login type code that is sent to BindThird and that onBindSuccess uses to set the matching
	 * bind flag.
	 */
	private int thirdPartyType;
	private String thirdPartyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform extra may be missing or hold another platform. Then the type falls back to
		// the current user's loginType, which needs LoadData to already hold user info.
		SHARE_MEDIA platform = (SHARE_MEDIA) getIntent().getSerializableExtra(LoginActivity.KEY_PLATFORM);
		if (platform == SHARE_MEDIA.QQ) {
			thirdPartyType = LoginActivity.IThirdPartyInfo.LOGIN_TYPE_QQ;
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			thirdPartyType = LoginActivity.IThirdPartyInfo.LOGIN_TYPE_WECHAT;
		} else if (platform == SHARE_MEDIA.SINA) {
			thirdPartyType = LoginActivity.IThirdPartyInfo.LOGIN_TYPE_SINA;
		} else {
			thirdPartyType = LoadData.getUserInfo().loginType;
		}
		// Open id of the third-party account, or null if the extra is absent.
		thirdPartyId = getIntent().getStringExtra(KEY_OPEN_ID);
		setContentView(R.layout.activity_bind_account);
		initViews();
	}

	// 标题栏 + 手机号 + 密码 + 绑定按钮
	private void initViews() {
		NavigationBarView navigationBarView = (NavigationBarView) findViewById(R.id.bind_account_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phoneEdit = (EditText) findViewById(R.id.bind_account_phone_et);
		passwordEdit = (EditText) findViewById(R.id.bind_account_pw_et);
		findViewById(R.id.button_bind_account_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap that comes too quickly is ignored, so two login and bind chains are
				// not started.
				if (!Utils.isFastDoubleClick()) {
					bindAccount();
				}
			}
		});
	}

	// 先登录已有账号，再绑定第三方账号
	private void bindAccount() {
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Both fields must be non-empty after trimming, so a field of spaces only counts as empty.
		if (!StringUtils.isNotEmpty(phone) || !StringUtils.isNotEmpty(password)) {
			Utils.ShowToast(this, "请补全信息", Toast.LENGTH_SHORT);
			return;
		}
		// The phone must be exactly eleven digits: ten digits or a leading plus sign is rejected.
		if (!Pattern.matches("^\\d{11}$", phone)) {
			Utils.ShowToast(this, "用户名输入有误", Toast.LENGTH_SHORT);
			return;
		}
		// The server gets the phone as a DESede ciphertext and the password as an MD5 digest.
		// These same two values are saved later for auto login.
		final String encryptedPhone = DESedeCoder.encrypt(phone);
		final String md5Password = Utils.stringToMD5(password);
		// 第三方账号的令牌，绑定失败时换回来
		final String thirdPartyToken = BaseRestApi.getX_access_token();

		// The dialog stays open across both requests and is closed on every exit path of login and
		// bind.
		Utils.showProgressDialog(this, "正在绑定账号");
		Login login = new Login(encryptedPhone, md5Password, UmengUtils.getDeviceToken(this), null, null);
		login.asyncRequest(this, new IRestApiListener<Login.Response>() {
			@Override
			public void onSuccess(int statusCode, Login.Response response) {
				// Binding needs a successful response with a result. Any other response closes the
				// dialog and shows the server message.
				if (response.isSuccess() && response.getResult() != null) {
					// 以已有账号的身份绑定
					BaseRestApi.setX_access_token(response.getResult().x_access_token);
					// The login token has been set just before this call, so BindThird is sent as
					// the existing account.
					bindThird(response.getResult(), encryptedPhone, md5Password, thirdPartyToken);
				} else {
					Utils.cancelProgressDialog();
					Utils.showWebApiMessage(BindAccountActivity.this, response, "登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, Login.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(BindAccountActivity.this, response, "登录失败");
			}
		});
	}

	private void bindThird(final Login.LoginResult loginResult, final String encryptedPhone,
			final String md5Password, final String thirdPartyToken) {
		// Sent with the existing account's token, so this platform and open id are linked to that
		// account.
		BindThird bindThird = new BindThird(thirdPartyType, thirdPartyId);
		bindThird.asyncRequest(this, new IRestApiListener<BindThird.Response>() {
			@Override
			public void onSuccess(int statusCode, BindThird.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					onBindSuccess(loginResult, encryptedPhone, md5Password);
				} else {
					// Restores the third-party token so the user stays signed in as before the
					// failed attempt.
					BaseRestApi.setX_access_token(thirdPartyToken);
					Utils.showWebApiMessage(BindAccountActivity.this, response, "绑定账号失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, BindThird.Response response) {
				Utils.cancelProgressDialog();
				BaseRestApi.setX_access_token(thirdPartyToken);
				Utils.showWebApiMessage(BindAccountActivity.this, response, "绑定账号失败");
			}
		});
	}

	// 与登录成功相同：保存用户数据，进入主页面
	private void onBindSuccess(Login.LoginResult result, String encryptedPhone, String md5Password) {
		// Sets the local bind flag for the platform just bound, so the saved user info shows it
		// without a reload. An unknown type sets no flag.
		if (result.userInfo != null) {
			if (thirdPartyType == LoginActivity.IThirdPartyInfo.LOGIN_TYPE_QQ) {
				result.userInfo.bindQQ = true;
			} else if (thirdPartyType == LoginActivity.IThirdPartyInfo.LOGIN_TYPE_WECHAT) {
				result.userInfo.bindWX = true;
			} else if (thirdPartyType == LoginActivity.IThirdPartyInfo.LOGIN_TYPE_SINA) {
				result.userInfo.bindWB = true;
			}
		}
		// Type 0 with the phone ciphertext and MD5 password, the same values
		// AutoLoginUtils.autoLogin later sends back.
		AutoLoginUtils.saveValue(0, encryptedPhone, md5Password);
		LoadData.setCarList(result.cars);
		LoadData.setUserInfo(result.userInfo);
		LoadData.setResources(result.resources);
		LoadData.setParams(result.params);
		// Sets the existing account's token again; the login step already set it.
		BaseRestApi.setX_access_token(result.x_access_token);
		Utils.ShowToast(this, "绑定成功", Toast.LENGTH_SHORT);
		Intent intent = new Intent(this, MainActivity.class);
		// 清空任务栈后打开主页面
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
