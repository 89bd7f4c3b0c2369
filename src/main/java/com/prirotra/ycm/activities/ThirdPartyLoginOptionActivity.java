/*
 * Lets a user who signed in through a third-party platform choose between binding that login to an
 * account and going straight to the main screen. onCreate reads the SHARE_MEDIA "platform" extra
 * before findView, which uses it to pick the logo from SHARE_MEDIA_LOGO and to show the platform's
 * enum name. onClick dispatches the two buttons by view id; the bind path forwards all of this
 * activity's extras to BindAccountActivity.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.HashMap;

/**
 * 第三方账号登录选项
 */
public class ThirdPartyLoginOptionActivity extends Activity {
    private NavigationBarView navigationBarView;
    SHARE_MEDIA mSelectedPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before findView, which uses it. The platform should be SINA, WEIXIN or QQ,
        // because get on any other key returns null and unboxing that null to int fails.
        mSelectedPlatform = (SHARE_MEDIA) getIntent().getSerializableExtra("platform");
        setContentView(R.layout.activity_third_party_login_options);

        findView();
    }

    private void findView() {
        navigationBarView = (NavigationBarView) findViewById(R.id.thirdPartyLoginNavigationBarView);
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置中间logo
        ImageView logo = (ImageView) findViewById(R.id.imageView_third_party_logo);
        logo.setImageResource(SHARE_MEDIA_LOGO.get(mSelectedPlatform));

        // 显示第三方平台的名称
        TextView middleText = (TextView) findViewById(R.id.textViewMiddle);
        // Shows the enum constant name, for example "WEIXIN".
        middleText.setText(mSelectedPlatform.name());
    }

    /**
     * 第三方账号绑定account
     * 
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_bind_account:
            // putExtras(getIntent()) copies every extra, including "platform", so
            // BindAccountActivity gets the same login data.
            startActivity(new Intent(this, BindAccountActivity.class).putExtras(getIntent()));
            finish();
            break;

        case R.id.button_just_login:
            Intent intent = new Intent(this, MainActivity.class);
            // 清空任务栈后打开主页面
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // 关闭旧的activity
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Maps each supported platform to its logo drawable; it is filled in an anonymous HashMap
     * subclass, which is why serialVersionUID is declared.
     */
    public static HashMap<SHARE_MEDIA, Integer> SHARE_MEDIA_LOGO = new HashMap<SHARE_MEDIA, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put(SHARE_MEDIA.SINA, R.drawable.ic_login_sina_weibo);
            put(SHARE_MEDIA.WEIXIN, R.drawable.ic_login_wechat);
            put(SHARE_MEDIA.QQ, R.drawable.ic_login_qq);
        }
    };
}
