/*
 * Shows the confirmation step of a home-visit maintenance booking and submits the order. onCreate
 * reads the chosen car, service address, contact, arrival time, service type and optional service
 * person from the launching Intent, and initView fills the screen from them. It then starts two
 * asynchronous chains: the default invoice title followed by the postage for the ship address, and
 * the available car coins for the current total. The ship-invoice checkbox, the postage result and
 * totalFee drive showFees, and any change in the total requests car coins again. Submitting
 * validates the inputs, sends a MaintenanceAppointOrder with this activity as listener, and on
 * success opens ServicesHomeOrderDetailActivity.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AddressPostage;
import com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InvoiceList;
import com.prirotra.ycm.common.webapi.MaintenanceAppointOrder;
import com.prirotra.ycm.common.webapi.MaintenanceServiceCorps;
import com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.Map;

/**
 * 功能：维修保养上门，“确认信息”
 */
public class ServicesHomeOrderSureActivity extends Activity implements
		View.OnClickListener, IRestApiListener<MaintenanceAppointOrder.Response>,
		CompoundButton.OnCheckedChangeListener {
	private Button referButton;
	private Button detailButton;
	private RelativeLayout invoiceLayout;
	private RelativeLayout addresslayout;
	private NavigationBarView navigationBarView;
	private LinearLayout mWaiterInfoView;
	private TextView mAddressInfoTextView;
	private TextView mContactTextView;
	private TextView mServiceTypeTextView;
	private TextView mContactPhoneNumberTextView;
	private TextView mArrivalTimeTextView;
	private TextView mServicePersonelName;
	private TextView mSercivePersonalPhone;
	private TextView mShipAddressTextView;
	private TextView mInvoiceTitleTextView;
	private TextView mCarNameTextView;
	private TextView mCarPlateNumberTextView;
	private TextView mServicePersonalNotSelectedTextView;
	private TextView mShipPriceTextView;
	private MixPaymentInfoView mixPayView;
	protected TextView mServiceFeeTextView;
	protected TextView mShipFeeTextView;
	protected TextView mTotalFeeTextView;
	private CarList.CarInfoResult.CarInfo mSelectedCar;
	private AddressList.AddressListInfoResult.AddressInfo mSelectedAddressInfo;
	/**
	 * Starts as the service address and is replaced by the address picker; supplies the postage
	 * request's address id and the ship-address text sent on submit.
	 */
	private AddressList.AddressListInfoResult.AddressInfo mShipAddress;
	private String mContact;
	private String mContactMobile;
	private String mArrivalTime;
	private MaintenanceServiceTypeList.MaintenanceServiceTypeListInfoResult.MaintenanceServiceTypeListInfo mSelectedServiceType;
	private MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo mSelectedServicePersonel;
	private ImageView mHeadImage;
	private CheckBox mCheckBoxShipInvoice;
	/**
	 * Null until a postage request succeeds; until then showFees uses DEFAULT_POSTAGE for the
	 * shipping line.
	 */
	private AddressPostage.AddressPostageResult mPostageResult;
	/**
	 * Kept so that a newer car-coin request can cancel a pending one before replacing it.
	 */
	private BelovedCarCoinAvailable carCoinRequest;
	/**
	 * Service price, plus postage only while the ship-invoice box is checked; set by showFees and
	 * used as the amount for the car-coin request.
	 */
	private double totalFee;
	/**
	 * Either the default invoice from the server or the one picked on AddInvoiceInfoActivity; an
	 * id of -1 maps to invoice type 0 on submit.
	 */
	private InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceInfo;
	
	private static final String TAG = "ServicesHomeOrderSureActivity";
	private static final double DEFAULT_POSTAGE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_home_order_sure);
		// The extras are keyed by class name; the car, address and service type must be present,
		// because initView dereferences them without null checks.
		mSelectedCar = (CarList.CarInfoResult.CarInfo) getIntent().getSerializableExtra(
				CarList.CarInfoResult.CarInfo.class.getName());
		mSelectedAddressInfo = (AddressList.AddressListInfoResult.AddressInfo) getIntent().getSerializableExtra(
				AddressList.AddressListInfoResult.AddressInfo.class.getName());
		// With no other choice, invoices are mailed to the service address.
		mShipAddress = mSelectedAddressInfo;
		mContact = getIntent().getStringExtra("contact");
		// The screen shows this value through DESedeCoder.decrypt, but submmitOrder passes it on
		// exactly as received.
		mContactMobile = getIntent().getStringExtra("phone");
		mArrivalTime = getIntent().getStringExtra("arrival_time");
		mSelectedServiceType = (MaintenanceServiceTypeList.MaintenanceServiceTypeListInfoResult.MaintenanceServiceTypeListInfo) getIntent()
				.getSerializableExtra(
						MaintenanceServiceTypeList.MaintenanceServiceTypeListInfoResult.MaintenanceServiceTypeListInfo.class.getName());
		mSelectedServicePersonel = (MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo) getIntent()
				.getSerializableExtra("servicepeopleinfo");
		// Views must exist before the requests below start, because their callbacks write into
		// them.
		initView();
		//设置默认发票抬头
		getDefaultInvoiceTitle();
		// initView's showFees may already have started a coin request if the total moved away from
		// 0; this call cancels that request and issues a new one.
		getCarCoinAvailable();
	}
	
	// 获取默认发票抬头，之后获取邮寄费
	// 获取发票抬头失败，不影响提交订单
	private void getDefaultInvoiceTitle(){
		// Postage loading is chained after this request, so the two progress dialogs never
		// overlap.
		Utils.showProgressDialog(this, "正在获取默认信息");
		InvoiceList request = new InvoiceList();
		request.asyncRequest(this, new IRestApiListener<InvoiceList.Response>() {
			
			@Override
			public void onSuccess(int statusCode, InvoiceList.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess() && response.getResult() != null) {
					ServicesHomeOrderSureActivity.this.invoiceInfo = WebAccess.getDefaultInvoiceInfo(response.getResult().list);
					if (ServicesHomeOrderSureActivity.this.invoiceInfo != null) {
						ServicesHomeOrderSureActivity.this.mInvoiceTitleTextView.setText(ServicesHomeOrderSureActivity.this.invoiceInfo.invoice_title);
					}
				}else 
					Utils.showWebApiMessage(ServicesHomeOrderSureActivity.this, response, "获取默认发票信息失败");
				// Postage is fetched whether or not an invoice title was found, because the fee
				// summary needs it either way.
				getShipFee();
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable, InvoiceList.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(ServicesHomeOrderSureActivity.this, response, "获取默认发票信息失败");
				getShipFee();
			}
		});
	}
	
	private void initView() {
		// 寄送发票View
		mCheckBoxShipInvoice = (CheckBox) findViewById(R.id.service_home_order_sure_picture);
		// Checkbox changes recompute the fees through onCheckedChanged; the first computation is
		// done directly at the end of this method.
		mCheckBoxShipInvoice.setOnCheckedChangeListener(this);
		// 导航栏View
		navigationBarView = (NavigationBarView) findViewById(R.id.service_home_order_sure_NavigationBarView);
		referButton = (Button) findViewById(R.id.sservice_home_order_sure_bt);
		detailButton = (Button) findViewById(R.id.service_home_order_sure_item_bt);
		invoiceLayout = (RelativeLayout) findViewById(R.id.service_home_order_sure_invoice_LinearLayout);
		addresslayout = (RelativeLayout) findViewById(R.id.service_home_order_sure_address_LinearLayout);
		// 服务人员头像
		mHeadImage = (ImageView) findViewById(R.id.service_home_order_sure_order_head_picture);
		// 设置监听器
		navigationBarView.getLeftBtn().setOnClickListener(this);
		referButton.setOnClickListener(this);
		invoiceLayout.setOnClickListener(this);
		addresslayout.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		// 车辆View
		mCarNameTextView = (TextView) findViewById(R.id.service_home_order_sure_car_sign);
		mCarPlateNumberTextView = (TextView) findViewById(R.id.service_home_order_sure_car_number);
		// 地址信息
		mAddressInfoTextView = (TextView) findViewById(R.id.service_home_order_sure_address_detail);
		// 联系人信息
		mContactTextView = (TextView) findViewById(R.id.service_home_order_sure_name_detail);
		mContactPhoneNumberTextView = (TextView) findViewById(R.id.service_home_order_sure_telphone_detail);
		mArrivalTimeTextView = (TextView) findViewById(R.id.service_home_order_sure_time_data);
		// 服务类型
		mServiceTypeTextView = (TextView) findViewById(R.id.service_home_order_sure_item_tv);
		// 服务人员信息
		mServicePersonelName = (TextView) findViewById(R.id.service_home_order_sure_people_name);
		mSercivePersonalPhone = (TextView) findViewById(R.id.service_home_order_sure_people_telephone);
		// 邮寄地址，和发票抬头
		mShipAddressTextView = (TextView) findViewById(R.id.service_home_order_sure_send_address_detail);
		mInvoiceTitleTextView = (TextView) findViewById(R.id.service_home_order_sure_invoice_detail);
		// 没有人员信息
		mServicePersonalNotSelectedTextView = (TextView) findViewById(R.id.service_home_order_no_waiter_selected);
		// 有服务人员信息
		mWaiterInfoView = (LinearLayout) findViewById(R.id.service_home_order_sure_waiter_info);
		// 邮寄费
		mShipPriceTextView = (TextView) findViewById(R.id.service_home_order_sure_send_price_detail);
		// 费用汇总
		mServiceFeeTextView = (TextView) findViewById(R.id.service_home_order_create_service_price_detail);
		mShipFeeTextView = (TextView) findViewById(R.id.service_home_order_create_send_price_detail);
		mTotalFeeTextView = (TextView) findViewById(R.id.service_home_order_create_total_price_detail);
		mixPayView = (MixPaymentInfoView) findViewById(R.id.view_mix_pay);
		// 设置文本
		mCarNameTextView.setText(mSelectedCar.car_name);
		mCarPlateNumberTextView.setText(mSelectedCar.car_number);
		mAddressInfoTextView.setText(mSelectedAddressInfo.area_name
				+ mSelectedAddressInfo.area_info);
		mContactTextView.setText(mContact);
		// The decrypted number is for display only; mContactMobile itself stays unchanged.
		mContactPhoneNumberTextView.setText(DESedeCoder
				.decrypt(mContactMobile));
		mArrivalTimeTextView.setText(mArrivalTime);
		mServiceTypeTextView.setText(mSelectedServiceType.goods_name);

		// The "not selected" label replaces the person panel when no person was passed or the
		// person has no name.
		if (mSelectedServicePersonel == null
				|| mSelectedServicePersonel.true_name == null) {
			mWaiterInfoView.setVisibility(View.GONE);
			mServicePersonalNotSelectedTextView.setVisibility(View.VISIBLE);
		} else {
			mWaiterInfoView.setVisibility(View.VISIBLE);
			mServicePersonalNotSelectedTextView.setVisibility(View.GONE);
			mServicePersonelName.setText(mSelectedServicePersonel.true_name);
			mSercivePersonalPhone.setText(mSelectedServicePersonel.mobile);
		}
		// Right after creation this repeats the service address, because mShipAddress starts out
		// as the same object.
		mShipAddressTextView.setText(mShipAddress.area_name
				+ mShipAddress.area_info);

		// The shared ImageLoader is configured once per process; later screens skip this step.
		if (!ImageLoader.getInstance().isInited()) {
			Utils.configImageLoader(this);
		}
		if (mSelectedServicePersonel != null
				&& mSelectedServicePersonel.photo_url != null) {
			ImageLoader.getInstance().displayImage(
					mSelectedServicePersonel.photo_url, mHeadImage);
		}
		// 费用汇总
		// 服务费
		mServiceFeeTextView.setText(Utils
				.getFormatedDouble(mSelectedServiceType.goods_price));
		// Postage has not been loaded yet, so a checked box shows DEFAULT_POSTAGE until the
		// postage callback calls showFees again.
		showFees(mCheckBoxShipInvoice.isChecked());
	}

	// 各种点击事件的回调
	@Override
	public void onClick(View arg0) {
		Intent intentaddress;
		switch (arg0.getId()) {
		case R.id.service_home_order_sure_invoice_LinearLayout:// 发票抬头
			Intent intentinvoice = new Intent(this,
					AddInvoiceInfoActivity.class);
			// 只选择发票
			intentinvoice.putExtra("only_choose", true);
			// The picked invoice comes back through onActivityResult under
			// REQUEST_CODE_SELECT_INVOICE.
			startActivityForResult(intentinvoice, RequestCode.REQUEST_CODE_SELECT_INVOICE);
			break;
		case R.id.service_home_order_sure_address_LinearLayout:// 邮寄地址
			intentaddress = new Intent(this, AddAddressInfoActivity.class);
			// The chosen address replaces only mShipAddress; the service address sent with the
			// order does not change.
			intentaddress.putExtra("only_choose", true);
			startActivityForResult(intentaddress, RequestCode.REQUEST_CODE_SELECT_ADDRESS);
			break;
		// left_layout is the id of the navigation bar's back button registered in initView.
		case R.id.left_layout:// 返回
			ServicesHomeOrderSureActivity.this.finish();
			break;
		case R.id.service_home_order_sure_item_bt:// 项目明细
			if (mSelectedServiceType != null) {
				// Opens the service type's own detail page, titled with its goods name.
				Intent intentitem = new Intent(this, SurfInternetActivity.class);
				intentitem.putExtra("title", mSelectedServiceType.goods_name);
				intentitem.putExtra("url", mSelectedServiceType.url);
				startActivity(intentitem);
			}else
				Utils.ShowToast(this, "服务类型未知", Toast.LENGTH_SHORT);
			break;
		case R.id.sservice_home_order_sure_bt://提交
			submmitOrder();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS://选择邮寄地址
			if (resultCode == RESULT_OK) {
				// A new ship address can change the postage, so it is requested again; the totals
				// refresh in the postage callback if shipping is checked.
				mShipAddress = (AddressList.AddressListInfoResult.AddressInfo) data.getSerializableExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName());
				mShipAddressTextView.setText(mShipAddress.area_name
						+ mShipAddress.area_info);
				getShipFee();
			}
			break;
		case RequestCode.REQUEST_CODE_SELECT_INVOICE://选择发票抬头
			if(resultCode == RESULT_OK){
				// The picker returns the invoice under the "invoice" key; a null result leaves the
				// shown title unchanged.
				invoiceInfo = (InvoiceList.InvoiceListInfoResult.InvoiceInfo) data.getSerializableExtra("invoice");
				if (invoiceInfo != null) {
					mInvoiceTitleTextView.setText(invoiceInfo.invoice_title);
				}
			}
		default:
			break;
		}
	}

	private void submmitOrder() {
		// Missing core inputs abort without any message to the user.
		if (mSelectedCar == null || mSelectedAddressInfo == null
				|| mContact == null || mSelectedServiceType == null
				|| mSelectedAddressInfo == null) {
			//参数不应该有空的
			return;
		}
		
		// The invoice title and ship address are only required when the invoice is to be mailed.
		if (mCheckBoxShipInvoice.isChecked()) {
			if (mInvoiceTitleTextView.getText().toString() == null
					|| mInvoiceTitleTextView.getText().toString().length() == 0) {
				Utils.ShowToast(this, "发票台头不能为空！", Toast.LENGTH_LONG);
				return;
			}else if (mShipAddressTextView.getText().toString() == null
					|| mShipAddressTextView.getText().toString().length() == 0) {
				Utils.ShowToast(this, "邮寄地址不能为空！", Toast.LENGTH_LONG);
				return;
			}
		}
		Utils.showProgressDialog(this, "正在提交订单");
		// The service address is sent as area name plus area info, the personnel id is 0 when none
		// was chosen, and the invoice fields are null with type 2 when shipping is unchecked.
		MaintenanceAppointOrder submitRequest = new MaintenanceAppointOrder(
				mSelectedCar.id,
				mSelectedAddressInfo.area_name + mSelectedAddressInfo.area_info,
				mContact, mContactMobile,
				Utils.parseDate(mArrivalTime), mSelectedServiceType.id,
				mSelectedServicePersonel == null ? 0L
						: mSelectedServicePersonel.id,
				mCheckBoxShipInvoice.isChecked() ? getSelectedInvoiceTitle() : null,
				mCheckBoxShipInvoice.isChecked() ? getSelectedShipAddress() : null, 
						mSelectedAddressInfo.area_id, //注意此处为地区id，非选中的地址id
				mCheckBoxShipInvoice.isChecked() ? getSelectedInvoiceType() : 2);
		submitRequest.setTimeount(0);
		printRequest(submitRequest);
		// The result arrives in this activity's onSuccess or onFailure.
		submitRequest.asyncRequest(this, this);
	}
    
	private void printRequest(MaintenanceAppointOrder submitRequest) {
		// Logs the invoice type actually placed in the request, for checking the 0, 1 or 2
		// mapping.
		Log.d(TAG, String.format("invoice_type:%s", submitRequest.getRequest().invoicType));
	}

	private String getSelectedInvoiceTitle(){
		return invoiceInfo == null ? null : invoiceInfo.invoice_title;
	}
	
	// 未选发票为2，id为-1的发票为0，其他为1
	private int getSelectedInvoiceType(){
		int invoiceType = 2;
		if (invoiceInfo != null) {
			// For example, an invoice with id -1 gives 0, id 57 gives 1, and no invoice leaves 2.
			if (invoiceInfo.id == -1L) {
				invoiceType = 0;
			} else {
				invoiceType = 1;
			}
		}
		return invoiceType;
	}
	
	private String getSelectedShipAddress(){
		// This builds the same area name plus area info string that the address label shows.
		return mShipAddress == null ? null : mShipAddress.area_name + mShipAddress.area_info;
	}

	// 维修保养上门预约订单提交失败
	@Override
	public void onFailure(int statusCode, Throwable throwable,
			MaintenanceAppointOrder.Response response) {
		Utils.cancelProgressDialog();
		Utils.showWebApiMessage(this, response, "维修保养上门预约订单提交失败。");
	}

	// 维修保养上门预约订单提交成功
	@Override
	public void onSuccess(int statusCode,
			MaintenanceAppointOrder.Response response) {
		Utils.cancelProgressDialog();
		if (response.isSuccess() && response.getResult() != null) {
			// The result object is flattened into a map so that it can travel as a SerializableMap
			// extra.
			Map<String, Object> orderInfo = Utils.objectToMap(response
					.getResult());
			Intent intent = new Intent(this,
					ServicesHomeOrderDetailActivity.class);
			intent.putExtra("titleRes",
					R.string.service_home_order_creat_NavigationBarView);
			intent.putExtra("order_info_map",
					new SerializableMap(orderInfo));
			intent.putExtra(
					"addFinishButton",
					false);
			intent.putExtra("extra_info", getString(R.string.insurance_notify));
			// The detail screen receives the booking menu's class name as the activity to return
			// to.
			intent.putExtra("activity_name_to_return", ServicesOrderActivity.class.getName());
			startActivity(intent);
		}else {
			Utils.showWebApiMessage(this, response, "维修保养上门预约订单提交失败。");
		}
	}
	
	public void getShipFee() {
		Utils.showProgressDialog(this, "正在获取邮寄费");
		// Postage depends on both the ship address id and the service type id, under the general
		// goods type.
		AddressPostage request = new AddressPostage(mShipAddress.id, AddressPostage.GOODS_TYPE_GENERAL, mSelectedServiceType.id);
		request.asyncRequest(this, getPostageListener);
	}

	private IRestApiListener<AddressPostage.Response> getPostageListener = new IRestApiListener<AddressPostage.Response>() {

		@Override
		public void onFailure(int statusCode, Throwable throwable, AddressPostage.Response response) {
			Utils.cancelProgressDialog();
			Utils.showWebApiMessage(ServicesHomeOrderSureActivity.this, response, "获取邮寄费失败。");
		}

		@Override
		public void onSuccess(int statusCode, AddressPostage.Response response) {
			Utils.cancelProgressDialog();
			if (response.isSuccess()) {
				mPostageResult = response.getResult();
				mShipPriceTextView.setText(Utils.getFormatedDouble(mPostageResult.postage));
				// When shipping is unchecked the new postage appears only in the ship-price label,
				// and the totals keep excluding it.
				if (mCheckBoxShipInvoice.isChecked()) {
					showFees(mCheckBoxShipInvoice.isChecked());
				}
			} else {
				Utils.ShowToast(ServicesHomeOrderSureActivity.this, "获取邮寄费失败：" + response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		showFees(isChecked);
	}
	
	private void showFees(boolean checked) {
		// Example: a goods price of 100 with 12 postage gives 112 when checked and 100 when
		// unchecked, and each change of total triggers a new car-coin fetch.
		double lastTotalFee = totalFee;
		if (checked) {
			if (mPostageResult == null) {
				mShipFeeTextView.setText(Utils.getFormatedDouble(DEFAULT_POSTAGE));
				// 费用汇总
				totalFee = mSelectedServiceType.goods_price + DEFAULT_POSTAGE;
				mTotalFeeTextView.setText(Utils.getFormatedDouble(totalFee));
			}else {
				mShipFeeTextView.setText(Utils.getFormatedDouble(mPostageResult.postage));
				// 费用汇总
				totalFee = mSelectedServiceType.goods_price + mPostageResult.postage;
				mTotalFeeTextView.setText(Utils.getFormatedDouble(totalFee));
			}
		} else {
			mShipFeeTextView.setText(Utils.getFormatedDouble(0));
			// 费用汇总
			totalFee = mSelectedServiceType.goods_price;
			mTotalFeeTextView.setText(Utils.getFormatedDouble(totalFee));
		}
		
		// The comparison is exact; if the total is unchanged, the current car-coin figures stay as
		// they are.
		if (lastTotalFee != totalFee) {
			//重新获取可用爱车币数量
			mixPayView.setPaymentCount(0, 0, 0);
			getCarCoinAvailable();
		}
	}

	private void getCarCoinAvailable() {
		// Cancelling first keeps a late reply for an old total from overwriting the figures for
		// the new one.
		if (carCoinRequest != null) {
			carCoinRequest.cancelRequests();
		}
		// The request carries the total as it is now; showFees calls this again whenever the total
		// changes.
		carCoinRequest = new BelovedCarCoinAvailable(totalFee);

		Utils.showProgressDialog(this,
				getString(R.string.getting_available_car_coins));
		carCoinRequest.asyncRequest(this,
				new IRestApiListener<BelovedCarCoinAvailable.Response>() {

					@Override
					public void onFailure(
							int statusCode,
							Throwable throwable,
							com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(
								ServicesHomeOrderSureActivity.this, response,
								"获取可用爱车币失败！");
					}

					@Override
					public void onSuccess(
							int statusCode,
							com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable.Response response) {
						Utils.cancelProgressDialog();
						if (response != null && response.isSuccess()
								&& response.getResult() != null) {
							// The third figure is what remains to pay after using coins, for
							// example 112 total minus 30 available coins leaves 82.
							mixPayView
									.setPaymentCount(
											response.getResult().car_coin_total,
											response.getResult().car_coin_available,
											totalFee
													- response.getResult().car_coin_available);
						} else {
							// On an unsuccessful reply all three payment figures are reset to
							// zero.
							mixPayView.setPaymentCount(0, 0, 0);
							Utils.showWebApiMessage(
									ServicesHomeOrderSureActivity.this,
									response, "获取可用爱车币失败！");
						}
					}
				});
	}
}
