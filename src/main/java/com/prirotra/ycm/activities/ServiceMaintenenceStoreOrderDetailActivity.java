/*
 * Shows the detail of an at-store maintenance appointment order inside the content area supplied
 * by BaseOrderDetailsActivity. onCreate inflates its layout into mDetailContent and binds the
 * views. When the base flag refreshDetail is false, it draws the order already held in mOrder at
 * once. Otherwise getDetail requests the order by id, and onSuccess converts the result into a
 * map, builds a new order object through createOrderInfoObject, stores it in mOrder and redraws.
 * Both failure paths keep the existing mOrder and show an error message.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointDetail;
import com.prirotra.ycm.data.order.MaintenenceStoreReservasionOrderInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IMaintainceStoreReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.LabelContentPairView;
import com.prirotra.ycm.view.StoreInfoView;

import java.util.Map;

/**
 * 到店维修预约订单详情
 *
 */
public class ServiceMaintenenceStoreOrderDetailActivity extends
		BaseOrderDetailsActivity implements
		IRestApiListener<MaintenanceShopAppointDetail.Response> {

	private LabelContentPairView mTargetCarView;
	private StoreInfoView mStoreInfoView;
	private LabelContentPairView mContactTextView;
	private LabelContentPairView mPhoneNumberTextView;
	private LabelContentPairView mArrivalTimeTextView;
	private TextView mTextViewServiceType;
	private IMaintainceStoreReservasionOrderInfo mStoreReservationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater.from(this).inflate(
				R.layout.service_maintanenc_at_store_order_detail,
				mDetailContent);
		
		mTextViewServiceType = (TextView) findViewById(R.id.text_view_servie_type);
		mContactTextView = (LabelContentPairView)findViewById(R.id.visit_store_view_contact);
		mPhoneNumberTextView = (LabelContentPairView)findViewById(R.id.txt_view_visit_store_phone_number_);
		mArrivalTimeTextView = (LabelContentPairView)findViewById(R.id.visit_store_view_time);
		mTargetCarView=  (LabelContentPairView)findViewById(R.id.visit_store_view_targetCar);
		
		mStoreInfoView=(StoreInfoView)findViewById(R.id.storeInfoView1);
		// When refreshDetail is true the fields stay blank until a detail response arrives and
		// updateDetail runs.
		if( !refreshDetail ){
			mStoreReservationInfo = (IMaintainceStoreReservasionOrderInfo) mOrder;
			// 更新详情数据
			updateDetail();
		}

	}

	@Override
	public void onClick(View v) {

		// The base class handles its own clicks first; only the service detail button is handled
		// here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_service_detail: // 查看服务项目
			// Reads from mOrder, which onSuccess replaces with the refreshed order, so the newest
			// data is used. A missing name or URL makes the click do nothing.
			IMaintainceStoreReservasionOrderInfo info = ((IMaintainceStoreReservasionOrderInfo) mOrder);
			String goodsName = info.getGoodsName();
			String url = info.getServiceContentUrl();

			if (goodsName == null || url == null)
				return;
			Intent intentReservationDetail = new Intent(this,
					SurfInternetActivity.class);
			intentReservationDetail.putExtra("title", goodsName);
			intentReservationDetail.putExtra("url", url);
			startActivity(intentReservationDetail);
			break;
		default:
			break;
		}
	}

	@Override
	public IOrderInfo createOrderInfoObject(Map<String, Object> infoMap) {
		// Orders built here are marked with the DETAIL placement state.
		return new MaintenenceStoreReservasionOrderInfo(infoMap,
				OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
	}

	@Override
	public void getDetail() {
		// Requests the detail for the base class's order id, with this activity receiving the
		// callbacks.
		MaintenanceShopAppointDetail orderDetail = new MaintenanceShopAppointDetail(
				getOrderID());
		orderDetail.asyncRequest(this, this);
	}

	@Override
	public void onFailure(int statusCode, Throwable e, MaintenanceShopAppointDetail.Response errorResponse) {
		// Falls back to the order already held, without redrawing, so the screen keeps whatever it
		// showed before.
		mStoreReservationInfo = (IMaintainceStoreReservasionOrderInfo) mOrder;
		Utils.showWebApiMessage(this, errorResponse,
				"获取维修保养到店预约订单详情失败");

	}

	private void updateDetail() {
		// Shared order fields are drawn by the base class first, then the fields specific to this
		// order type.
		updateCommonUI();
		
		mTextViewServiceType.setText(mStoreReservationInfo.getGoodsName());
		mContactTextView.setContent(mStoreReservationInfo.getContact());
		// The mobile number is held encrypted and decrypted only for display.
		mPhoneNumberTextView.setContent(DESedeCoder.decrypt(mStoreReservationInfo.getMobile()));
		mArrivalTimeTextView.setContent(mStoreReservationInfo.getTimeDuration());
		// Car name and number are joined by one space.
		mTargetCarView.setContent(String.format("%s %s",
				mStoreReservationInfo.getCarName(),
				mStoreReservationInfo.getCarNumber()));
		mStoreInfoView.setStoreInfo(mStoreReservationInfo.getStoreName(),
				mStoreReservationInfo.getStoreAddress(),
				mStoreReservationInfo.getStoreTelephone(),
				mStoreReservationInfo.getStoreLogo());

	}

	@Override
	public void onSuccess(int statusCode, MaintenanceShopAppointDetail.Response response) {
		if (response.isSuccess()) {
			// objectToMap turns the result into the map form createOrderInfoObject expects.
			// Assigning mOrder afterwards makes onClick and the base class see the refreshed order
			// too.
			mStoreReservationInfo = (IMaintainceStoreReservasionOrderInfo) createOrderInfoObject(Utils
					.objectToMap(response.getResult()));
			mOrder=mStoreReservationInfo;
			// 更新详情数据
			updateDetail();
		} else {
			mStoreReservationInfo = (IMaintainceStoreReservasionOrderInfo) mOrder;
			Utils.showWebApiMessage(
					this,
					response,
					"获取维修保养到店预约订单详情失败");
		}
	}
}
