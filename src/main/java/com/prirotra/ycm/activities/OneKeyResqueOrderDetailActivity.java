/*
 * Shows the detail screen for a one-key rescue order. It inflates its layout into mDetailContent
 * and builds a RescueOrderList request for the order ID. When getDetail is called, it shows a
 * progress dialog and sends that request. A successful reply is kept both as the raw rescueDetail
 * and as an OneKeyResqueOrderInfo placed in mOrder, and then updateDetail fills the common fields,
 * the three labelled rescue fields and the map. initMap hides the map's zoom buttons, drops a
 * marker at the rescue point and animates the view there, while the MapView is forwarded the
 * activity's resume, pause and destroy calls.
 */
package com.prirotra.ycm.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.RescueOrderList;
import com.prirotra.ycm.data.order.OneKeyResqueOrderInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.ThreeLabelContent;

import java.util.Map;

public class OneKeyResqueOrderDetailActivity extends BaseOrderDetailsActivity {
    private static String Tag = "OneKeyResqueOrderDetailActivity";
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private ThreeLabelContent mResqueInfo;
    /**
     * Fallback map position, used for the marker whenever the reply carries no usable latitude and
     * longitude.
     */
    private LatLng current = new LatLng(39.963175, 116.400244);
    private RescueOrderList rescueRequest;
    private RescueOrderList.RescueOrderDetail rescueDetail;
    private OneKeyResqueOrderInfo mOneKeyResueOrderInfo; // 一键救援

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before the layout holding the MapView is inflated on the next
        // line.
        SDKInitializer.initialize(getApplicationContext());

        LayoutInflater.from(this).inflate(R.layout.one_key_resque_order_detail, mDetailContent);
        mMapView = (MapView) findViewById(R.id.imageViewResqueLocationMap);
        mBaiduMap = mMapView.getMap();
        mResqueInfo = (ThreeLabelContent)findViewById(R.id.threeLabelContentResqueDetail);

        // The request is only built here, and getData sends it later.
        rescueRequest = new RescueOrderList(getOrderID());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the superclass call, mirroring onResume, where it
        // resumes after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void updateDetail() {
        updateCommonUI();

        // Without a fetched detail, only the common order fields are refreshed, and the map stays
        // untouched.
        if (rescueDetail != null) {
            mResqueInfo.setLabel1Text(getString(R.string.label_resque_car));
            mResqueInfo.setLabel1Content(rescueDetail.rescue_car);
            mResqueInfo.setLabel2Text(getString(R.string.label_resque_location));
            mResqueInfo.setLabel2Content(rescueDetail.rescue_place);
            mResqueInfo.setLabel3Text(getString(R.string.label_resque_content));
            mResqueInfo.setLabel3Content(rescueDetail.rescue_content);
            // 初始化地图
            initMap();
        }
    }

    private void getData() {
        // Pending requests on the shared request object are cancelled first, so repeated getDetail
        // calls send only one live request.
        rescueRequest.cancelRequests();
        rescueRequest.asyncRequest(this, new IRestApiListener<RescueOrderList.Response>() {
            @Override
            public void onSuccess(int statusCode, RescueOrderList.Response response) {
                Utils.cancelProgressDialog();
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    rescueDetail = response.getResult();
                    // The result object is turned into a map and wrapped as a detail-state order,
                    // and mOrder is set before updateDetail runs.
                    mOneKeyResueOrderInfo = (OneKeyResqueOrderInfo) createOrderInfoObject(Utils.objectToMap(response.getResult()));
                    mOrder = mOneKeyResueOrderInfo;
                    updateDetail();
                } else {
                    // On an unsuccessful reply, the order held before is kept, and rescueDetail is
                    // left unchanged.
                    mOneKeyResueOrderInfo = (OneKeyResqueOrderInfo) mOrder;
                    Utils.showWebApiMessage(OneKeyResqueOrderDetailActivity.this, response, "获取订单详情失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, RescueOrderList.Response response) {
                Utils.cancelProgressDialog();
                Utils.showWebApiMessage(OneKeyResqueOrderDetailActivity.this, response, "获取订单详情失败！");
            }
        });
    }

    /**
     * 根据救援经纬度，定位地图
     */
    private void initMap() {
        mMapView.setVisibility(View.VISIBLE);

        // Scans the MapView's children for the first ZoomControls and hides it, if one exists.
        int count = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null)
            zoom.setVisibility(View.GONE);

        // Both strings must be non-null and non-empty; otherwise current keeps its earlier value.
        if (rescueDetail.latitude != null && !rescueDetail.latitude.isEmpty() && rescueDetail.longitude != null && !rescueDetail.longitude.isEmpty()) {
            current = new LatLng(Double.parseDouble(rescueDetail.latitude), Double.parseDouble(rescueDetail.longitude));
            // The parsed point is passed through Utils.getLatLng before the marker and camera use
            // it.
            current = Utils.getLatLng(current);
        }
        // 定位图片的bitmap
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_point);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(current).icon(bitmap).zIndex(2).draggable(false);
        //在地图上添加Marker
        mBaiduMap.addOverlay(option);
        float maxzoom = mBaiduMap.getMaxZoomLevel();
        // Zooms four levels short of the maximum, so a maximum of 21 gives zoom 17.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(current, maxzoom - 4);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public IOrderInfo createOrderInfoObject(Map<String, Object> in_map) {
        return new OneKeyResqueOrderInfo(in_map, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
    }

    @Override
    public void getDetail() {
        Utils.showProgressDialog(this, "稍后");
        getData();
    }
}
