/*
 * Lets the user request cancellation of one order, showing its number and creation time from
 * intent extras. Tapping the theme row downloads the appeal types through OrderAppealTypeList,
 * stores each name with its id in a Bundle and lists the names in a ChooseCardTypeDialog; the
 * picked name is written into textView. On submit, the displayed name is looked up in that Bundle
 * to get the appeal id, which is sent with the order id and the reason through OrderCancel. A
 * successful reply returns RESULT_OK with the launching intent's extras and closes the screen.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderAppealTypeList;
import com.prirotra.ycm.common.webapi.OrderCancel;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;
import com.prirotra.ycm.view.ChooseCardTypeDialog;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ApplyCancelOrderActivity extends Activity implements
        View.OnClickListener {
    /**
     * ORDER_NO and ORDER_ADD_TIME are shown as text, and ORDERID is the numeric order id sent to
     * the server.
     */
    public static final String ORDER_NO = "order_no";
    public static final String ORDER_ADD_TIME = "order_add_time";
    public static final String ORDERID = "orderid";
    private NavigationBarView applyBar;
    private Button button;
    private EditText editText;
    private TextView textView;
    private TextView order_id_tv;
    private TextView order_time;
    private LinearLayout apply_theme_layout;
    /**
     * Replaced wholesale by the server list on each successful type fetch; initDialogData and the
     * Bundle are both built from it.
     */
    private List<OrderAppealTypeList.OrderAppealTypeResult.OrderAppealType> orderAppealType = new ArrayList<OrderAppealTypeList.OrderAppealTypeResult.OrderAppealType>();
    private List<ChooseCardTypeDialogEntitiy> choosedialogEntityList = new ArrayList<ChooseCardTypeDialogEntitiy>();
    /**
     * Maps each appeal type's display name to its id; null until the first successful fetch.
     */
    private Bundle bundle;
    /**
     * Last entry picked in the dialog, handed to the next dialog that is opened.
     */
    private ChooseCardTypeDialogEntitiy chooseCardType;
    /**
     * Id looked up for the last pick; the submit path looks the id up again from the displayed
     * text rather than reading this field.
     */
    private long cardKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_cancel_order_activity);
        initViews();
    }

    private void initViews() {
        apply_theme_layout = (LinearLayout) findViewById(R.id.apply_theme_layout);
        apply_theme_layout.setOnClickListener(this);
        applyBar = (NavigationBarView) findViewById(R.id.apply_NavigationBarView);
        applyBar.getLeftBtn().setOnClickListener(this);
        editText = (EditText) findViewById(R.id.et_apply_cancle);
        button = (Button) findViewById(R.id.btn_apply_cancle);
        button.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.tv_apply_cancle);
        order_id_tv = (TextView) findViewById(R.id.order_id_tv);
        order_time = (TextView) findViewById(R.id.order_time);
        String num = getIntent().getStringExtra(ORDER_NO);
        String time = getIntent().getStringExtra(ORDER_ADD_TIME);
        order_id_tv.setText(num);
        order_time.setText(time);
    }

    /**
     * Fetches the types anew on every tap of the theme row, with a progress dialog that both
     * callbacks close before doing anything else.
     */
    private void getApplyType() {
        Utils.showProgressDialog(this, "正在获取申诉类型");
        OrderAppealTypeList appealTypeList = new OrderAppealTypeList();
        appealTypeList
                .asyncRequest(
                        ApplyCancelOrderActivity.this,
                        new IRestApiListener<OrderAppealTypeList.Response>() {

                            @Override
                            public void onSuccess(
                                    int statusCode,
                                    final OrderAppealTypeList.Response response) {
                                Utils.cancelProgressDialog();
                                if (response.isSuccess()) {
                                    orderAppealType = response.getResult().list;
                                    bundle = new Bundle();
                                    // Duplicate names keep only the last id, since putLong
                                    // overwrites; for example types {A, 7} and {B, 9} give A→7 and
                                    // B→9.
                                    for (int i = 0; i < orderAppealType.size(); i++) {
                                        bundle.putLong(
                                                orderAppealType.get(i).appeal_name,
                                                orderAppealType.get(i).id);
                                    }
                                    // The choices come from initDialogData, numbered 0, 1, 2 in
                                    // server order, and the previous pick is passed along.
                                    ChooseCardTypeDialog chooseDialog = new ChooseCardTypeDialog(
                                            ApplyCancelOrderActivity.this,
                                            initDialogData(), 0,
                                            chooseCardType);
                                    if (!chooseDialog.isShowing()) {
                                        chooseDialog.show();
                                    }
                                    chooseDialog
                                            .setOnChooseCardTypeListener(new ChooseCardTypeDialog.OnChooseCardTypeListener() {
                                                @Override
                                                public void onChoose(
                                                        ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy) {
                                                    chooseCardType = chooseCardTypeDialogEntitiy;
                                                    try {
                                                        textView.setText(chooseCardTypeDialogEntitiy
                                                                .getChoose_dialog_tv());
                                                        // The id comes from the Bundle by name: picking B in
                                                        // the example above gives 9, and an unknown name
                                                        // gives 0.
                                                        cardKey = bindingData(chooseCardTypeDialogEntitiy
                                                                .getChoose_dialog_tv());

                                                        Log.e("su",
                                                                "cardKey-->"
                                                                        + cardKey);
                                                    } catch (Exception e) {
                                                        // If anything in this handler throws, the theme text
                                                        // is cleared, so submit shows the prompt instead of
                                                        // sending until a new pick is made.
                                                        textView.setText("");
                                                    }
                                                }

                                            });

                                } else {
                                    // An unsuccessful reply is reported through
                                    // Utils.showWebApiMessage with a fallback text, and no dialog
                                    // opens.
                                    Utils.showWebApiMessage(
                                            ApplyCancelOrderActivity.this,
                                            response, "申诉类型获取失败");
                                }

                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Throwable error,
                                                  OrderAppealTypeList.Response response) {
                                Utils.cancelProgressDialog();
                                Utils.showWebApiMessage(
                                        ApplyCancelOrderActivity.this,
                                        response, "申诉类型获取失败");
                            }
                        });

    }

    /**
     * Returns the id stored for the given name, or 0 when no types have been fetched yet or the
     * name isn't a key, since Bundle.getLong defaults to 0.
     */
    private long bindingData(String type) {
        long a = 0;
        if (bundle != null) {
            a = bundle.getLong(type);
        }
        return a;
    }

    // 初始化 dialog 数据
    private List<ChooseCardTypeDialogEntitiy> initDialogData() {
        // Clears the shared list first, so repeated taps don't append the same types twice.
        choosedialogEntityList.clear();

        for (int i = 0; i < orderAppealType.size(); i++) {
            ChooseCardTypeDialogEntitiy chooseDialogEntitiy = new ChooseCardTypeDialogEntitiy(
                    orderAppealType.get(i).appeal_name, i);
            choosedialogEntityList.add(chooseDialogEntitiy);
        }
        return choosedialogEntityList;
    }

    /**
     * Sends the order id, appeal type id and reason; of_id is the ORDERID extra, which is 0 if the
     * caller didn't set it.
     */
    private void cancleApply(long of_id, long appeal_id, String appeal_reason) {
        Utils.showProgressDialog(this, "正在提交申请");
        OrderCancel orderCancel = new OrderCancel(of_id, appeal_id,
                appeal_reason);
        orderCancel.asyncRequest(this,
                new IRestApiListener<OrderCancel.Response>() {

                    @Override
                    public void onSuccess(int statusCode,
                                          OrderCancel.Response response) {
                        Utils.cancelProgressDialog();
                        if (response.isSuccess()) {
                            Intent data = new Intent();
                            // Copies the launching intent's extras into the result, so the caller
                            // gets back the same order identifiers it passed in.
                            data.putExtras(getIntent());
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            Utils.showWebApiMessage(
                                    ApplyCancelOrderActivity.this, response,
                                    "申请取消失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          OrderCancel.Response response) {
                        Utils.cancelProgressDialog();
                        Utils.showWebApiMessage(ApplyCancelOrderActivity.this,
                                response, "申请取消失败");

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while Utils.isFastDoubleClick returns true; this covers the back
        // button, submit and the theme row alike.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.btn_apply_cancle:
                    long orderId = getIntent().getLongExtra(ORDERID, 0);
                    // The theme is taken from the visible text, not from chooseCardType, and
                    // mapped to an id through bindingData.
                    String aplly_theme = textView.getText().toString().trim();
                    String apply_reason = editText.getText().toString().trim();
                    // Both fields must be non-blank after trim(); otherwise a toast asks for them
                    // and nothing is sent.
                    if (StringUtils.isNotEmpty(aplly_theme)
                            && StringUtils.isNotEmpty(apply_reason)) {
                        apply_reason = StringUtils.trimFirstAndLastChar(
                                apply_reason, '\n');
                        cancleApply(orderId, bindingData(aplly_theme),
                                apply_reason);
                    } else {
                        Utils.ShowToast(ApplyCancelOrderActivity.this,
                                "请选择申诉主题或输入申诉原因", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.apply_theme_layout:
                    getApplyType();
                    break;

                default:
                    break;
            }
        }
    }

}
