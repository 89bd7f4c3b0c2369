/*
 * Entry screen that takes a user id from a text field, stores it in the shared User singleton and
 * opens either the map screen or the detailed-info screen; a third button sends a test request.
 * The field is prefilled from the singleton when it reports an id is available. All three buttons
 * share one click listener that dispatches on the view id.
 */
package com.prirotra.ycm.pursue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.volley.GzipRequest;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    private EditText mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycm_activity_main);
        mUserId = (EditText) findViewById(R.id.user_id);
        User user = User.getInstance();
        // Prefill only when the singleton already holds a usable id, so a fresh start shows an
        // empty field.
        if (user.isAvailable()) {
            mUserId.setText(user.getUserId());
        }
        Button btn = (Button) findViewById(R.id.btn1);
        btn.setOnClickListener(mOnClickListener);
        btn = (Button) findViewById(R.id.btn2);
        // The second button's label is set in code rather than coming from the layout.
        btn.setText("测试");
        btn.setOnClickListener(mOnClickListener);
        btn = (Button) findViewById(R.id.btn3);
        btn.setOnClickListener(mOnClickListener);
    }


    static class Info {
        int code;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn1) {
                String userId = mUserId.getText().toString();
                // TextUtils.isEmpty rejects null and "" only, so an id made of spaces passes and
                // is stored as typed.
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(getApplicationContext(), "用户ID无效", Toast.LENGTH_SHORT).show();
                } else {
                    User user = User.getInstance();
                    // The id is written into the singleton before navigating, so the next screen
                    // reads it from User rather than from the intent.
                    user.setUserId(mUserId.getText().toString());
                    Intent i = new Intent(getApplicationContext(),
                            MapActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MapActivity in the task and
                    // drops the screens above it, instead of stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }

            } else if (id == R.id.btn2) {
                // The host can be overridden through the "ycm.pursue.test.host" system property;
                // otherwise the built-in default host is used with a fixed query string.
                String url = System.getProperty("ycm.pursue.test.host", "http://service.example:8088/marketchase") + "/userMoveinfo/userMoveUpdate.do?userMoveX=38.855286&userMoveY=121.523399&phone=8&activitiesId=2";
                Map<String, String> headers = new HashMap<String, String>();
                // The gzip header is passed to GzipRequest, which handles the compressed body; the
                // response is typed as plain Object.
                headers.put("Accept-Encoding", "gzip");
                GzipRequest<Object> req = new GzipRequest<Object>(url, Object.class, headers, null, null);
                req.setToastError(true);
                addRequestToQueue(req);
                
            } else if (id == R.id.btn3) {
                String userId = mUserId.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(getApplicationContext(), "用户ID无效", Toast.LENGTH_SHORT).show();
                } else {
                    User user = User.getInstance();
                    user.setUserId(mUserId.getText().toString());
                    Intent i = new Intent(getApplicationContext(),
                            DetailedInfoActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The started intent comes from DetailedInfoActivity.createIntent, given the
                    // typed id and the label "Me".
                    startActivity(DetailedInfoActivity.createIntent(getApplicationContext(),
                            mUserId.getText().toString(), "Me", null));
                }
            }
        }
    };
}
