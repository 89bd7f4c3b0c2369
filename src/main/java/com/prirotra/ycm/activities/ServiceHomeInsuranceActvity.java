/*
 * Adds two insurance checkboxes to the base home-visit booking screen and submits an insurance
 * home-visit order. The base class supplies the car, contact, address and date views. This class
 * inflates its own section into mOtherContent, adds to the base validation a rule that at least
 * one insurance type must be chosen, and serves as its own listener for the submit request. A
 * successful response that carries a result opens the order-created screen, forwarding the
 * return-navigation extras and the result converted to a map.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceReservationOrderDetail;
import com.prirotra.ycm.common.webapi.InsuranceReservationOrderSubmit;

/**
 * 上门购买保险
 */
public class ServiceHomeInsuranceActvity extends BaseVisitCstmrHomeActvity implements
        IRestApiListener<InsuranceReservationOrderSubmit.Response> {
    private static final String TAG = "ServiceHomeInsuranceActvity";
    private CheckBox mCheckBoxMandatory;
    private CheckBox mCheckBoxCommercial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The insurance section is inflated into mOtherContent, the base layout's container for
        // subclass content.
        LayoutInflater.from(this).inflate(R.layout.act_insurance_service_at_c_home, mOtherContent);
        this.navigationBarView.setTitle(getString(R.string.rsrvsn_insurance_service_at_home));
        Button nextStepButton = (Button) findViewById(R.id.visit_home_button_next_step);
        nextStepButton.setText(R.string.sservice_home_order_sure_bt);
        mCheckBoxMandatory = (CheckBox) findViewById(R.id.CheckBoxMandatory);
        mCheckBoxCommercial = (CheckBox) findViewById(R.id.checkBoxcommerical);
        // Both start unchecked, so checkInput rejects the form until the user picks at least one.
        mCheckBoxMandatory.setChecked(false);
        mCheckBoxCommercial.setChecked(false);
    }

    @Override
    protected void nextStep() {
        if (checkInput()) {
            submitOrder();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        Utils.showProgressDialog(this, getString(R.string.msg_submitting_order));
        // The order uses the selected car's id, the full address string and area_id of the current
        // address, the contact name, the contact mobile passed through DESedeCoder.encrypt, the
        // displayed date text parsed by Utils.parseDate, and both checkbox states.
        InsuranceReservationOrderSubmit orderSubmit = new InsuranceReservationOrderSubmit(mSelectCarView
                .getCurrentCarInfo().id, mContactView.getCurrentAddressInfo().getFullAddressString(), mContactView
                .getContact(), DESedeCoder.encrypt(mContactView.getContactMobile()), Utils
                .parseDate((String) mDateTimeTextView.getText()), mCheckBoxMandatory.isChecked(),
                mCheckBoxCommercial.isChecked(), mContactView.getCurrentAddressInfo().area_id);
        // This activity is the listener, so onSuccess and onFailure below handle the outcome.
        orderSubmit.asyncRequest(this, this);
    }

    @Override
    public void onFailure(int statusCode, Throwable error, InsuranceReservationOrderSubmit.Response response) {
        Utils.cancelProgressDialog();
        Utils.showWebApiMessage(this, response, "保险上门预约订单提交失败");
    }

    @Override
    public void onSuccess(int statusCode, InsuranceReservationOrderSubmit.Response response) {
        // The dialog is closed first, so it goes away on every outcome.
        Utils.cancelProgressDialog();
        if (response.isSuccess()) {
            // A success flag with no result is still reported as a failure, because the next
            // screen is built from that result.
            if (response.getResult() == null) {
                Utils.showWebApiMessage(this, response, "保险上门预约订单提交失败");
                return;
            }
            InsuranceReservationOrderDetail.InsuranceReservationOrderDetailResult orderSubmitResult = response.getResult();
            printResult(orderSubmitResult);
            Intent intent = new Intent(ServiceHomeInsuranceActvity.this, ServiceHomeInsuranceOrderCreatedActivity.class);
            intent.putExtra("titleRes", R.string.insurance_home_order_created);
            // The extra keyed by the order-created activity's class name is passed through
            // unchanged from this activity's own Intent.
            intent.putExtra("com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity", getIntent()
                    .getSerializableExtra("com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity"));
            intent.putExtra("addFinishButton", true);
            intent.putExtra("activity_name_to_return", getIntent().getStringExtra("activity_name_to_return"));
            // The result object is converted to a map by Utils.objectToMap and wrapped in
            // SerializableMap so that it can travel as an Intent extra.
            intent.putExtra("order_info_map", new SerializableMap(Utils.objectToMap(response.getResult())));
            startActivity(intent);
        } else {
            Utils.showWebApiMessage(this, response, "保险上门预约订单提交失败");
        }
    }

    /**
     * Writes the address, add time and business fields of the result to the debug log.
     */
    private void printResult(InsuranceReservationOrderDetail.InsuranceReservationOrderDetailResult orderDetailResult) {
        Log.d(TAG, String.format("address :%s \naddTime: %s business:%s", orderDetailResult.address,
                orderDetailResult.addTime, String.valueOf(orderDetailResult.business)));
    }

    /**
     * Delegates unchanged to the base class.
     */
    @Override
    public void onGetDefaultAddress(AddressList.AddressListInfoResult.AddressInfo addressInfo) {
        super.onGetDefaultAddress(addressInfo);
    }

    @Override
    public void onGotDefaultCarFinished(CarList.CarInfoResult.CarInfo defaultCarInfo) {
        super.onGotDefaultCarFinished(defaultCarInfo);

    }

    @Override
    protected boolean checkInput() {
        // The insurance rule is checked only after the base checks pass, so this toast appears
        // only once the other fields are accepted.
        boolean result = super.checkInput();
        if (result) {
            if (!mCheckBoxMandatory.isChecked() && !mCheckBoxCommercial.isChecked()) {
                Utils.ShowToast(this, "请至少选择一项保险。", Toast.LENGTH_SHORT);
                result = false;
            }
        }

        return result;
    }

}
