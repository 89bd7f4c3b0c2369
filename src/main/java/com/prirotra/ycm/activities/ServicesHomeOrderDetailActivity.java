/*
 * Shows the details of an at-home maintenance appointment order inside the shared order-detail
 * screen. onCreate inflates this screen's layout into mDetailContent and binds its views; when
 * refreshDetail is false it renders the order it already holds, otherwise the order is filled in
 * when getDetail's asynchronous request answers. onSuccess rebuilds the order from the response
 * map, stores it in both mOrder and mMaintHomeOrder, and calls updateDetail. updateDetail fills
 * the car, address, invoice, waiter and price fields, then updateMixPayInfo picks which payment
 * panel to show from mOrder's pay state.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceAppointDetail;
import com.prirotra.ycm.data.order.MaintenenceHomeReservasionOrderInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IMaintainceHomeReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.MixPaymentResultView;
import com.prirotra.ycm.view.PaymentResultView;
import com.prirotra.ycm.view.VisitHomeDetailView;

import java.util.Iterator;
import java.util.Map;

/**
 * Receives the MaintenanceAppointDetail response itself, because getDetail passes this activity as
 * the request's listener.
 */
public class ServicesHomeOrderDetailActivity extends BaseOrderDetailsActivity
        implements IRestApiListener<MaintenanceAppointDetail.Response> {

    protected VisitHomeDetailView mVisitHomeDetailView;

    protected TextView mServiceTypeTextView;
    protected TextView mServicePeopleName;
    protected TextView mServicePeopleMobile;
    protected TextView mServiceInvoiceTitle;
    protected TextView mServiceShipAddress;

    protected ImageView mPeopleImageView;
    protected TextView mServicePersonalNotSelectedTextView; // 尚未指定保养专家提示

    protected TextView mServiceFeeTextView;
    protected TextView mShipFeeTextView;
    protected TextView mTotalFeeTextView;

    protected LinearLayout mWaiterInfoView; // 显示保养专业信息布局

    private View mInvoideUpperLine;
    private RelativeLayout mInvoiceInfoView;

    /**
     * The same order as mOrder, cast to the at-home appointment type. updateDetail fills the order
     * fields only while this is non-null.
     */
    protected IMaintainceHomeReservasionOrderInfo mMaintHomeOrder;

    private MixPaymentInfoView mixPayView;
    private MixPaymentResultView mixPayResultView;

    private PaymentResultView secondPayView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.service_home_order_create, mDetailContent);

        mVisitHomeDetailView = (VisitHomeDetailView) findViewById(R.id.visitHomeDetailView1);
        mServiceTypeTextView = (TextView) findViewById(R.id.service_home_order_create_item_tv);

        mServicePeopleName = (TextView) findViewById(R.id.service_home_order_create_people_name);
        mServicePeopleMobile = (TextView) findViewById(R.id.service_home_order_create_people_telephone);
        mServiceInvoiceTitle = (TextView) findViewById(R.id.service_home_order_create_invoice_detail);
        mServiceShipAddress = (TextView) findViewById(R.id.service_home_order_create_send_address_detail);

        mPeopleImageView = (ImageView) findViewById(R.id.service_home_order_create_head_picture);
        mServicePersonalNotSelectedTextView =
                (TextView) findViewById(R.id.service_home_order_no_waiter_selected);

        mServiceFeeTextView = (TextView) findViewById(R.id.service_home_order_create_service_price_detail);
        mShipFeeTextView = (TextView) findViewById(R.id.service_home_order_create_send_price_detail);
        mTotalFeeTextView = (TextView) findViewById(R.id.service_home_order_create_total_price_detail);

        mWaiterInfoView = (LinearLayout) findViewById(R.id.service_home_order_sure_waiter_info);

        mInvoideUpperLine = findViewById(R.id.service_home_order_invoice_info_upper_line);
        mInvoiceInfoView = (RelativeLayout) findViewById(R.id.service_home_order_invoice_info);

        // 混合支付信息显示区
        mixPayView = (MixPaymentInfoView) this.findViewById(R.id.view_mix_pay);
        mixPayResultView = (MixPaymentResultView) this.findViewById(R.id.view_mix_pay_result);

        // 二次支付信息显示区
        secondPayView = (PaymentResultView) this.findViewById(R.id.view_second_pay);

        // With refreshDetail set, both order fields are assigned later in onSuccess or onFailure
        // rather than here.
        if (!refreshDetail) {
            mMaintHomeOrder = (IMaintainceHomeReservasionOrderInfo) mOrder;
            updateDetail();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            // Opens the service content page in SurfInternetActivity. Nothing happens unless both
            // the goods name and the content URL are non-null.
            case R.id.service_home_order_create_item_bt: {
                String title = ((IMaintainceHomeReservasionOrderInfo) mOrder).getGoodsName();
                String url = ((IMaintainceHomeReservasionOrderInfo) mOrder).getServiceContentUrl();
                if(title != null && url != null) {
                    Intent intent = new Intent(this, SurfInternetActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
            break;

            default:
            break;
        }
    }

    /**
     * Every detail response passes through here, so its raw fields are logged before the order
     * object is built with the DETAIL state place.
     */
    @Override
    public IOrderInfo createOrderInfoObject(Map<String, Object> datas) {
        printMap(datas);
        return new MaintenenceHomeReservasionOrderInfo(datas, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
    }

    /**
     * Logs each map entry as one debug line under the BaseOrderDetailsActivity tag.
     */
    @SuppressWarnings("rawtypes")
    private void printMap(Map<String, Object> datas) {
        Iterator list = datas.entrySet().iterator();
        while(list.hasNext()) {
            Map.Entry entry = (Map.Entry) list.next();
            Log.d("BaseOrderDetailsActivity",
                    String.format("key:%s value:%s", entry.getKey(),
                            entry.getValue() == null ? "null" : entry.getValue()));
        }
    }

    /**
     * 更新混合支付及二次支付信息
     */
    protected void updateMixPayInfo() {
        // 混合支付信息显示
        int status = mOrder.getOrderStatus();
        // Exactly one of the three payment panels is left visible, or none. An unpaid order shows
        // either the second-payment summary or the mixed-payment input, a paid status shows the
        // mixed-payment result, and any other status hides all three.
        if (mOrder.isToPay()) {
            if (this.isSecondPay()) {
                // 二次支付
                secondPayView.setVisibility(View.VISIBLE);
                mixPayView.setVisibility(View.GONE);
                mixPayResultView.setVisibility(View.GONE);
                secondPayView.setPayInfo(mOrder.getUsedCouponName(),
                        mOrder.getCarCoinUsed(), mOrder.getRmbPayFee());
            } else {
                mixPayView.setVisibility(View.VISIBLE);
                mixPayResultView.setVisibility(View.GONE);
                secondPayView.setVisibility(View.GONE);
                // The third argument is what remains after the available car coins. For example, a
                // total price of 100 with 30 coins available passes 70.
                mixPayView.setPaymentCount(mOrder.getCarCoinsTotal(),
                        mOrder.getCarCoinsAvailable(),
                        mOrder.getTotalPrice() - mOrder.getCarCoinsAvailable());
            }

        } else if (isOrderPaid(status)) {
            mixPayView.setVisibility(View.GONE);
            secondPayView.setVisibility(View.GONE);
            mixPayResultView.setVisibility(View.VISIBLE);
            mixPayResultView.setPaymentCount(mOrder.getCarCoinUsed(),
                    mOrder.getRmbPayFee(), mOrder.getUsedCouponName());

        } else {
            mixPayView.setVisibility(View.GONE);
            mixPayResultView.setVisibility(View.GONE);
            secondPayView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据订单的情况判断是否是二次支付
     * @return true 二次支付
     */
    private boolean isSecondPay(){
        // The order counts as a second payment when a pay mode is already recorded, meaning the
        // mode is neither null nor empty.
        return (mOrder.getPayMode() != null && !mOrder.getPayMode().isEmpty());
    }

    /**
     * 判断是否订单已处于支付状态
     * @param status 订单状态
     * @return true 已支付
     */
    private static boolean isOrderPaid(int status){
        // Only the rated, finished and the two to-valuate status codes count as paid. Any other
        // status that is not to-pay hides every payment panel.
        return status == IOrderState.CODE_ORDER_RATED
                || status == IOrderState.CODE_ORDER_FINISHED
                || status == IOrderState.CODE_ORDER_TO_VALUATE
                || status == IOrderState.CODE_ORDER_TO_VALUATE2;
    }
    @Override
    public void getDetail() {
        // The request is keyed only by this screen's order ID. Its answer arrives in onSuccess or
        // onFailure.
        MaintenanceAppointDetail request = new MaintenanceAppointDetail(getOrderID());
        request.asyncRequest(this, this);
    }

    @Override
    public void onFailure(int statusCode, Throwable error,
            com.prirotra.ycm.common.webapi.MaintenanceAppointDetail.Response response) {
        // Keeps mMaintHomeOrder pointed at the order already held. This path only shows the error
        // message and does not redraw the view.
        mMaintHomeOrder = (IMaintainceHomeReservasionOrderInfo) mOrder;
        Utils.showWebApiMessage(this, response, "获取维修保养上门预约订单详情失败");
    }

    @Override
    public void onSuccess(int statusCode,
            com.prirotra.ycm.common.webapi.MaintenanceAppointDetail.Response response) {
        // A response can arrive but still report failure. That case is handled like onFailure.
        if (response.isSuccess()) {
            // 获取到订单详情之后，刷新之
            mMaintHomeOrder = (IMaintainceHomeReservasionOrderInfo)createOrderInfoObject(
                    Utils.objectToMap(response.getResult()));
            // mOrder must be replaced as well, because updateMixPayInfo and the shared base code
            // read mOrder, not mMaintHomeOrder.
            mOrder = mMaintHomeOrder;
            updateDetail();
        } else {
            mMaintHomeOrder = (IMaintainceHomeReservasionOrderInfo) mOrder;
            Utils.showWebApiMessage(this, response, "获取维修保养上门预约订单详情失败");
        }
    }

    protected void updateDetail() {
        // updateMixPayInfo still runs below when there is no order, and it reads mOrder directly.
        if (mMaintHomeOrder != null) {
            updateCommonUI();

            String carInfo = "%s %s";
            mVisitHomeDetailView.setCarInfo(String.format(carInfo, mMaintHomeOrder.getCarName(), mMaintHomeOrder.getCarNumber()));
            mVisitHomeDetailView.setAddressInfo(mMaintHomeOrder.getAddress(), mMaintHomeOrder.getContact(),
                    mMaintHomeOrder.getMobile());
            mVisitHomeDetailView.setVisitTime(mMaintHomeOrder.getTimeDuration());

            // The invoice block and its divider line are shown only for a non-empty invoice title.
            // The ship address is filled only in that case.
            if (mMaintHomeOrder.getInvoiceTitle() != null && !mMaintHomeOrder.getInvoiceTitle().isEmpty()) {
                mInvoiceInfoView.setVisibility(View.VISIBLE);
                mInvoideUpperLine.setVisibility(View.VISIBLE);

                mServiceInvoiceTitle.setText(mMaintHomeOrder.getInvoiceTitle());
                mServiceShipAddress.setText(mMaintHomeOrder.getShipAddress());
            } else {
                mInvoiceInfoView.setVisibility(View.GONE);
                mInvoideUpperLine.setVisibility(View.GONE);
            }

            mServiceTypeTextView.setText(mMaintHomeOrder.getGoodsName());

            // The shared ImageLoader is configured on first use, before displayImage is called.
            if (!ImageLoader.getInstance().isInited()) {
                Utils.configImageLoader(this);
            }
            ImageLoader.getInstance().displayImage(mMaintHomeOrder.getWaiterPhoto(), mPeopleImageView);
            // A null waiter name means no expert has been assigned yet, so the hint is shown
            // instead of the waiter block. An empty name still counts as assigned.
            if (mMaintHomeOrder.getWaiterTrueName() == null) {
                mWaiterInfoView.setVisibility(View.GONE);
                mServicePersonalNotSelectedTextView.setVisibility(View.VISIBLE);
            } else {
                mWaiterInfoView.setVisibility(View.VISIBLE);
                mServicePersonalNotSelectedTextView.setVisibility(View.GONE);

                mServicePeopleName.setText(mMaintHomeOrder.getWaiterTrueName());
                // The waiter's mobile number arrives encoded and is passed through
                // DESedeCoder.decrypt before it is displayed.
                mServicePeopleMobile.setText(DESedeCoder.decrypt(mMaintHomeOrder.getWaiterMobile()));
            }
            // All three amounts go through the same Utils.getFormatedDouble formatting.
            mShipFeeTextView.setText(Utils.getFormatedDouble(mMaintHomeOrder.getShipPrice()));
            mServiceFeeTextView.setText(Utils.getFormatedDouble(mMaintHomeOrder.getGoodsPrice()));
            mTotalFeeTextView.setText(Utils.getFormatedDouble(mMaintHomeOrder.getTotalPrice()));

        }

        // Runs after the order fields are filled so the payment panels reflect the same mOrder.
        this.updateMixPayInfo();
    }
}
