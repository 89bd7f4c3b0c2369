/*
 * Shows the first activity returned by the activity-info request and walks the user through
 * joining it. The steps are: agree to the legal terms, pass through RecommendActivity with or
 * without a share code, register, report an online position, then open MapActivity. Location
 * tracking starts in onCreate and keeps the latest accepted fix in mLatitude and mLongitude, with
 * mHasLocation marking that one exists. The online request goes out straight after a successful
 * register when a fix is known; otherwise the location listener sends it once mWaitingLocation is
 * set. One progress dialog, mJoinDialog, spans register, waiting for location and online, and each
 * failure path dismisses it and shows a toast.
 */
package com.prirotra.ycm.pursue.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.prirotra.ycm.pursue.BaseActivity;
import com.prirotra.ycm.pursue.R;
import com.prirotra.ycm.pursue.entity.User;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.model.BaseModel;
import com.prirotra.ycm.pursue.utils.Constants;
import com.prirotra.ycm.pursue.utils.DataUtils;
import com.prirotra.ycm.pursue.utils.NetworkUtils;
import com.prirotra.ycm.pursue.utils.Slog;
import com.prirotra.ycm.pursue.volley.GsonRequest;
import com.prirotra.ycm.pursue.widget.CustomMessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情: 显示当前的游戏活动, 参加活动(推荐码、注册、上线)后带着自己的位置进入地图。
 */
public class DetailedInfoActivity extends BaseActivity {
    /**
     * Keys for the optional identity extras; onCreate reads them only when the user id extra is
     * non-empty.
     */
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_PHONE = "phone";

    private User mUser;

    private ActivityInfoItemModel mInfo;

    private TextView mName;

    private TextView mTime;

    private TextView mContent;

    private TextView mRule;

    private CheckBox mAgree;

    private CustomMessageDialog mJoinDialog;

    private LocationClient mLocationClient;

    /**
     * Becomes true on the first fix that passes DataUtils.isPositionFix and is never reset, while
     * the two coordinates below are overwritten by every accepted fix.
     */
    private boolean mHasLocation = false;

    private double mLatitude;

    private double mLongitude;

