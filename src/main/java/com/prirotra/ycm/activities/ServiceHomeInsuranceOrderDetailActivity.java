/*
 * Shows a home-visit insurance reservation order in the base order-detail layout. The inherited
 * refreshDetail flag picks the data source: when it is false, the order already held in mOrder is
 * shown at once. Otherwise getDetail requests it by order ID, and onSuccess turns the result map
 * into an InsuranceReservasionOrderInfo, stores it back into mOrder and then fills the views. The
 * two insurance checkboxes only display state and cannot be toggled.
 */
package com.prirotra.ycm.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceReservationOrderDetail;
import com.prirotra.ycm.data.order.InsuranceReservasionOrderInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.VisitHomeDetailView;

import java.util.Map;

public class ServiceHomeInsuranceOrderDetailActivity extends BaseOrderDetailsActivity implements IRestApiListener<InsuranceReservationOrderDetail.Response> {
    private CheckBox mCheckBoxMandatory;
    private CheckBox mCheckBoxCommercial;
    private VisitHomeDetailView mVisitHomeDetailView;
    private InsuranceReservasionOrderInfo mInsuranceReservationOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into the inherited mDetailContent container, so the base screen's
        // common parts stay around it.
        LayoutInflater.from(this).inflate(R.layout.service_insurance_home_order_create,mDetailContent);
        mCheckBoxMandatory = (CheckBox) findViewById(R.id.CheckBoxMandatory);
        mCheckBoxCommercial = (CheckBox) findViewById(R.id.checkBoxcommerical);
        mVisitHomeDetailView = (VisitHomeDetailView) findViewById(R.id.visitHomeDetailView1);
        mVisitHomeDetailView.setCarLabel(this.getString(R.string.text_insurance_car));

        // These checkboxes mirror the order's compulsory and commercial flags and are read-only.
        mCheckBoxMandatory.setEnabled(false);
        mCheckBoxCommercial.setEnabled(false);

        if(!refreshDetail) {
            mInsuranceReservationOrderInfo = (InsuranceReservasionOrderInfo) mOrder;
            updateDetail();
        }
    }

    /**
     * mInsuranceReservationOrderInfo must be set before this runs. updateCommonUI fills the shared
     * fields and the rest fills the insurance-specific ones.
     */
    private void updateDetail(){
        super.updateCommonUI();

        mCheckBoxMandatory.setChecked(mInsuranceReservationOrderInfo.getCompulsory());
        mCheckBoxCommercial.setChecked(mInsuranceReservationOrderInfo.getCommercial());

        mVisitHomeDetailView.setAddressInfo(mInsuranceReservationOrderInfo.getAddress(),
                mInsuranceReservationOrderInfo.getContact(),
                mInsuranceReservationOrderInfo.getMobile());
        // Car name and plate are joined with one space, so "Model" and "A12345" display as "Model
        // A12345".
        mVisitHomeDetailView.setCarInfo(String.format("%s %s",mInsuranceReservationOrderInfo.getCarName(),
                mInsuranceReservationOrderInfo.getCarNumber()));
        mVisitHomeDetailView.setVisitTime(mInsuranceReservationOrderInfo.getTimeDuration());

    }

    @Override
    public IOrderInfo createOrderInfoObject(Map<String, Object> infoMap) {
        return new InsuranceReservasionOrderInfo(infoMap, OrderFactory.ORDER_STATE_PLACE.DETAIL,this);
    }


    @Override
    public void getDetail() {
        InsuranceReservationOrderDetail request = new InsuranceReservationOrderDetail(getOrderID());
        // The activity is both the request context and the listener, so the result arrives in
        // onSuccess or onFailure below.
        request.asyncRequest(this,this);
    }


    @Override
    public void onFailure(int statusCode, Throwable throwable, InsuranceReservationOrderDetail.Response response) {
        // On failure the field falls back to the order held in mOrder, but updateDetail is not
        // called, so the views keep their current content.
        mInsuranceReservationOrderInfo  = (InsuranceReservasionOrderInfo)mOrder;
        Utils.showWebApiMessage(this,response, "获取保险上门预约订单详情失败");
    }

    @Override
    public void onSuccess(int statusCode, InsuranceReservationOrderDetail.Response response) {
        if(response.isSuccess()){
            mInsuranceReservationOrderInfo = (InsuranceReservasionOrderInfo)createOrderInfoObject(Utils.objectToMap(response.getResult()));
            // Writing back to mOrder keeps the base class and this subclass on the same order
            // object.
            mOrder = mInsuranceReservationOrderInfo;
            updateDetail();
        } else {
            mInsuranceReservationOrderInfo  = (InsuranceReservasionOrderInfo)mOrder;
            Utils.ShowToast(this,"获取订单详情失败："+response.getMsg(),Toast.LENGTH_SHORT);
        }
    }
}
