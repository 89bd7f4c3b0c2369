/*
 * Runs the settings screen: one shared click listener handles back, about, user agreement and
 * logout, and it ignores rapid double clicks. The public onClick opens the privacy policy and the
 * claims agreement in SurfInternetActivity, with URLs taken from LoadData.getParams(). Logout
 * clears auto-login and sends a server request. Whether that request succeeds or fails, it then
 * clears the access token and cached data and restarts LoginActivity in a new task.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Logout;
import com.prirotra.ycm.view.NavigationBarView;

/***
 * 设置界面的activity类
 */
public class SettingActivity extends Activity {

	private Button outBtn;
	private RelativeLayout aboutBtn;
	private NavigationBarView settingBar;
	/**
	 * Created once in initViews and reused for each logout attempt.
	 */
	private Logout logout;
	private RelativeLayout userProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initViews();
	}

	private void initViews() {
		settingBar = (NavigationBarView) findViewById(R.id.setting_NavigationBarView);
		settingBar.getLeftBtn().setOnClickListener(viewOnClickListener);
		aboutBtn = (RelativeLayout) findViewById(R.id.about);
		aboutBtn.setOnClickListener(viewOnClickListener);
		outBtn = (Button) findViewById(R.id.out);
		outBtn.setOnClickListener(viewOnClickListener);
		userProtocol = (RelativeLayout) findViewById(R.id.userProtocol);
		userProtocol.setOnClickListener(viewOnClickListener);
		logout = new Logout();
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			// Every action is skipped when Utils.isFastDoubleClick reports a repeated tap.
			if (!Utils.isFastDoubleClick()) {
				if (id == R.id.left_layout) {
					finish();
				} else if (id == R.id.about) {
					Intent intent = new Intent(SettingActivity.this, SettingAboutActivity.class);
					startActivity(intent);
				} else if (id == R.id.out) {
					LogOut();
				} else if (id == R.id.userProtocol) {
					Intent intent = new Intent(SettingActivity.this, SurfInternetActivity.class);
					intent.putExtra("title", "用户协议");
					intent.putExtra("url", LoadData.getParams().user_protocol);
					startActivity(intent);
				}
			}
		}
	};

	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.setting_privacy_policy:
				Intent intent = new Intent(this, SurfInternetActivity.class);
				intent.putExtra("title", getString(R.string.setting_privacy_policy));
				intent.putExtra("url", LoadData.getParams().privacy_url);
				startActivity(intent);
				break;
			case R.id.claim_settling_agreement:
				Intent agreementIntent = new Intent(this, SurfInternetActivity.class);
				agreementIntent.putExtra("title", getString(R.string.setting_claim_settling_agreement));
				agreementIntent.putExtra("url", LoadData.getParams().claims_assistance_url);
				startActivity(agreementIntent);
				break;
			}
		}
	}

	/**
	 * 退出操作，向服务器发送logout请求
	 */
	private void LogOut() {
		// Auto-login data is cleared first, before the server replies and whatever it answers.
		AutoLoginUtils.clean();
		// Cancels any pending request on this Logout object before sending a new one.
		logout.cancelRequests();
		Utils.showProgressDialog(this, "退出中...");
		logout.getRequest().type = 0;
		logout.asyncRequest(this, new IRestApiListener<Logout.Response>() {
			@Override
			public void onSuccess(int statusCode, Logout.Response response) {
				// Local logout runs on both success and failure, so the user is always signed out
				// locally.
				outFuncion();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, Logout.Response response) {
				outFuncion();
			}
		});

	}

	private void outFuncion() {
		// Drops the token and the cached car list, user info and resources, so nothing from this
		// session stays in memory.
		BaseRestApi.setX_access_token(null);
		LoadData.setCarList(null);
		LoadData.setUserInfo(null);
		LoadData.setResources(null);
		Utils.cancelProgressDialog();
		Intent intent = new Intent();
		// NEW_TASK together with CLEAR_TASK clears the whole back stack, so pressing back on the
		// login screen cannot return to signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