    // 已注册, 等到定位后再上线
    private boolean mWaitingLocation = false;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on the task stack and removes the
     * activities above it; the extras are read only in onCreate.
     */
    public static Intent createIntent(Context context, String userId, String userName, String phone) {
        Intent intent = new Intent(context, DetailedInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_PHONE, phone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderView(R.layout.ycm_header_back_text);
        setContentView(R.layout.ycm_activity_detailed_info);
        setLoaderEnable(true);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("活动详情");
        findViewById(R.id.back).setOnClickListener(mOnClickListener);
        mName = (TextView) findViewById(R.id.detail_name);
        mTime = (TextView) findViewById(R.id.detail_time);
        mContent = (TextView) findViewById(R.id.detail_content);
        mRule = (TextView) findViewById(R.id.detail_rule);
        mAgree = (CheckBox) findViewById(R.id.detail_agree);
        findViewById(R.id.detail_legal).setOnClickListener(mOnClickListener);
        findViewById(R.id.detail_join).setOnClickListener(mOnClickListener);

        // Extras overwrite the shared User, whose id and name setters also persist to
        // SharedPreferences; without a user id extra, the identity already stored in User is used
        // as is.
        mUser = User.getInstance();
        Intent intent = getIntent();
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            mUser.setUserId(userId);
            mUser.setUserName(intent.getStringExtra(EXTRA_USER_NAME));
            mUser.setUserPhone(intent.getStringExtra(EXTRA_PHONE));
        }

        // 进入页面就开始定位, 进入地图时带上最近的位置
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();

        // The loader enabled above stays up until performActivityInfo or the error listener calls
        // one of the finishLoader variants.
        requestActivityInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.detail_legal) {
                requestLegalProvisions();
            } else if (id == R.id.detail_join) {
                // mInfo stays null until the activity info loads successfully, and register needs
                // its activities id, so taps before then do nothing.
                if (mInfo == null) {
                    return;
                }
                if (!mAgree.isChecked()) {
                    Toast.makeText(getApplicationContext(), "请先阅读并同意活动法律条款",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result comes back to onActivityResult under the request code JOIN_ACTIVITY.
                startActivityForResult(RecommendActivity.createIntent(getApplicationContext()),
                        Constants.Request.JOIN_ACTIVITY);
            }
        }
    };

    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Rejected fixes are dropped, so the last accepted coordinates and the waiting flag
            // stay as they were.
            if (!DataUtils.isPositionFix(location)) {
                return;
            }
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mHasLocation = true;
            // The flag is cleared before the request so a later fix cannot send a second online
            // request for the same join.
            if (mWaitingLocation) {
                mWaitingLocation = false;
                requestOnline();
            }
        }
    };

    /**
     * RecommendActivity 两个按钮都返回同一个结果码, 带了share_code的是填了推荐码。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.Request.JOIN_ACTIVITY
                && (resultCode == Constants.Result.RECOMMEND_CODE_TRUE
                || resultCode == Constants.Result.RECOMMEND_CODE_FALSE)) {
            // data may be null; a null or empty share code makes requestRegister leave the
            // shareCode parameter out.
            String shareCode = data != null ? data.getStringExtra("share_code") : null;
            requestRegister(shareCode);
        }
    }

    /**
     * Wrapper for the activity-info reply; Gson fills the private data field by name, alongside
     * the error code inherited from BaseModel.
     */
    static class ActivityListModel extends BaseModel {
        private static final long serialVersionUID = -2094416452780915243L;
        private List<ActivityInfoItemModel> data;
    }

    private void requestActivityInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The "phone" parameter carries the user id, as in the register and online requests.
        params.put("phone", mUser.getUserId());
        String url = NetworkUtils.getParamsUrl(Constants.Url.URL_ACTIVITY_INFO, params);
        GsonRequest<ActivityListModel> req = new GsonRequest<ActivityListModel>(Request.Method.POST, url,
                ActivityListModel.class, null, new Response.Listener<ActivityListModel>() {
                    @Override
                    public void onResponse(ActivityListModel response) {
                        performActivityInfo(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finishLoader(false);
                    }
                });
        addRequestToQueue(req);
    }

    private void performActivityInfo(ActivityListModel response) {
        // A reply with a non-OK code ends the loader the same way as a network error.
        if (!Constants.Network.OK.equals(response.getErrorCode())) {
            finishLoader(false);
            return;
        }
        if (response.data == null || response.data.isEmpty()) {
            finishLoader("暂时没有进行中的活动");
            return;
        }
        mInfo = response.data.get(0);
        mName.setText(mInfo.getActivitiesName());
        mTime.setText("活动时间：" + mInfo.getStartDate() + " 至 " + mInfo.getEndDate());
        mContent.setText(mInfo.getActivitiesContent());
        mRule.setText(String.format("抢夺距离：%d米　无敌时间：%d秒", mInfo.getSnatchGap(),
                mInfo.getInvincibleDate()));
        finishLoader();
    }

    /**
     * An open dialog is reused and only its message changes, so moving from "正在加入活动…" to "正在定位…"
     * keeps a single dialog on screen. Touching outside does nothing, but cancelling with the back
     * key clears mWaitingLocation so a later fix sends no online request. Cancelling also drops
     * the reference so the next call builds a fresh dialog.
     */
    private void showJoinDialog(String message) {
        if (mJoinDialog == null) {
            mJoinDialog = new CustomMessageDialog(this);
            mJoinDialog.setProgressEnable(true);
            mJoinDialog.setCanceledOnTouchOutside(false);
            // 返回键取消等待定位
            mJoinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mWaitingLocation = false;
                    mJoinDialog = null;
                }
            });
        }
        mJoinDialog.setMessage(message);
        mJoinDialog.show();
    }

    /**
     * The reference is always cleared, even when the dialog was already hidden, so the next
     * showJoinDialog starts from a new instance.
     */
    private void dismissJoinDialog() {
        if (mJoinDialog != null && mJoinDialog.isShowing()) {
            mJoinDialog.dismiss();
        }
        mJoinDialog = null;
    }

    /**
     * The dialog opens before the request and stays open through the online step. On success, a
     * known fix leads straight to requestOnline. Otherwise the waiting flag is set, the message
     * switches to locating, and requestLocation asks the client for a new fix, which then reaches
     * mLocationListener.
     */
    private void requestRegister(String shareCode) {
        showJoinDialog("正在加入活动…");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", mUser.getUserId());
        params.put("userName", mUser.getUserName());
        // mInfo is non-null here because the join button returns early until the info has loaded.
        params.put("activitiesId", mInfo.getActivitiesId());
        if (!TextUtils.isEmpty(shareCode)) {
            params.put("shareCode", shareCode);
        }
        String url = NetworkUtils.getParamsUrl(Constants.Url.URL_REGISTOR, params);
        GsonRequest<BaseModel> req = new GsonRequest<BaseModel>(Request.Method.POST, url,
                BaseModel.class, null, new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!Constants.Network.OK.equals(response.getErrorCode())) {
                            dismissJoinDialog();
                            performJoinError(response);
                        } else if (mHasLocation) {
                            requestOnline();
                        } else {
                            Slog.i("等待定位");
                            mWaitingLocation = true;
                            showJoinDialog("正在定位…");
                            mLocationClient.requestLocation();
                        }
                    }
                }, mJoinErrorListener);
        addRequestToQueue(req);
    }

    private void requestOnline() {
        // The coordinates are copied at request time so MapActivity opens at exactly the position
        // that was sent, even if a newer fix overwrites the fields before the reply arrives.
        final double lat = mLatitude;
        final double lng = mLongitude;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", mUser.getUserId());
        params.put("activitiesId", mInfo.getActivitiesId());
        // userMoveX carries the latitude and userMoveY the longitude, matching the x-is-latitude
        // convention of the models.
        params.put("userMoveX", lat);
        params.put("userMoveY", lng);
        String url = NetworkUtils.getParamsUrl(Constants.Url.URL_ONLINE_UPDATE, params);
        GsonRequest<BaseModel> req = new GsonRequest<BaseModel>(Request.Method.POST, url,
                BaseModel.class, null, new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        dismissJoinDialog();
                        if (Constants.Network.OK.equals(response.getErrorCode())) {
                            // The key flag is reset before entering the map, so the map starts
                            // with the user not holding the key.
                            mUser.setHasKey(false);
                            startActivity(MapActivity.createIntent(getApplicationContext(), mInfo,
                                    lat, lng));
                        } else {
                            performJoinError(response);
                        }
                    }
                }, mJoinErrorListener);
        addRequestToQueue(req);
    }

    /**
     * Shared by the register and online requests; a transport failure in either step closes the
     * progress dialog and shows the connection error.
     */
    private Response.ErrorListener mJoinErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissJoinDialog();
            Toast.makeText(getApplicationContext(), R.string.ycm_error_connection,
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The error code string is compared with two literals to pick the message resource, and any
     * other code gets the generic error text, shown as a long toast.
     */
    private void performJoinError(BaseModel response) {
        int msg;
        if ("30000".equals(response.getErrorCode())) {
            msg = R.string.ycm_msg_game_over;
        } else if ("50108".equals(response.getErrorCode())) {
            msg = R.string.ycm_msg_off_line;
        } else {
            msg = R.string.ycm_error_msg;
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void requestLegalProvisions() {
        // With null params the URL is just the host, a slash and the path, with no query string.
        String url = NetworkUtils.getParamsUrl(Constants.Url.URL_LEGAL_PROVISIONS, null);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the activity has started finishing; the dialog is
                // built only while it is not finishing.
                if (isFinishing()) {
                    return;
                }
                // The reply body is rendered as HTML. The "同意" button ticks the agree box exactly
                // as checking it by hand would, which the join button requires.
                new AlertDialog.Builder(DetailedInfoActivity.this, R.style.PursueCustomAlertDialog)
                        .setTitle("活动法律条款")
                        .setMessage(Html.fromHtml(response))
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mAgree.setChecked(true);
                            }
                        })
                        .setNegativeButton("关闭", null)
                        .show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.ycm_error_connection,
                        Toast.LENGTH_SHORT).show();
            }
        });
        addRequestToQueue(req);
    }
}
