/*
 * Lets the user set a trading password after confirming a six-digit SMS code sent to the stored
 * mobile number. When no mobile number is stored, it first opens the phone-binding screen and
 * closes itself if that screen does not report success. Tapping the code button requests a code
 * through Captcha, and success stores the transaction id and starts a 60-second countdown. The
 * countdown runs through CountdownTimeHandler, which updates the button once per second.
 * Submitting checks the fields, then sends the code, hashed passwords and stored transaction id
 * through SetTradingPassword; a rejected submit resets the code button.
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
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.SetTradingPassword;
import com.prirotra.ycm.view.NavigationBarView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class MyInfoSetPWActivity extends Activity {
	/**
	 * Message "what" value used only for countdown ticks; it shares the value 1 with the request
	 * code below, but the two are never compared with each other.
	 */
	private static final int COUNTDOWN_MESSAGE=1;
	private static final int CODE_PHONE_UNREGISTER = 1;

	private Captcha captcha;
	private SetTradingPassword setTradingPassword;
	private NavigationBarView modifyBar;
	private CountdownTimeHandler countdownTimeHandler;

	private EditText identify_et;
	private EditText login_pw_et; 
	private EditText set_pw_et;
	private EditText set_sure_pw_et;
	private TextView setpw_phone;

	private LinearLayout setpw_identify_layout;
	private LinearLayout setpw_pw_layout;
	private LinearLayout setpw_loginpw_layout;
	private LinearLayout setpw_loginpwsure_layout;

	private Button getIdentityBtn;

	private int countdownTime = 60;

	/**
	 * Stays null until a code request succeeds; CheckData refuses to submit while it is null.
	 */
	private Long transactionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myinfo_setpw_activity);
		initViews();
		setListener();
	}

	// 初始化控件
	private void initViews() {
		modifyBar = (NavigationBarView) findViewById(R.id.setpw_NavigationBarView);
		modifyBar.getLeftBtn().setOnClickListener(viewOnClickListener);//设置标题左边按钮监听函数
		modifyBar.getEditBtn().setOnClickListener(viewOnClickListener);//设置标题右边按钮监听函数
		identify_et = (EditText)findViewById(R.id.identify_et);
		login_pw_et = (EditText) findViewById(R.id.login_pw_et);
		set_pw_et = (EditText) findViewById(R.id.set_pw_et);
		set_sure_pw_et = (EditText) findViewById(R.id.set_sure_pw_et);
		setpw_identify_layout = (LinearLayout) findViewById(R.id.setpw_identify_layout);
		setpw_pw_layout = (LinearLayout)findViewById(R.id.setpw_pw_layout);
		setpw_loginpw_layout = (LinearLayout)findViewById(R.id.setpw_loginpw_layout);
		setpw_loginpwsure_layout = (LinearLayout)findViewById(R.id.setpw_loginpwsure_layout);

		getIdentityBtn = (Button) findViewById(R.id.setpw_check_btn);
		getIdentityBtn.setOnClickListener(viewOnClickListener);

		setpw_phone = (TextView)findViewById(R.id.setpw_phone);

		// The login-password row is shown only for loginType 0; the same test in CheckData decides
		// whether that field is required and sent.
		if(LoadData.getUserInfo().loginType!=0){
			setpw_pw_layout.setVisibility(View.GONE);
		}

		countdownTimeHandler = new CountdownTimeHandler(this);
		setTradingPassword = new SetTradingPassword(null, null, null,0L);
		captcha = new Captcha(null, 3);


		// Runs after the views are found because onActivityResult writes the masked number into
		// setpw_phone.
		if(!StringUtils.isNotEmpty(LoadData.getUserInfo().mobile)){
			Intent i = new Intent(MyInfoSetPWActivity.this,MyInfoModifyPhoneActivity.class);
			i.putExtra("sign", true);
			startActivityForResult(i,CODE_PHONE_UNREGISTER);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_PHONE_UNREGISTER:
			// A false or missing "returnSign" means no number was bound, so the screen closes
			// instead of asking for a code it could not send.
			boolean sign = data.getBooleanExtra("returnSign", false);
			if(sign){
				setpw_phone.setText(Utils.setXXXX(DESedeCoder.decrypt(LoadData.getUserInfo().mobile)));
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}


	// 输入框焦点监听
	private void setListener() {
		// Each field's tag holds its surrounding row, so one shared focus listener can mark the
		// right row as selected; this must run after initViews has filled these fields.
		identify_et.setTag(setpw_identify_layout);
		identify_et.setOnFocusChangeListener(viewOnFocusChangeListener);
		login_pw_et.setTag(setpw_pw_layout);
		login_pw_et.setOnFocusChangeListener(viewOnFocusChangeListener);
		set_pw_et.setTag(setpw_loginpw_layout);
		set_pw_et.setOnFocusChangeListener(viewOnFocusChangeListener);
		set_sure_pw_et.setTag(setpw_loginpwsure_layout);
		set_sure_pw_et.setOnFocusChangeListener(viewOnFocusChangeListener);
	}
	// 焦点切换监听器
	private View.OnFocusChangeListener viewOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			LinearLayout layout = (LinearLayout) v.getTag();
			layout.setSelected(hasFocus);
		}
	};									

	// 按钮点击的监听
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Every click, including back, is dropped when Utils.isFastDoubleClick reports a
			// repeat tap.
			if(!Utils.isFastDoubleClick()){
			if (id == R.id.left_layout) {// 退出
				finish();
			}else if (id == R.id.nav_edit_btn) {// 校验输入信息
				CheckData();
			}else if (id == R.id.setpw_check_btn) {

				getIdentityBtn.setClickable(true);
				sendIdentity();//发送验证码
			}

			}
		}
	};


	private void CheckData() {
		String identifyStr = identify_et.getText().toString().trim();
		String loginPWStr = login_pw_et.getText().toString();
		String pwStr = set_pw_et.getText().toString();
		String pwSureStr = set_sure_pw_et.getText().toString();
		if(LoadData.getUserInfo().loginType==0){

			// Type-0 users must fill all four fields; other users skip the login password. The
			// checks run in order and stop at the first failure, so an empty field is reported
			// before a mismatch.
			if (!(StringUtils.isNotEmpty(identifyStr)) || !(StringUtils.isNotEmpty(loginPWStr)) || !(StringUtils.isNotEmpty(pwStr))|| !(StringUtils.isNotEmpty(pwSureStr))) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "必填项不能为空", Toast.LENGTH_SHORT);
				return;
			}

			if (!pwSureStr.equals(pwStr)) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "设置交易密码和确认交易密码不一致", Toast.LENGTH_SHORT);
				return;
			}
			// The code must be exactly six digits: "123456" passes, while "12345" or "12a456" show
			// the length error.
			if (!(Pattern.matches("^\\d{6}$",identifyStr))) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "验证码位数错误", Toast.LENGTH_SHORT);
				return;
			}
		}else if (LoadData.getUserInfo().loginType!=0) {

			if (!(StringUtils.isNotEmpty(identifyStr)) || !(StringUtils.isNotEmpty(pwStr))|| !(StringUtils.isNotEmpty(pwSureStr))) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "必填项不能为空", Toast.LENGTH_SHORT);
				return;
			}

			if (!pwSureStr.equals(pwStr)) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "设置交易密码和确认交易密码不一致", Toast.LENGTH_SHORT);
				return;
			}
			if (!(Pattern.matches("^\\d{6}$",identifyStr))) {
				Utils.ShowToast(MyInfoSetPWActivity.this, "验证码位数错误", Toast.LENGTH_SHORT);
				return;
			}
		}
		if(transactionId == null){
			Utils.ShowToast(MyInfoSetPWActivity.this, "请先获取验证码", Toast.LENGTH_SHORT);
		}else{
			// Any earlier submit still in flight is cancelled before the shared request object is
			// refilled.
			setTradingPassword.cancelRequests();
			setTradingPassword.getRequest().code = identifyStr;
			if(LoadData.getUserInfo().loginType==0){
				setTradingPassword.getRequest().password = Utils.stringToMD5(loginPWStr);
			}
			setTradingPassword.getRequest().trade_password = Utils.stringToMD5(pwStr);
			setTradingPassword.getRequest().transaction_id = transactionId;

			Utils.showProgressDialog(MyInfoSetPWActivity.this, "请稍等...");
			setTradingPassword.asyncRequest(MyInfoSetPWActivity.this, new IRestApiListener<SetTradingPassword.Response>() {
				@Override
				public void onSuccess(int statusCode, SetTradingPassword.Response response) {
					Utils.cancelProgressDialog();
					if(response.isSuccess()){
						finish();
					}else{
						Utils.showWebApiMessage(MyInfoSetPWActivity.this, response, "设置登录密码失败");
						// A failed submit resets the countdown and re-enables the code button, so
						// the user can ask for a new code.
						requestAgain();
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, SetTradingPassword.Response response) {
					Utils.cancelProgressDialog();
					Utils.showWebApiMessage(MyInfoSetPWActivity.this, response, "设置登录密码失败");
					requestAgain();
				}
			});
		}
	}

	private void getIdentifyCode() {
		// The reset to 60 comes first, so the first tick shows 59 and a repeated request restarts
		// the count instead of running two counts at once.
		cancelCountdownTime();//重置，开始重新计时
		sendCountdownMessage();//开始重新计时
		getIdentityBtn.setEnabled(false);
	}

	/**
	 * Trace: from 60 this drops to 59 and posts a tick one second later. Each tick shows the
	 * current value and calls back here, so the button reads 59 down to 0. The next decrement
	 * reaches -1, and requestAgain restores the button about 60 seconds after the start.
	 */
	private void sendCountdownMessage() {
		countdownTime--;
		if(countdownTime>=0){//继续发消息计时
			countdownTimeHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
		}else{//停止计时，恢复状态
			requestAgain();
		}
	}

	private void cancelCountdownTime() {
		countdownTimeHandler.removeMessages(COUNTDOWN_MESSAGE);
		countdownTime=60;
	}

	private void requestAgain() {
		cancelCountdownTime();
		getIdentityBtn.setText("重新获取验证码");
		getIdentityBtn.setEnabled(true);
	}

	private void sendIdentity(){
		captcha.cancelRequests();
		// The stored mobile value is sent as held, without DESedeCoder.decrypt; decrypting is used
		// only for display.
		captcha.getRequest().mobile = LoadData.getUserInfo().mobile;
		captcha.asyncRequest(MyInfoSetPWActivity.this, new IRestApiListener<Captcha.Response>() {
			@Override
			public void onSuccess(int statusCode, Captcha.Response response) {
				if(response.isSuccess()){
					identify_et.setText("");//清空验证码输入框
					// The button is disabled only here, once a code has been sent; on failure it
					// is re-enabled so the user can retry.
					getIdentifyCode();
					transactionId = response.getResult().transaction_id;
				}else{
					Utils.showWebApiMessage(MyInfoSetPWActivity.this, response, "手机验证码发送失败");
					getIdentityBtn.setEnabled(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, Captcha.Response response) {
				Utils.showWebApiMessage(MyInfoSetPWActivity.this, response, "手机验证码发送失败");
				getIdentityBtn.setEnabled(true);
			}
		});


	}

	@Override
	protected void onResume() {
		// Refreshes the displayed number on every resume, covering a number bound on another
		// screen.
		if(StringUtils.isNotEmpty(LoadData.getUserInfo().mobile)){
			setpw_phone.setText(Utils.setXXXX(DESedeCoder.decrypt(LoadData.getUserInfo().mobile)));
		}
		super.onResume();
	}

	private static class CountdownTimeHandler extends Handler{
		/**
		 * The weak reference lets the activity be collected while delayed ticks are queued; once
		 * it is gone, later ticks do nothing.
		 */
		private WeakReference<Context> context;
		public CountdownTimeHandler(Context context) { 
			super();
			this.context = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyInfoSetPWActivity activity = (MyInfoSetPWActivity)context.get();
			if(msg.what == COUNTDOWN_MESSAGE && activity != null){
				activity.getIdentityBtn.setText(activity.countdownTime+"");
				activity.sendCountdownMessage();//继续发消息
			}
		}
	}


}
