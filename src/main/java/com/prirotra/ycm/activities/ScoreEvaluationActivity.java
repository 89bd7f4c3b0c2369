/*
 * Lets the user rate an order: it fetches evaluation categories from the server into a checkbox
 * grid, shows service-person details taken from the launching Intent, and submits a star score, a
 * text review and the checked category ids. onCreate builds the views first, then getEvakuation
 * loads the categories asynchronously and refills serviceInfoAdapter. orderScoreItemInfoList and
 * the isSelected map are indexed by the same adapter position, which links the checkbox rows to
 * getId. The submit button reads the order and goods ids from Intent extras, and the activity
 * finishes only when the server reports success.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderScore;
import com.prirotra.ycm.common.webapi.OrderScoreItem;
import com.prirotra.ycm.view.CheckGridView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.StarGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreEvaluationActivity extends Activity {
    /**
     * Intent extra keys; ORDER_ID and GOODS_ID are read as longs, and 0 is treated as missing.
     */
    public static final String ORDER_ID = "order_id";
    public static final String GOODS_ID = "goods_id";

    /**
     * Optional string extras; when all three are empty the service-person panel is hidden.
     */
    public static final String WAITER_NAME = "waiter_name";
    public static final String WAITER_PHONE = "waiter_phone";
    public static final String WAITER_PHOTO_URL = "waiter_photo_url";

    private NavigationBarView navigationBarView;
    private StarGridView starGridView;
    private EditText editText;
    private Button button;
    private CheckGridView gridView;
    /**
     * Display rows built from the fetched categories in the same order as orderScoreItemInfoList,
     * so an adapter position identifies a category.
     */
    private List<ServiceInfo> serviceInfoList = new ArrayList<ScoreEvaluationActivity.ServiceInfo>();

    /**
     * Replaced wholesale by the server list on success and empty until then, so getId returns an
     * empty string if the user submits before loading finishes.
     */
    private List<OrderScoreItem.OrderScoreItemResult.OrderScoreItemInfo> orderScoreItemInfoList = new ArrayList<OrderScoreItem.OrderScoreItemResult.OrderScoreItemInfo>();
    private ServiceInfoAdapter serviceInfoAdapter;

    private LinearLayout linearLayout;
    private View view;
    private TextView servicerName;
    private TextView servicerNum;
    private ImageView servicerPic;

    /**
     * Checked state keyed by adapter position; a missing key counts as unchecked, because every
     * reader compares the value with Boolean.TRUE.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_evaluation);
        // initView must run first, because setListener and getEvakuation both use the views and
        // the adapter that it creates.
        initView();
        initIsSelect();
        setListener();
        getEvakuation();
        starGridView.clickable(true);
    }

    /**
     * Builds a comma-separated list of the class ids of the checked items.
     */
    private String getId() {
        // Each checked position appends its class_id and a comma. For example, positions 0 and 2
        // with class ids 3 and 7 give "3,7,", and the trailing comma is then cut to give "3,7".
        String ids = "";
        for (int i = 0, size = orderScoreItemInfoList.size(); i < size; i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                ids += orderScoreItemInfoList.get(i).class_id + ",";
            }
        }

        // With nothing checked, ids is empty, substring(0, -1) throws, and the catch yields an
        // empty string.
        try {
            ids = ids.substring(0, ids.length() - 1);
        } catch (Exception e) {
            ids = "";
        }

        return ids;
    }

    private void getEvakuation() {
        // The progress dialog is closed on every path through both callbacks below.
        Utils.showProgressDialog(this, "获取评价类型");
        OrderScoreItem orderScoreItem = new OrderScoreItem();
        orderScoreItem.asyncRequest(this, new IRestApiListener<OrderScoreItem.Response>() {

            @Override
            public void onSuccess(int statusCode, OrderScoreItem.Response response) {
                if (response.isSuccess()) {
                    Utils.cancelProgressDialog();
                    orderScoreItemInfoList = response.getResult().list;
                    // Each server item becomes a display row that holds only its class_name, at
                    // the same index as the item.
                    for (int i = 0, size = orderScoreItemInfoList.size(); i < size; i++) {
                        ServiceInfo serviceInfo = new ServiceInfo();
                        serviceInfo.setItemContent(orderScoreItemInfoList.get(i).class_name);
                        serviceInfoList.add(serviceInfo);
                    }
                    // Notification is turned off so that clear and addAll don't each refresh the
                    // grid; one notifyDataSetChanged then covers the whole replacement.
                    serviceInfoAdapter.setNotifyOnChange(false);
                    serviceInfoAdapter.clear();
                    serviceInfoAdapter.addAll(serviceInfoList);
                    serviceInfoAdapter.notifyDataSetChanged();
                } else {
                    Utils.cancelProgressDialog();
                    Utils.showWebApiMessage(ScoreEvaluationActivity.this, response, "获取评价类型失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, OrderScoreItem.Response response) {
                Utils.cancelProgressDialog();
                Utils.showWebApiMessage(ScoreEvaluationActivity.this, response, "获取评价类型失败");
            }
        });
    }

    /**
     * Sends the evaluation and finishes the activity only on a successful response, so after a
     * failure the user's input stays on screen for another try.
     */
    private void upEvaluation(long order_id, long goods_id, double service_evaluate, String evaluate_info,
            String class_ids) {
        Utils.showProgressDialog(this, "评价正在提交");
        OrderScore orderScore = new OrderScore(order_id, goods_id, service_evaluate, evaluate_info, class_ids);
        orderScore.asyncRequest(this, new IRestApiListener<OrderScore.Response>() {

            @Override
            public void onSuccess(int statusCode, OrderScore.Response response) {
                if (response.isSuccess()) {
                    Utils.cancelProgressDialog();
                    Utils.showWebApiMessage(ScoreEvaluationActivity.this, response, "提交评价成功");
                    finish();
                } else {
                    Utils.cancelProgressDialog();
                    Utils.showWebApiMessage(ScoreEvaluationActivity.this, response, "提交评价失败");

                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, OrderScore.Response response) {
                Utils.cancelProgressDialog();
                Utils.showWebApiMessage(ScoreEvaluationActivity.this, response, "提交评价失败");
            }
        });
    }

    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps for which Utils.isFastDoubleClick returns true are ignored, so the order is
                // not submitted twice.
                if (!Utils.isFastDoubleClick()) {
                    // 0 is the default for an absent extra, so a missing id shows a toast and
                    // nothing is sent.
                    long order_id = getIntent().getLongExtra(ORDER_ID, 0);
                    long goods_id = getIntent().getLongExtra(GOODS_ID, 0);
                    String evaluate_info = editText.getText().toString().trim();
                    if (order_id == 0) {
                        Utils.ShowToast(ScoreEvaluationActivity.this, "订单id错误", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (goods_id == 0) {
                        Utils.ShowToast(ScoreEvaluationActivity.this, "商品id错误", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Leading and trailing newlines are stripped before the emptiness check, and
                    // that same stripped text is what gets submitted.
                    if (!StringUtils.isNotEmpty(StringUtils.trimFirstAndLastChar(evaluate_info, '\n'))) {
                        Utils.ShowToast(ScoreEvaluationActivity.this, "请输入评价内容", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The score comes from starGridView.getNum() and the category ids come from
                    // getId().
                    upEvaluation(order_id, goods_id, starGridView.getNum(),
                            StringUtils.trimFirstAndLastChar(evaluate_info, '\n'), getId());
                }
            }
        });

        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initView() {
        navigationBarView = (NavigationBarView) findViewById(R.id.score_evaluation_NavigationBarView);
        starGridView = (StarGridView) findViewById(R.id.stargridview_grid);
        editText = (EditText) findViewById(R.id.et_score_content);
        button = (Button) findViewById(R.id.btn_score_commit);
        gridView = (CheckGridView) findViewById(R.id.gv_score_evaluation);
        linearLayout = (LinearLayout) findViewById(R.id.ll_service_people);
        view = findViewById(R.id.view_service_people);
        servicerName = (TextView) findViewById(R.id.service_people_score_people_name);
        servicerNum = (TextView) findViewById(R.id.service_people_score_people_telephone);
        servicerPic = (ImageView) findViewById(R.id.service_people_score_head_picture);

        // The panel is shown if any one of the three extras is non-empty, and each field is then
        // filled on its own.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_NAME))
                || StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_PHOTO_URL))
                || StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_PHONE))) {

            if (StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_NAME))) {
                servicerName.setText(getIntent().getStringExtra(WAITER_NAME));
            }
                if (StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_PHONE))) {
                    // The phone extra is passed through DESedeCoder.decrypt before it is shown.
                    servicerNum.setText(DESedeCoder.decrypt(getIntent().getStringExtra(WAITER_PHONE)));
                }
                if (StringUtils.isNotEmpty(getIntent().getStringExtra(WAITER_PHOTO_URL))) {
                    ImageLoader.getInstance().displayImage(getIntent().getStringExtra(WAITER_PHOTO_URL), servicerPic);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.service_person_default, servicerPic);
                }

        } else {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // The adapter starts empty and is filled when getEvakuation succeeds.
        serviceInfoAdapter = new ServiceInfoAdapter(ScoreEvaluationActivity.this);
        gridView.setAdapter(serviceInfoAdapter);

        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture so the text field can scroll its
                // own content; returning false leaves normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * Runs before the categories arrive, while the list is still empty, so no entries are added;
     * unchecked is instead the default for missing keys.
     */
    private void initIsSelect() {
        for (int i = 0; i < orderScoreItemInfoList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    private class ServiceInfo {
        String itemContent;

        public String getItemContent() {
            return itemContent;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }
    }

    /**
     * Constructed with resource id 0 because getView inflates its own row layout and never uses
     * ArrayAdapter's default view.
     */
    private class ServiceInfoAdapter extends ArrayAdapter<ServiceInfo> {
        private LayoutInflater layoutInflater;
        private ViewHolder viewHolder;

        public ServiceInfoAdapter(Context context) {
            super(context, 0);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView);
        }

        /**
         * Reuses a recycled row and its ViewHolder from the tag when one is available; viewHolder
         * is a field, so findView and dealView work on the holder set here.
         */
        private View createView(int position, View convertView) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.score_evaluation_item, null);
                findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            dealView(position);
            return convertView;
        }

        /**
         * Keeps the row position so that a click writes its state into isSelected under that
         * position.
         */
        class ClickListener implements View.OnClickListener {
            int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The checkbox has already toggled by the time onClick fires, so isChecked gives
                // the new state.
                isSelected.put(position, ((CheckBox) v).isChecked());
            }

        }

        private void findView(View convertView) {
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.score_evaluation_item_checkbox);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.score_evaluation_item_textview);
        }

        private void dealView(int position) {
            viewHolder.textView.setText(getItem(position).getItemContent());
            // A new listener is set on every bind, so a recycled checkbox always reports the
            // position it currently shows.
            viewHolder.checkBox.setOnClickListener(new ClickListener(position));
            // The checked state is restored from isSelected because a recycled row still carries
            // the previous row's state.
            viewHolder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        }

        class ViewHolder {
            private TextView textView;
            private CheckBox checkBox;
        }

    }
}
