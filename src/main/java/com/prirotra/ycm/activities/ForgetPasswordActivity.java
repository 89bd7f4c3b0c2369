/*
 * Resets a forgotten password in two round trips. First the phone number is encrypted with
 * DESedeCoder and sent through Captcha, which returns a transaction id. Then the phone, the
 * six-digit code, the hashed new password and that id go out through RecoveryPassword.
 * transactionId links the two steps, so CheckData refuses to submit until a code request has
 * succeeded. A 60-second countdown, run by CountdownTimeHandler messages that call
 * sendCountdownMessage once a second, keeps the code button disabled, and requestAgain ends it
 * early when a reset is rejected.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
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
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.RecoveryPassword;
import com.prirotra.ycm.view.NavigationBarView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * 摘    要：密码找回页面
 */
public class ForgetPasswordActivity extends Activity {
    /** 按钮部分 **/
    private NavigationBarView registerBar;
    /**
     * btnNext submits the reset; getIdentityBtn requests a code and shows the remaining seconds
     * while it is disabled.
     */
    private Button btnNext, getIdentityBtn;

    /** 控件部分 **/
    private EditText registerPhone, registerIdentity, registerPW, registerPWSure;
    /**
     * setListener stores each layout as the tag of its matching EditText, which is how
     * EditTextOnFocusChangeListener finds the row to mark selected.
     */
    private LinearLayout registerPhoneLayout, registerIdentityLayout, registerPWLayout, registerPWSureLayout;

    /** 静态常量 **/
    private static final int COUNTDOWN_MESSAGE = 1;

    /** 倒计时handler **/
    private CountdownTimeHandler countdownTimeHandler;

    /** 请求变量 **/
    private RecoveryPassword recoveryPassword;
    /**
     * Both request objects are built once in initViews and reused, and each send cancels that
     * object's pending requests before refilling its fields. transactionId below stays null until
     * a code request succeeds and is never cleared afterwards, so a later submit uses the latest
     * id received.
     */
    private Captcha captcha;

    /** 获取验证码时返回的事务ID **/
    private Long transactionId;

