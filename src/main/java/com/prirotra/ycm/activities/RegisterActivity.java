/*
 * Drives phone-number registration. The user first requests an SMS code, then submits the phone
 * number, the code and the password typed twice. Tapping the code button checks the number and
 * calls the Captcha API; a successful reply stores its transaction id and starts a countdown, in
 * which the handler and sendCountdownMessage pass control back and forth once per second until
 * requestAgain re-enables the button. Tapping next runs CheckData, which requires that transaction
 * id, fills the Register request and, on success, stores the returned session data in LoadData and
 * BaseRestApi before opening MainActivity. countdownTime and transactionId are the state these
 * paths share.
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
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Register;
import com.prirotra.ycm.umeng.UmengUtils;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SwitchView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
    private Button btnNext;// 下一步
    /**
     * Stays null until a captcha request succeeds. CheckData refuses to register while it is null,
     * and each later successful captcha request overwrites it.
     */
    private Long transactionId;// 下发短信请求的唯一标识号

    private NavigationBarView registerBar;

    private EditText registerPhone;// 手机号
    private EditText registerIdentity;// 验证码
    private EditText registerPW;// 密码设置
    private EditText registerPWSure;// 密码再次确认

    private LinearLayout registerPhoneLayout;// 手机输入框布局
    private LinearLayout registerIdentityLayout;// 验证输入框布局
    private LinearLayout registerPWLayout;// 密码设置输入框布局
    private LinearLayout registerPWSureLayout;// 密码再次确认输入框布局

    private SwitchView switchView;
    /**
     * Starts false and changes only through the switch's click listener, which also enables or
     * disables the next button.
     */
    private boolean isRead;

    // 倒计时
    private Button getIdentityBtn;// 获取验证码按钮
    // 设置倒计时
    private int countdownTime = 60; // 总共60秒
    // 倒计时消息标记
    private static final int COUNTDOWN_MESSAGE = 1;
    // 设置倒计时handler
    private CountdownTimeHandler countdownTimeHandler;

    private Captcha captcha;
    private Register register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initViews();
        setListener();
    }

    private void initViews() {
        btnNext = (Button) findViewById(R.id.button_register_next_step);
        btnNext.setOnClickListener(viewOnClickListener);
        getIdentityBtn = (Button) findViewById(R.id.button_get_verification_code);
        getIdentityBtn.setOnClickListener(viewOnClickListener);

        registerPhone = (EditText) findViewById(R.id.register_phone_et);
        registerIdentity = (EditText) findViewById(R.id.register_identity_et);
        registerPW = (EditText) findViewById(R.id.register_pw_et);
        registerPWSure = (EditText) findViewById(R.id.register_pw_sure_et);

        // 手机输入框布局
        registerPhoneLayout = (LinearLayout) findViewById(R.id.register_phone_layout);
        // 验证码输入框布局
        registerIdentityLayout = (LinearLayout) findViewById(R.id.register_identity_layout);
        // 注册密码输入框布局
        registerPWLayout = (LinearLayout) findViewById(R.id.register_pw_layout);
        // 确认注册密码输入框布局
        registerPWSureLayout = (LinearLayout) findViewById(R.id.register_pw_sure_layout);

        registerBar = (NavigationBarView) findViewById(R.id.register_NavigationBarView);
        registerBar.getLeftBtn().setOnClickListener(viewOnClickListener);

        switchView = (SwitchView) findViewById(R.id.user_agreement_switch);
        switchView.setChecked(true);

        // 获取验证码倒计时初始化
        countdownTimeHandler = new CountdownTimeHandler(this);
        captcha = new Captcha(null, 1);
        register = new Register();
    }

    private void setListener() {
        // Each field's tag holds its wrapping layout, so one shared focus listener can find which
        // layout to mark.
        registerPhone.setTag(registerPhoneLayout);
        registerPhone.setOnFocusChangeListener(EditTextOnFocusChangeListener);

        registerIdentity.setTag(registerIdentityLayout);
        registerIdentity.setOnFocusChangeListener(EditTextOnFocusChangeListener);

        registerPW.setTag(registerPWLayout);
        registerPW.setOnFocusChangeListener(EditTextOnFocusChangeListener);

        registerPWSure.setTag(registerPWSureLayout);
        registerPWSure.setOnFocusChangeListener(EditTextOnFocusChangeListener);

        switchView.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

            @Override
            public void OnClickChanged(SwitchView wiperSwitch,
                    boolean checkState) {

                // When checked, next is enabled with background alpha 255. When unchecked, it is
                // disabled and the alpha drops to 127, about half opacity.
                isRead = checkState;
                if (isRead) {
                    btnNext.setEnabled(true);
                    btnNext.getBackground().setAlpha(255);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.getBackground().setAlpha(127);
                }
            }
        });
    }

    // 用户协议点击事件
    public void onClick(View v) {
        // 快速点击，防止重复提交event事件
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Only the user-agreement text is handled here. It opens SurfInternetActivity with a fixed
        // title and the agreement URL read from the loaded parameters.
        switch (v.getId()) {
        case R.id.tv_userxy:// 用户协议
            Intent userXY = new Intent(RegisterActivity.this,
                    SurfInternetActivity.class);
            userXY.putExtra("title", "用户协议");
            userXY.putExtra("url", LoadData.getParams().user_protocol);
            startActivity(userXY);
            break;
        }
    }

    // 获取验证码之后获取验证码的按钮设置倒计时
    private void getIdentifyCode() {
        // 取消之前的倒计时
        cancelCountdownTime();
        // 发送倒计时消息
        sendCountdownMessage();
        // 倒计时按钮不可点击
        getIdentityBtn.setEnabled(false);
    }

    // 发送倒计时消息
    private void sendCountdownMessage() {
        // 总时间减1
        countdownTime--;
        // 如果时间大于等于0重新发送倒计时消息，否则恢复获取验证码按钮
        if (countdownTime >= 0) {
            // The handler shows the current count and then calls back here, so ticks chain one
            // second apart. Starting from 60, the first post carries 59. Ticks display 59 down to
            // 0. On the tick that shows 0, the decrement gives -1, so the else branch runs at
            // once, about 60 seconds after the start.
            countdownTimeHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE,
                    1000L);
        } else {
            // requestAgain removes any pending tick and resets the count to 60. A new
            // getIdentifyCode therefore never runs alongside an old chain.
            requestAgain();
        }
    }

    // 取消倒计时
    private void cancelCountdownTime() {
        // 取消倒计时消息
        countdownTimeHandler.removeMessages(COUNTDOWN_MESSAGE);
        // 倒计时时间重新设置为1分钟
        countdownTime = 60;
    }

    // 重新获取验证码
    private void requestAgain() {
        // 取消倒计时
        cancelCountdownTime();
        // 文字重设为请求新验证码文字
        getIdentityBtn.setText("重新获取验证码");
        // 设置按钮可点击
        getIdentityBtn.setEnabled(true);
    }

    // 点击下一步按钮进行注册
    private void CheckData() {
        // Phone and code are trimmed at the ends only. For example, "138 0000 0000" with inner
        // spaces still fails the 11-digit pattern. Both passwords are used exactly as typed, so
        // spaces count toward the match and the hash.
        String registerPhoneStr = registerPhone.getText().toString().trim();
        String registerIdentityStr = registerIdentity.getText().toString()
                .trim();
        String registerPWStr = registerPW.getText().toString();
        String registerPWSureStr = registerPWSure.getText().toString();
        // Checks run in a fixed order and stop at the first failure. All four fields must be
        // non-empty, the phone must be exactly 11 digits, the passwords must be equal, the code
        // must be exactly 6 digits, and a transaction id must exist.
        if (StringUtils.isNotEmpty(registerPhoneStr)
                && StringUtils.isNotEmpty(registerIdentityStr)
                && StringUtils.isNotEmpty(registerPWStr)
                && StringUtils.isNotEmpty(registerPWSureStr)) {
            // 校验手机号
            if (Pattern.matches("^\\d{11}$",
                    registerPhoneStr)) {
                // 校验密码一致性
                if (!registerPWSureStr.equals(registerPWStr)) {
                    Utils.ShowToast(this, "两次所填密码不一致", Toast.LENGTH_SHORT);
                    return;
                }
                // 校验验证码长度
                if (!Pattern.matches("^\\d{6}$",
                        registerIdentityStr)) {
                    Utils.ShowToast(this, "验证码不足6位", Toast.LENGTH_SHORT);
                    return;
                }
                // 发送过验证码
                if (transactionId == null) {
                    Utils.ShowToast(this, "请先获取验证码", Toast.LENGTH_SHORT);
                    return;
                }

                // Cancels outstanding requests on the shared Register instance, because its
                // request object is refilled and reused for every submission.
                register.cancelRequests();
                // The phone goes out through DESedeCoder.encrypt and the password through
                // Utils.stringToMD5. The code is sent as typed, and the transaction id ties it to
                // the SMS that was sent.
                register.getRequest().mobile = DESedeCoder
                        .encrypt(registerPhoneStr);
                register.getRequest().code = registerIdentityStr;
                register.getRequest().password = Utils
                        .stringToMD5(registerPWStr);
                register.getRequest().device_token = UmengUtils
                        .getDeviceToken(this);
                register.getRequest().transaction_id = transactionId;
                // Both callbacks dismiss this dialog before doing anything else.
                Utils.showProgressDialog(this, "注册中...");
                register.asyncRequest(this,
                        new IRestApiListener<Register.Response>() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Register.Response response) {
                                Utils.cancelProgressDialog();
                                // The saved credentials are read back from the request, so
                                // AutoLoginUtils receives the encrypted phone and the hashed
                                // password, not the raw input.
                                if (response.isSuccess()) {
                                    // 保存用户登录信息
                                    AutoLoginUtils.saveValue(
                                            0, register.getRequest().mobile, register.getRequest().password);
                                    // 用户车辆信息
                                    LoadData.setCarList(response.getResult().cars);
                                    // 用户基本信息
                                    LoadData.setUserInfo(response.getResult().userInfo);
                                    // 接口资源路径
                                    LoadData.setResources(response.getResult().resources);
                                    // 参数接口路径
                                    LoadData.setParams(response.getResult().params);
                                    // 标识
                                    BaseRestApi.setX_access_token(response.getResult().x_access_token);
                                    // RESULT_OK is set for any caller that started this screen for
                                    // a result. Then MainActivity is opened and this screen
                                    // finishes.
                                    Intent intent = new Intent();
                                    RegisterActivity.this.setResult(RESULT_OK, intent);
                                    Intent intentM = new Intent(RegisterActivity.this,
                                            MainActivity.class);
                                    RegisterActivity.this.startActivity(intentM);
                                    RegisterActivity.this.finish();
                                } else {
                                    // 此处需要注意时间，刚才倒计时其实还没有结束只是重置状态了，调用此方法正好能结束上个还在进行中的倒计时
                                    Utils.ShowToast(RegisterActivity.this,
                                            "注册失败", Toast.LENGTH_SHORT);
                                    requestAgain();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Throwable throwable,
                                    Register.Response response) {
                                // A transport failure is handled like a rejected registration: the
                                // dialog is dismissed, a toast is shown, and the code button is
                                // reset for a fresh request.
                                Utils.cancelProgressDialog();
                                Utils.ShowToast(RegisterActivity.this, "注册失败",
                                        Toast.LENGTH_SHORT);
                                requestAgain();
                            }
                        });

            } else {
                Utils.ShowToast(this, "手机位数不足11位", Toast.LENGTH_SHORT);
            }

        } else {
            Utils.ShowToast(this, "必填项不能为空", Toast.LENGTH_SHORT);
        }
    }

    // 点击获取验证码按钮事件
    private void sendIdentity() {
        String phoneStr = registerPhone.getText().toString().trim();
        // Earlier captcha requests are cancelled even when the validation below then rejects the
        // number.
        captcha.cancelRequests();
        // 手机号是否为空
        if (phoneStr.equals("")) {
            Utils.ShowToast(this, "手机不能为空", Toast.LENGTH_SHORT);
            return;
        } else {
            // 校验手机号
            if (!Pattern.matches("^\\d{11}$",
                    phoneStr)) {
                Utils.ShowToast(this, "手机位数不足11位", Toast.LENGTH_SHORT);
                return;
            }
        }
        // Disabled before the call so repeated taps cannot start parallel requests. Both failure
        // paths re-enable it, while success leaves it disabled under the countdown.
        getIdentityBtn.setEnabled(false);
        captcha.getRequest().mobile = DESedeCoder
                .encrypt(phoneStr);
        captcha.asyncRequest(this, new IRestApiListener<Captcha.Response>() {

            @Override
            public void onSuccess(int statusCode, Captcha.Response response) {
                if (response.isSuccess()) {
                    // Clears any code typed for an earlier SMS. The new transaction id replaces
                    // the old one, so registration pairs the code with the latest send.
                    registerIdentity.setText("");
                    // 获取验证码之后获取验证码的按钮设置倒计时
                    getIdentifyCode();
                    // 获取验证码下发请求唯一标识
                    transactionId = response.getResult().transaction_id;
                } else {
                    // 发送失败，恢复按钮可点击
                    Utils.ShowToast(RegisterActivity.this, "手机验证码发送失败",
                            Toast.LENGTH_SHORT);
                    getIdentityBtn.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable,
                    Captcha.Response response) {
                Utils.ShowToast(RegisterActivity.this, "手机验证码发送失败",
                        Toast.LENGTH_SHORT);
                getIdentityBtn.setEnabled(true);
            }
        });
    }

    // EditText获取到焦点时的背景显示
    private View.OnFocusChangeListener EditTextOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The view's tag must be a LinearLayout, which setListener sets for all four fields.
            // The layout's selected state follows focus.
            LinearLayout layout = (LinearLayout) v.getTag();
            layout.setSelected(hasFocus);
        }
    };

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            // A fast second tap is dropped for all three targets. Ids other than the three below
            // are ignored.
            if (!Utils.isFastDoubleClick()) {
                if (viewID == R.id.button_get_verification_code) {// 获取验证码
                    sendIdentity();
                } else if (viewID == R.id.button_register_next_step) {// 下一步
                    CheckData();
                } else if (viewID == R.id.left_layout) {
                    // The navigation bar's left button only closes the screen and sets no result.
                    RegisterActivity.this.finish();
                }
            }
        }
    };

    /**
     * Ticks run on the looper of the thread that created the handler, which is the main thread
     * because initViews is called from onCreate. The handler keeps only a weak reference, so a
     * pending tick does not keep the activity reachable. Once the activity is collected, ticks are
     * ignored and the chain stops.
     */
    private static class CountdownTimeHandler extends Handler {
        private WeakReference<Context> context;

        public CountdownTimeHandler(Context context) {
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity registerActivity = (RegisterActivity) context
                    .get();
            // Each tick shows the current count as the button text, then schedules the next tick
            // through sendCountdownMessage.
            if (msg.what == COUNTDOWN_MESSAGE && registerActivity != null) {
                // 设置时间按钮展示时间
                registerActivity.getIdentityBtn
                        .setText(registerActivity.countdownTime + "");
                // 继续发送倒计时消息
                registerActivity.sendCountdownMessage();
            }
        }
    }
}
