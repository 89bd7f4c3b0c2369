/*
 * Runs the home-service order screen, asking the server for a service type once both a default
 * address and a default car are known. The base class loads those two defaults and sets the
 * gotDefaultAddress and gotDefaultCar flags, and it calls the two listener methods here. When both
 * are in, the first service type the server returns becomes the default. The user can pick another
 * type through ChooseTypeHomeActivity, and the result arrives in onActivityResult. Every change to
 * mSelectedServiceType is followed by updatetServiceTypeInfo, which redraws the name and the fee.
 * nextStep validates the input and forwards the bundle to ChooseServicePeopleActivity.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.CarList.CarInfoResult.CarInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList;
import com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList.MaintenanceServiceTypeListInfoResult.MaintenanceServiceTypeListInfo;
import com.prirotra.ycm.view.EditContactAddressView.IGetDefaultAddressListener;
import com.prirotra.ycm.view.SelectCarView.IDefaultCarListener;
import com.prirotra.ycm.view.TextLayout;

public class ServicesOrderHomeActivity extends BaseVisitCstmrHomeActvity implements IGetDefaultAddressListener,
		IDefaultCarListener {
	TextLayout mServcieTypeView;
	/**
	 * Currently chosen service type; null means none, which makes checkInput fail and shows a fee
	 * of 0.0.
	 */
	MaintenanceServiceTypeListInfo mSelectedServiceType;

	TextView mServiceFeeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates into the base class's mOtherContent container, which must happen before the
		// findViewById calls below can find these views.
		LayoutInflater.from(this).inflate(R.layout.services_order_home, mOtherContent);
		navigationBarView.setTitle(getString(R.string.services_order_green_button));

		mServcieTypeView = (TextLayout) findViewById(R.id.services_order_home_type);
		mServiceFeeTextView = (TextView) findViewById(R.id.services_order_home_price_detail);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.services_order_home_type:
			// The chooser needs both area_id and car_model_id, so both selections are required;
			// otherwise a toast is shown for each missing one, so two toasts can appear.
			if (mContactView.getCurrentAddressInfo() != null && mSelectCarView.getCurrentCarInfo() != null) {
				Intent intent = new Intent(this, ChooseTypeHomeActivity.class);
				intent.putExtra("area_id", mContactView.getCurrentAddressInfo().area_id);
				intent.putExtra("car_model_id", mSelectCarView.getCurrentCarInfo().model_id);
				startActivityForResult(intent, RequestCode.SELECT_SERVICE_TYPE_MAIT_HOME);
			} else {
				if (mContactView.getCurrentAddressInfo() == null)
					Utils.ShowToast(this, "请先选择地址信息。", Toast.LENGTH_SHORT);
				if (mSelectCarView.getCurrentCarInfo() == null)
					Utils.ShowToast(this, "请先车辆信息。", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	protected void nextStep() {
		if (checkInput()) {
			ChooseServicePeopleActivity.startActivity(this, getPassedData());
		}
	}

	@Override
	protected Bundle getPassedData() {
		Bundle data = super.getPassedData();
		// Keyed by the class name, so the next screen must read it back with that same key.
		data.putSerializable(MaintenanceServiceTypeListInfo.class.getName(), mSelectedServiceType);
		return data;
	}

	@Override
	public void onGetDefaultAddress(AddressInfo defaultAddressInfo) {
		super.onGetDefaultAddress(defaultAddressInfo);
		// The flags are checked after super runs, so the request is sent only when both the
		// address and the car callbacks have completed, whichever comes last.
		if (gotDefaultAddress && gotDefaultCar) {
			CarInfo carInfo = mSelectCarView.getCurrentCarInfo();
			if (defaultAddressInfo != null && carInfo != null) {
				getDefaultServiceType(defaultAddressInfo.area_id, carInfo.model_id);
			}
		}
	}

	@Override
	public void onGotDefaultCarFinished(CarInfo defaultCar) {
		super.onGotDefaultCarFinished(defaultCar);
		if (gotDefaultAddress && gotDefaultCar) {
			AddressInfo addressInfo = mContactView.getCurrentAddressInfo();
			if (addressInfo != null && defaultCar != null) {
				getDefaultServiceType(addressInfo.area_id, defaultCar.model_id);
			}
		}
	}

	/**
	 * Shows a progress dialog and sends the request asynchronously; the dialog is cancelled on
	 * success and on failure, and the view is refreshed in every outcome.
	 */
	private void getDefaultServiceType(long area_id, long car_model_id) {
		Utils.showProgressDialog(this, "正在获取服务类型");
		MaintenanceServiceTypeList request = new MaintenanceServiceTypeList();
		request.getRequest().car_model_id = car_model_id;
		request.getRequest().area_id = area_id;
		request.asyncRequest(this, new IRestApiListener<MaintenanceServiceTypeList.Response>() {
			@Override
			public void onSuccess(int statusCode, MaintenanceServiceTypeList.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					try {
						// A null result, a null list or an empty list clears the selection, as
						// does any exception thrown while reading the result.
						if (response.getResult() != null
								&& response.getResult().list != null
								&& response.getResult().list.size() > 0) {
							// The first entry of the server list becomes the default choice.
							mSelectedServiceType = response.getResult().list
									.get(0);
						} else {
							mSelectedServiceType = null;
						}
					} catch (Exception e) {
						mSelectedServiceType = null;
					}

				} else {
					Utils.ShowToast(ServicesOrderHomeActivity.this, "数据获取出错，请重试。", Toast.LENGTH_SHORT);
					mSelectedServiceType = null;
				}

				updatetServiceTypeInfo();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, MaintenanceServiceTypeList.Response response) {
				Utils.cancelProgressDialog();
				Utils.ShowToast(ServicesOrderHomeActivity.this, "数据获取出错，请重试。", Toast.LENGTH_SHORT);
				mSelectedServiceType = null;
				updatetServiceTypeInfo();
			}
		});
	}

	private void updatetServiceTypeInfo() {
		// With no selection the right-hand text is cleared and the fee shows
		// Utils.getFormatedDouble(0.0).
		mServcieTypeView.setRightText(mSelectedServiceType == null ? null : mSelectedServiceType.goods_name);
		mServiceFeeTextView.setText(mSelectedServiceType == null ? Utils.getFormatedDouble(0.0) : Utils
				.getFormatedDouble(mSelectedServiceType.goods_price));
	}

	@Override
	protected boolean checkInput() {
		boolean result = super.checkInput();
		// The service-type check runs only if the base checks passed, so this step adds at most
		// one toast.
		if (result && mSelectedServiceType == null) {
			Utils.ShowToast(this, "请选择服务类型。", Toast.LENGTH_SHORT);
			result = false;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS:
			// A new address can change the area, so the default service type is fetched again,
			// replacing any type chosen earlier.
			getServiceType();
			break;
		case RequestCode.SELECT_SERVICE_TYPE_MAIT_HOME:
			// On cancel the earlier selection is kept; on RESULT_OK the chosen type arrives in the
			// "object" extra.
			if (resultCode == RESULT_OK) {
				mSelectedServiceType = (MaintenanceServiceTypeListInfo) data
						.getSerializableExtra("object");
				updatetServiceTypeInfo();
			}
			break;
		}

	}

	private void getServiceType() {
		CarInfo carInfo = mSelectCarView.getCurrentCarInfo();
		AddressInfo addressInfo = mContactView.getCurrentAddressInfo();
		// Sends no request if either the car or the address is missing.
		if (addressInfo != null && carInfo != null) {
			getDefaultServiceType(addressInfo.area_id, carInfo.model_id);
		}
	}
}