    /** 60s倒计时，手机返回验证码 **/
    private int countdownTime = 60;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // initViews has to run first, because setListener tags the fields that initViews looks up
        // and adds listeners to them.
        initViews();
        setListener();
    }

    /**
     * @Title: initViews
     * @Description: 初始化界面数据
     * @return void
     */
    private void initViews() {
        btnNext = (Button) findViewById(R.id.button_register_next_step);
        // The register layout is reused, so the submit label and the title are replaced and the
        // user-agreement row is hidden.
        btnNext.setText("确认");
        btnNext.setOnClickListener(viewOnClickListener);
        getIdentityBtn = (Button) findViewById(R.id.button_get_verification_code);
        getIdentityBtn.setOnClickListener(viewOnClickListener);
        registerPhone = (EditText) findViewById(R.id.register_phone_et);
        registerIdentity = (EditText) findViewById(R.id.register_identity_et);
        registerPW = (EditText) findViewById(R.id.register_pw_et);
        registerPWSure = (EditText) findViewById(R.id.register_pw_sure_et);
        registerPhoneLayout = (LinearLayout) findViewById(R.id.register_phone_layout);
        registerIdentityLayout = (LinearLayout) findViewById(R.id.register_identity_layout);
        registerPWLayout = (LinearLayout) findViewById(R.id.register_pw_layout);
        registerPWSureLayout = (LinearLayout) findViewById(R.id.register_pw_sure_layout);
        registerBar = (NavigationBarView) findViewById(R.id.register_NavigationBarView);
        registerBar.getLeftBtn().setOnClickListener(viewOnClickListener);
        registerBar.setTitle("密码找回");
        findViewById(R.id.register_userxy_layout).setVisibility(View.GONE);

        // Created before any code can be requested, so sendCountdownMessage always has a handler
        // to post to.
        countdownTimeHandler = new CountdownTimeHandler(this);

        captcha = new Captcha(null, 2);
        recoveryPassword = new RecoveryPassword();
    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // One listener serves both buttons and the navigation bar's left button, told apart by
            // view id; any other id is ignored.
            switch (arg0.getId()) {
                case R.id.button_get_verification_code:
                    sendIdentity();
                    break;
                case R.id.button_register_next_step:
                    CheckData();
                    break;
                case R.id.left_layout:
                    finish();
                    break;
            }

        }
    };

    /**
     * 点编辑框高亮
     */
    private View.OnFocusChangeListener EditTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The tag is the field's row layout, set in setListener, and the row's selected state
            // follows the field's focus.
            LinearLayout layout = (LinearLayout) v.getTag();
            layout.setSelected(hasFocus);
        }
    };

    /**
     * 设置监听
     */
    private void setListener() {
        registerPhone.setTag(registerPhoneLayout);
        registerPhone.setOnFocusChangeListener(EditTextOnFocusChangeListener);
        registerIdentity.setTag(registerIdentityLayout);
        registerIdentity.setOnFocusChangeListener(EditTextOnFocusChangeListener);
        registerPW.setTag(registerPWLayout);
        registerPW.setOnFocusChangeListener(EditTextOnFocusChangeListener);
        registerPWSure.setTag(registerPWSureLayout);
        registerPWSure.setOnFocusChangeListener(EditTextOnFocusChangeListener);
    }

    /**
     * @Title: CheckData
     * @Description: 检查填写的数据并提交
     * @return void
     */
    private void CheckData() {
        // The phone is read untrimmed, so surrounding spaces fail the 11-digit check below, while
        // the code is trimmed before its six-digit check.
        String registerPhoneStr = registerPhone.getText().toString();
        String registerIdentityStr = registerIdentity.getText().toString().trim();
        String registerPWStr = registerPW.getText().toString();
        String registerPWSureStr = registerPWSure.getText().toString();
        if (StringUtils.isNotEmpty(registerPhoneStr) && StringUtils.isNotEmpty(registerIdentityStr)
                && StringUtils.isNotEmpty(registerPWStr) && StringUtils.isNotEmpty(registerPWSureStr)) {
            // Checks run in a fixed order and only the first failure is shown: phone length,
            // matching passwords, six-digit code, then whether a code was requested. For example,
            // a 10-digit phone with mismatched passwords shows only the phone message.
            if (!Pattern.matches("^\\d{11}$", registerPhoneStr)) {
                Utils.ShowToast(this, "手机位数错误", Toast.LENGTH_SHORT);
            } else if (!registerPWSureStr.equals(registerPWStr)) {
                Utils.ShowToast(this, "两次所填密码不一致", Toast.LENGTH_SHORT);
            } else if (!Pattern.matches("^\\d{6}$", registerIdentityStr)) {
                Utils.ShowToast(this, "验证码位数错误", Toast.LENGTH_SHORT);
            } else if (transactionId == null) {
                Utils.ShowToast(this, "请先获取验证码", Toast.LENGTH_SHORT);
            } else {
                // A submit still in flight is cancelled before the request fields are overwritten.
                recoveryPassword.cancelRequests();
                recoveryPassword.getRequest().mobile = DESedeCoder.encrypt(registerPhone.getText().toString().trim());
                recoveryPassword.getRequest().code = registerIdentityStr;
                // The request carries the password only as Utils.stringToMD5 output and the phone
                // only as DESedeCoder output.
                recoveryPassword.getRequest().password = Utils.stringToMD5(registerPWStr);
                recoveryPassword.getRequest().transaction_id = transactionId;

                Utils.showProgressDialog(this, "修改中...");
                recoveryPassword.asyncRequest(this, new IRestApiListener<RecoveryPassword.Response>() {
                    @Override
                    public void onSuccess(int statusCode, RecoveryPassword.Response recoveryPasswordResponse) {
                        Utils.cancelProgressDialog();
                        if (recoveryPasswordResponse.isSuccess()) {
                            Utils.ShowToast(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
                            ForgetPasswordActivity.this.finish();
                        } else {
                            Utils.showWebApiMessage(ForgetPasswordActivity.this, recoveryPasswordResponse, "修改失败");
                            // A rejected reset stops the countdown and re-enables the code button
                            // so a new code can be asked for; transactionId keeps its old value
                            // until that succeeds.
                            requestAgain();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, RecoveryPassword.Response s) {
                        Utils.cancelProgressDialog();
                        // A failed call is handled like a rejection: message, then requestAgain.
                        Utils.showWebApiMessage(ForgetPasswordActivity.this, s, "修改失败");
                        requestAgain();
                    }
                });
            }
        } else {
            Utils.ShowToast(this, "必填项不能为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * @Title: sendIdentity
     * @Description: 发送验证码
     * @return void
     */
    private void sendIdentity() {
        final String phoneStr = registerPhone.getText().toString().trim();

        // Any earlier code request still pending is cancelled, even when validation below then
        // fails.
        captcha.cancelRequests();
        if (phoneStr.equals("")) {
            Utils.ShowToast(this, "手机不能为空", Toast.LENGTH_SHORT);
        } else if (!Pattern.matches("^\\d{11}$", phoneStr)) {
            Utils.ShowToast(this, "手机位数不足11位", Toast.LENGTH_SHORT);
        } else {
            // Disabled while the request runs, so repeat taps cannot send again; the failure paths
            // re-enable it, and on success the countdown keeps it disabled.
            getIdentityBtn.setEnabled(false);
            captcha.getRequest().mobile = DESedeCoder.encrypt(phoneStr);
            captcha.asyncRequest(this, new IRestApiListener<Captcha.Response>() {
                @Override
                public void onSuccess(int statusCode, Captcha.Response captchaResponse) {
                    if (captchaResponse.isSuccess()) {
                        // On success the old code is cleared, the countdown restarts from 60, and
                        // the new transaction id replaces the previous one.
                        registerIdentity.setText("");
                        getIdentifyCode();
                        transactionId = captchaResponse.getResult().transaction_id;
                    } else {
                        Utils.showWebApiMessage(ForgetPasswordActivity.this, captchaResponse, "手机验证码发送失败");
                        getIdentityBtn.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, Captcha.Response captchaResponse) {
                    Utils.showWebApiMessage(ForgetPasswordActivity.this, captchaResponse, "手机验证码发送失败");
                    getIdentityBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getIdentifyCode() {
        // Resetting first removes any pending tick and restores 60, so a second request during a
        // countdown starts a fresh one instead of running two chains of messages.
        cancelCountdownTime();
        sendCountdownMessage();
        getIdentityBtn.setEnabled(false);
    }

    /**
     * @Title: CountdownTimeHandler
     * @Description: 倒计时handler
     * @return void
     */
    private static class CountdownTimeHandler extends Handler {
        private WeakReference<Context> context;

        public CountdownTimeHandler(Context context) {
            // Holding the activity only through a WeakReference means a queued delayed message
            // does not keep it reachable; once it is collected, get returns null, the tick is
            // dropped and the countdown stops.
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on the handler being built with a ForgetPasswordActivity, as
            // initViews does.
            ForgetPasswordActivity forgetPasswordActivity = (ForgetPasswordActivity) context.get();
            if (msg.what == COUNTDOWN_MESSAGE && forgetPasswordActivity != null) {
                // Shows the value already decremented by sendCountdownMessage, then schedules the
                // next tick.
                forgetPasswordActivity.getIdentityBtn.setText(forgetPasswordActivity.countdownTime + "");
                forgetPasswordActivity.sendCountdownMessage();
            }
        }
    }

    /**
     * @Title: sendCountdownMessage
     * @Description: 发送倒计时消息
     * @return void
     */
    private void sendCountdownMessage() {
        // Trace from a reset value of 60: the first call makes 59, and ticks one second apart show
        // 59, 58 and so on down to 0. The call after showing 0 makes -1 and ends in requestAgain,
        // so the button stays disabled for about 60 seconds.
        countdownTime--;
        if (countdownTime >= 0) {
            countdownTimeHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000);
        } else {
            requestAgain();
        }
    }

    /**
     * @Title: requestAgain
     * @Description: 再次获取验证码
     * @return void
     */
    private void requestAgain() {
        // Also the end of every countdown and the path after a failed reset.
        cancelCountdownTime();
        getIdentityBtn.setText("重新获取验证码");
        getIdentityBtn.setEnabled(true);
    }

    /**
     * @Title: cancelCountdownTime
     * @Description: 取消倒计时
     * @return void
     */
    private void cancelCountdownTime() {
        // Removing the pending message breaks the chain, because each tick only schedules the next
        // one.
        countdownTimeHandler.removeMessages(COUNTDOWN_MESSAGE);
        countdownTime = 60;// 每次重新获取需要重置倒计时时间
    }

}
