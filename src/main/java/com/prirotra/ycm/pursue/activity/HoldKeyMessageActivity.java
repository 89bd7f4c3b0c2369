/*
 * Shows the key-holding rules filled in from the ActivityInfoItemModel extra and closes on a tap
 * on either the OK button or the whole layout, fading out as it goes.
 */
package com.prirotra.ycm.pursue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;

/**
 * 抢到钥匙后的提示: 无敌时间和持有钥匙的规则, 点任意处关闭。
 */
public class HoldKeyMessageActivity extends BaseActivity {

    /**
     * The model travels as a Serializable extra under "info" and is read back in onCreate.
     */
    public static Intent createIntent(Context context, ActivityInfoItemModel info) {
        Intent intent = new Intent(context, HoldKeyMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("info", info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycm_activity_hold_key_message);
        ActivityInfoItemModel info = (ActivityInfoItemModel) getIntent().getSerializableExtra("info");
        TextView message = (TextView) findViewById(R.id.hold_key_message);
        // Without the extra, the message keeps the layout's text. With invincibleDate 30 and
        // snatchGap 50, it reads "30秒无敌时间内别人抢不走钥匙，之后50米内的玩家都可以来抢。…".
        if (info != null) {
            message.setText(String.format("%d秒无敌时间内别人抢不走钥匙，之后%d米内的玩家都可以来抢。\n持有钥匙的时间越长，排名越靠前。",
                    info.getInvincibleDate(), info.getSnatchGap()));
        }
        findViewById(R.id.hold_key_ok).setOnClickListener(mOnClickListener);
        findViewById(R.id.hold_key_layout).setOnClickListener(mOnClickListener);
    }

    /**
     * The fade is set after super.finish, so both click paths close with the same transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
