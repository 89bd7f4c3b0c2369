/*
 * Rebinds the account to a new mobile number. sendIdentity asks Captcha to text a code to the
 * encrypted number, stores the returned transaction_id, and starts a once-per-second countdown on
 * the button through CountdownTimeHandler. CheckData validates the fields and requires that
 * transaction id before sending RebindPhone. The request carries the MD5 password (only for
 * loginType 0), the encrypted number, the code and the transaction id. On success the cached user
 * info gets the new number. Every exit goes through justiceData, which returns a "returnSign"
 * result only when the "sign" extra was true.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.RebindPhone;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.view.NavigationBarView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class MyInfoModifyPhoneActivity extends Activity {
	private EditText modifyphone_pw;
	private EditText modifyphone_newphone;
	private EditText modifyphone_identify;
	private LinearLayout modifyphone_pw_layout;
	private LinearLayout modifyphone_newphone_layout;
	private LinearLayout modifyphone_identify_layout;

	private NavigationBarView phoneBar;
	private Button onbindBtn;
	private Button getIdentityBtn;
	/**
	 * Seconds left on the countdown. cancelCountdownTime resets it to 60, and each tick decrements
	 * it before it is shown, so the button displays 59 down to 1.
	 */
	private int countdownTime = 60;
	private static final int COUNTDOWN_MESSAGE = 1;
	private CountdownTimeHandler countdownTimeHandler;

	private Captcha captcha;
	private RebindPhone rebindPhone;
	/**
	 * Null until a code request succeeds, and CheckData will not submit while it is null. Each
	 * successful code request overwrites it.
	 */
	private Long transactionId;
	
	/**
	 * Set from the "sign" extra. When true, the screen reports a result to the caller.
	 */
	private boolean sign = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myinfo_modifyphone_activity);

		initViews();
		setListener();
	}

	private void initViews() {
		sign = getIntent().getBooleanExtra("sign", false);
		
		phoneBar = (NavigationBarView) findViewById(R.id.modifyphone_NavigationBarView);
		phoneBar.getLeftBtn().setOnClickListener(viewOnClickListener);

		onbindBtn = (Button) findViewById(R.id.modifyphone_onbind_btn);
		onbindBtn.setOnClickListener(viewOnClickListener);
		getIdentityBtn = (Button) findViewById(R.id.modifyphone_count_btn);
		getIdentityBtn.setOnClickListener(viewOnClickListener);

		modifyphone_pw = (EditText) findViewById(R.id.modifyphone_pw);
		modifyphone_newphone = (EditText) findViewById(R.id.modifyphone_newphone);
		modifyphone_identify = (EditText) findViewById(R.id.modifyphone_identify);
		modifyphone_pw_layout = (LinearLayout) findViewById(R.id.modifyphone_pw_layout);
		modifyphone_newphone_layout = (LinearLayout) findViewById(R.id.modifyphone_newphone_layout);
		modifyphone_identify_layout = (LinearLayout) findViewById(R.id.modifyphone_identify_layout);

		// A nonzero loginType hides the password row, and CheckData then neither requires nor
		// sends a password.
		if (LoadData.getUserInfo().loginType != 0) {
			modifyphone_pw_layout.setVisibility(View.GONE);
		}

		countdownTimeHandler = new CountdownTimeHandler(this);
		// The mobile number is filled into this request each time sendIdentity runs.
		captcha = new Captcha(null, 4);
		rebindPhone = new RebindPhone(null, null, null, 0L);
	}

	private void setListener() {
		modifyphone_pw.setTag(modifyphone_pw_layout);
		modifyphone_pw.setOnFocusChangeListener(viewOnFoucsChangeListener);
		modifyphone_newphone.setTag(modifyphone_newphone_layout);
		modifyphone_newphone.setOnFocusChangeListener(viewOnFoucsChangeListener);
		modifyphone_identify.setTag(modifyphone_identify_layout);
		modifyphone_identify.setOnFocusChangeListener(viewOnFoucsChangeListener);
	}

	private View.OnFocusChangeListener viewOnFoucsChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			LinearLayout linearLayout = (LinearLayout) v.getTag();
			linearLayout.setSelected(hasFocus);
		}
	};

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (!Utils.isFastDoubleClick()) {
				if (viewId == R.id.left_layout) {
					justiceData(false);
				} else if (viewId == R.id.modifyphone_onbind_btn) {
					CheckData();
				} else if (viewId == R.id.modifyphone_count_btn) {
					sendIdentity();
				}
			}
		}
	};

	private void CheckData() {
		String pwStr = modifyphone_pw.getText().toString();
		// The phone number and the code are trimmed, but the password is not.
		String newPhoneStr = modifyphone_newphone.getText().toString().trim();
		String identifyStr = modifyphone_identify.getText().toString().trim();

		// 第三方用户
		if (LoadData.getUserInfo().loginType != 0) {
			if (StringUtils.isNotEmpty(newPhoneStr)
					&& StringUtils.isNotEmpty(identifyStr)) {
				// The empty if-body lets a match fall through. For example, a 10-digit entry fails
				// here, shows a toast and stops.
				if (Pattern.matches("^\\d{11}$", newPhoneStr)) {
				} else {
					Utils.ShowToast(this, "手机位数错误", Toast.LENGTH_SHORT);
					return;
				}
				if (Pattern.matches("^\\d{6}$", identifyStr)) {
				} else {
					Utils.ShowToast(this, "验证码位数错误", Toast.LENGTH_SHORT);
					return;
				}
			} else {
				Utils.ShowToast(this, "所填信息不能为空", Toast.LENGTH_SHORT);
				return;
			}
		} else if (LoadData.getUserInfo().loginType == 0) {
			if (StringUtils.isNotEmpty(pwStr)
					&& StringUtils.isNotEmpty(newPhoneStr)
					&& StringUtils.isNotEmpty(identifyStr)) {
				if (Pattern.matches("^\\d{11}$", newPhoneStr)) {
				} else {
					Utils.ShowToast(this, "手机位数错误", Toast.LENGTH_SHORT);
					return;
				}
				if (Pattern.matches("^\\d{6}$", identifyStr)) {
				} else {
					Utils.ShowToast(this, "验证码位数错误", Toast.LENGTH_SHORT);
					return;
				}
			} else {
				Utils.ShowToast(this, "所填信息不能为空", Toast.LENGTH_SHORT);
				return;
			}
		}

		// This check runs only after the fields pass, so the user sees field errors before the
		// prompt to request a code.
		if (transactionId == null) {
			Utils.ShowToast(this, "请先获取验证码", Toast.LENGTH_SHORT);
			return;
		} else {
			rebindPhone.cancelRequests();
			if (LoadData.getUserInfo().loginType == 0) {
				// For other login types, password keeps whatever value it already had.
				rebindPhone.getRequest().password = Utils.stringToMD5(pwStr);
			}
			// Uses the same encryption as the code request. The cached user info below stores the
			// number in this encrypted form.
			rebindPhone.getRequest().new_mobile = DESedeCoder.encrypt(newPhoneStr);
			rebindPhone.getRequest().code = identifyStr;
			rebindPhone.getRequest().transaction_id = transactionId;
			Utils.showProgressDialog(this, "请等待...");
			rebindPhone
					.asyncRequest(
							this,
							new IRestApiListener<RebindPhone.Response>() {

								@Override
								public void onSuccess(
										int statusCode,
										com.prirotra.ycm.common.webapi.RebindPhone.Response response) {
									Utils.cancelProgressDialog();
									if (response.isSuccess()) {
										User.UserInfo userInfo = LoadData
												.getUserInfo();
										// The cached user is updated so later reads through
										// LoadData see the new number.
										userInfo.mobile = DESedeCoder
												.encrypt(modifyphone_newphone
														.getText().toString()
														.trim());
										LoadData.setUserInfo(userInfo);
										
										// true tells a caller that passed "sign" that the rebind
										// succeeded.
										justiceData(true);
									} else {
										Utils.showWebApiMessage(
												MyInfoModifyPhoneActivity.this,
												response, "修改手机号码失败");
										// After a rejection, requestAgain stops the countdown and
										// relabels the button so a fresh code can be requested.
										getIdentityBtn.setEnabled(true);
										requestAgain();
									}
								}

								@Override
								public void onFailure(
										int statusCode,
										Throwable error,
										com.prirotra.ycm.common.webapi.RebindPhone.Response response) {
									Utils.cancelProgressDialog();
									Utils.showWebApiMessage(
											MyInfoModifyPhoneActivity.this,
											response, "修改手机号码失败");
									// requestAgain also re-enables the button, so network failures
									// leave it usable.
									requestAgain();
								}
							});
		}
	}

	private void sendIdentity() {
		final String phoneStr = modifyphone_newphone.getText().toString()
				.trim();
		// Any pending code request is cancelled even when the validation below fails.
		captcha.cancelRequests();

		if (StringUtils.isNotEmpty(phoneStr)) {
			if (Pattern.matches("^\\d{11}$", phoneStr)) {
				// The button is disabled while the request is in flight. Both failure paths
				// re-enable it.
				getIdentityBtn.setEnabled(false);
				captcha.getRequest().mobile = DESedeCoder.encrypt(phoneStr);
				captcha.asyncRequest(this,
						new IRestApiListener<Captcha.Response>() {

							@Override
							public void onSuccess(int statusCode,
									Captcha.Response response) {
								if (response.isSuccess()) {
									// An earlier code is cleared once a new one has been sent.
									modifyphone_identify.setText("");
									getIdentifyCode();
									transactionId = response.getResult().transaction_id;
								} else {
									Utils.showWebApiMessage(
											MyInfoModifyPhoneActivity.this,
											response, "手机验证码发送失败");
									getIdentityBtn.setEnabled(true);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error, Captcha.Response response) {
								Utils.showWebApiMessage(
										MyInfoModifyPhoneActivity.this,
										response, "手机验证码发送失败");
								getIdentityBtn.setEnabled(true);
							}
						});
			} else {
				Utils.ShowToast(this, "手机位数不足11位", Toast.LENGTH_SHORT);
				return;
			}
		} else {
			Utils.ShowToast(this, "手机不能为空", Toast.LENGTH_SHORT);
			return;
		}
	}

	/**
	 * Restarts the countdown from 60 and keeps the button disabled until it ends or a rebind
	 * fails.
	 */
	private void getIdentifyCode() {
		cancelCountdownTime();
		sendCountdownMessage();
		getIdentityBtn.setEnabled(false);
	}

	private void sendCountdownMessage() {
		countdownTime--;
		// The message posted with countdownTime 0 shows "0" and then decrements to -1.
		// requestAgain immediately replaces the label, about 60 seconds after the start.
		if (countdownTime >= 0) {
			countdownTimeHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE,
					1000);
		} else {
			requestAgain();
		}
	}

	private void requestAgain() {
		cancelCountdownTime();

		getIdentityBtn.setText("重新获取验证码");
		getIdentityBtn.setEnabled(true);
	}

	private void cancelCountdownTime() {
		countdownTimeHandler.removeMessages(COUNTDOWN_MESSAGE);
		// Removing pending ticks before the reset keeps an old countdown from running alongside a
		// new one.
		countdownTime = 60;
	}

	/**
	 * The handler is static and holds only a weak reference, so delayed ticks do not keep a closed
	 * activity alive. Ticks that arrive after the activity is gone are ignored.
	 */
	private static class CountdownTimeHandler extends Handler {
		private WeakReference<Context> context;

		public CountdownTimeHandler(Context context) {
			this.context = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyInfoModifyPhoneActivity activity = ((MyInfoModifyPhoneActivity) context
					.get());
			if (msg.what == COUNTDOWN_MESSAGE && activity != null) {
				// Shows the current seconds, then schedules the next tick.
				activity.getIdentityBtn.setText(activity.countdownTime + "");
				activity.sendCountdownMessage();
			}
		}
	}
	
	/**
	 * The back key goes through justiceData, so a caller that passed "sign" gets returnSign false
	 * instead of no result.
	 */
	@Override
	public void onBackPressed() {
		justiceData(false);
	}
	
	
	/**
	 * Without sign, the activity just finishes. With sign, it always sets RESULT_OK and reports
	 * success through the "returnSign" extra.
	 */
	private void justiceData(boolean returnData){
		if(!sign){
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("returnSign", returnData);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
