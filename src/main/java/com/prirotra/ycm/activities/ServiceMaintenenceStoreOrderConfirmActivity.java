/*
 * Shows a read-only summary of an at-store maintenance appointment and submits it as an order.
 * onCreate reads the car, contact, encrypted phone number, arrival time, service type and store
 * from intent extras, and initView copies them into the labels. A click on the confirm button
 * builds a MaintenanceShopAppointOrder request, runs it asynchronously with this activity as its
 * listener, and shows a progress dialog that onSuccess and onFailure both dismiss. On success it
 * opens the order detail screen with the server result passed as a serializable map.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceNearby4SList;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointOrder;
import com.prirotra.ycm.common.webapi.MaintenanceShopAppointParams;
import com.prirotra.ycm.view.LabelContentPairView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.StoreInfoView;

import java.util.Map;

/**
 * 到店维修预约确认
 */
public class ServiceMaintenenceStoreOrderConfirmActivity extends Activity
implements View.OnClickListener, IRestApiListener<MaintenanceShopAppointOrder.Response>{

	private NavigationBarView navigationBarView;
	private LabelContentPairView mTargetCarView;
	private StoreInfoView mStoreInfoView;
	private LabelContentPairView mContactTextView;
	private LabelContentPairView mPhoneNumberTextView;
	private LabelContentPairView mArrivalTimeTextView;
	private TextView mTextViewServiceType;
	
	private CarList.CarInfoResult.CarInfo mCarInfo;
	private String mContact;
	private String mArrivalTime;
	private MaintenanceShopAppointParams.MaintenanceShopAppointParamsResult.MaintenanceShopAppointParamsDetail mSelectedServiceType;
	private MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail mStoreInfo;
	private String mPhoneNumber;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_store_order_confirm);
		
		// A missing extra leaves its field null; the car and store are checked for null in
		// initView and submmitOrder.
		mCarInfo = (CarList.CarInfoResult.CarInfo)getIntent().getSerializableExtra(
				"car_info");
	    mContact = getIntent().getStringExtra("contact");
		mArrivalTime = getIntent().getStringExtra("arrival_time");
		mSelectedServiceType = (MaintenanceShopAppointParams.MaintenanceShopAppointParamsResult.MaintenanceShopAppointParamsDetail)
				getIntent().getSerializableExtra("service_type");
		// The store is read under the key "store_id", but the extra holds the whole store detail
		// object, not just an id.
		mStoreInfo = (MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail)
				getIntent().getSerializableExtra("store_id");
		mPhoneNumber = getIntent().getStringExtra("phone_number");
		
		initView();
	}
	
	
	private void initView(){
		navigationBarView = (NavigationBarView) findViewById(R.id.service_home_order_sure_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		
		mTargetCarView =  (LabelContentPairView)findViewById(R.id.visit_store_view_targetCar);
		// With no car the label is empty; otherwise name and number are joined by one space.
		mTargetCarView.setContent(mCarInfo == null ? "" :
			String.format("%s %s", mCarInfo.car_name, mCarInfo.car_number));
		mStoreInfoView = (StoreInfoView) findViewById(R.id.storeInfoView1);
		if( mStoreInfo != null)
			mStoreInfoView.setStoreInfo(mStoreInfo.store_name, mStoreInfo.store_address,
					mStoreInfo.store_telephone, mStoreInfo.store_logo);
		mContactTextView = (LabelContentPairView)findViewById(R.id.visit_store_view_contact);
		mContactTextView.setContent(mContact);
		mPhoneNumberTextView = (LabelContentPairView)findViewById(R.id.txt_view_visit_store_phone_number_);
		// mPhoneNumber stays encrypted; it is decrypted here only for display, and submmitOrder
		// sends the encrypted form.
		mPhoneNumberTextView.setContent(DESedeCoder.decrypt(mPhoneNumber));
		mArrivalTimeTextView = (LabelContentPairView)findViewById(R.id.visit_store_view_time);
		mArrivalTimeTextView.setContent(mArrivalTime);
		mTextViewServiceType = (TextView) findViewById(R.id.text_view_servie_type);
		mTextViewServiceType.setText(mSelectedServiceType.goods_name);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout: // 导航栏返回
			finish();
			break;
		case R.id.btn_service_detail:  // 查看服务项目
			Intent intentReservationDetail = new Intent(this, SurfInternetActivity.class);
			intentReservationDetail.putExtra("title", mSelectedServiceType.goods_name);
			intentReservationDetail.putExtra("url", mSelectedServiceType.url);
			startActivity(intentReservationDetail);
			break;
			
		case R.id.btn_service_store_order_confirm: // 提交订单
			submmitOrder();
			break;

		default:
			break;
		}
	}
	
	private void submmitOrder(){
		// Without a car, store or service type it returns silently: no request is sent and no
		// progress dialog appears.
		if( mCarInfo == null || mStoreInfo == null ||
				mSelectedServiceType == null )
			return;
		// The arrival time string is turned into a date by Utils.parseDate; the other arguments
		// are sent as received.
		MaintenanceShopAppointOrder orderRequest = new
				MaintenanceShopAppointOrder(mCarInfo.id, mStoreInfo.id,
						mContact, mPhoneNumber, 
						Utils.parseDate(mArrivalTime),
						mSelectedServiceType.id);
		orderRequest.asyncRequest(this, this);
		Utils.showProgressDialog(this, "正在提交订单");
	}

	
	@Override
	public void onFailure(int statusCode, Throwable e, MaintenanceShopAppointOrder.Response errorResponse) {
		Utils.cancelProgressDialog();
		Utils.showWebApiMessage(this, errorResponse,
				"维修保养到店预约订单提交失败");	
	}

	@Override
	public void onSuccess(int statusCode, MaintenanceShopAppointOrder.Response response) {
		// The dialog must be cancelled on every callback path, because submmitOrder always shows
		// it after starting the request.
		Utils.cancelProgressDialog();
		// A response that arrives can still report a failed order; that case shows the same
		// message as a transport failure.
		if( response.isSuccess() ){
			Intent finishActivity = new Intent(this,ServiceMaintenenceStoreOrderDetailActivity.class);
			finishActivity.putExtra("titleRes", R.string.service_store_order_created);
			// The result is cast to a raw Map and wrapped in SerializableMap so it can travel as
			// an intent extra.
			finishActivity.putExtra("order_info_map", new SerializableMap((Map)response.getResult()));
			finishActivity.putExtra("addFinishButton", true);
			finishActivity.putExtra("activity_name_to_return",
					ServicesOrderActivity.class.getName());
			startActivity(finishActivity);
		} else {
			Utils.showWebApiMessage(this, response,
					"维修保养到店预约订单提交失败");
		}
	}
}
