/*
 * Dialog-style screen that returns a choice to the activity that started it. "enter" returns the
 * code RESULT_FIRST_USER + 1000 with no data, while "enter_with_sharecode" returns the same code
 * with the typed text in the "share_code" extra. "cancel" or a tap on the main layout returns
 * RESULT_CANCELED. Every exit fades out.
 */
package com.prirotra.ycm.pursue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.R;

public class RecommendActivity extends BaseActivity {
    private EditText mRecommendCode;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycm_activity_recommend);
        mRecommendCode = (EditText) findViewById(R.id.recommend_code);
        findViewById(R.id.enter).setOnClickListener(mOnClickListener);
        findViewById(R.id.enter_with_sharecode).setOnClickListener(mOnClickListener);
        findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
        findViewById(R.id.main_layout).setOnClickListener(mOnClickListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so each close, whatever the button, uses a fade instead of the
        // default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.enter) {
                // RESULT_FIRST_USER is 1, so the code is 1001; both enter buttons return it, and
                // callers tell them apart by whether data with "share_code" is present.
                setResult(Activity.RESULT_FIRST_USER + 1000);
                finish();
            } else if (id == R.id.enter_with_sharecode) {
                Intent data = new Intent();
                // The code is passed as typed, with no trimming or check for empty text.
                data.putExtra("share_code", mRecommendCode.getText().toString());
                setResult(Activity.RESULT_FIRST_USER + 1000, data);
                finish();
            } else if (id == R.id.cancel) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (id == R.id.main_layout) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };
}
