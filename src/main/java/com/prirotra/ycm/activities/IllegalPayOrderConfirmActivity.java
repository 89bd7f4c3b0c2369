/*
 * Shows the confirmation screen for paying a set of traffic violations, then submits the order and
 * opens the order-created screen. onCreate reads the violations, photos, car and owner flag from
 * the intent and computes the totals before findView, because findView writes those totals into
 * the views. The default address, postage, invoice and available car coins are then fetched
 * asynchronously. Their callbacks and the mailing checkbox write into shared fields: the totals,
 * the postage, the chosen address and invoice, and two flags that stop late default replies from
 * overriding a user's choice. gotoSubmit builds the request from those fields.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.IllegalPayAdapter;
import com.prirotra.ycm.adapter.PhotoAdapter;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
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
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderDetails;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderSubmit;
import com.prirotra.ycm.common.webapi.ViolationsSearch;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.ThreeLabelContent;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 订单确认页面 */
public class IllegalPayOrderConfirmActivity extends Activity implements
		PhotoAdapter.PhotoDeleteListener {
	private String Tag = "IllegalPayOrderConfirmActivity";
	/**
	 * Violations from the intent; summed by getTotalMoney, shown by the list adapter, submitted
	 * and forwarded to the next screen, so it must not be null.
	 */
	private List<IllegalPayAdapter.ViolationsDetail> list;
	/**
	 * Photos to upload; type 1 goes to the driving-license set on submit and every other type to
	 * the driver-license set. onDelete removes entries.
	 */
	private List<PhotoAdapter.PhotoFile> pathlist;
	private NavigationBarView navigationBarView;
	private IllegalPayAdapter payAdapter;
	private AutoListView listview;
	private CheckBox addrCheck;
	private TextView invoice, addr, postage, score, ticket, select,
			service_charge, total, send_price_text;
	private GridView photo_grid;
	private PhotoAdapter photoAdapter;
	private ThreeLabelContent info;// 车主信息
	private CarList.CarInfoResult.CarInfo carinfo;// 车辆信息
	private Button submit;
	/**
	 * Set to -1 when any violation lacks points, which shows "?".
	 */
	private int total_score;
	/**
	 * Set to -1 when any violation lacks a fine amount, which shows "?" for both fine and total.
	 */
	private double total_notice;// 罚款
	private double service_charge_int;// 服务费
	/**
	 * total_int is the grand total sent to the car-coin request and used for the remaining amount;
	 * send_price is the last postage received, 0 after a failed lookup.
	 */
	private double total_int, send_price;
	private String total_score_string, total_notice_string, send_price_string,
			service_charge_string, total_string;
	/**
	 * Defaults to true when the extra is absent; when false, service charge and total show "?" and
	 * no car-coin request is made.
	 */
	private boolean is_self;
	/**
	 * Set only when the user picks an address or invoice on another screen, so a default-list
	 * reply that arrives later does not overwrite the choice.
	 */
	private boolean addrisset, invoiceisset;
	private RelativeLayout invoiceLayout, addresslayout, confirm_middle,
			create_middle;
	private AddressList.AddressListInfoResult.AddressInfo addressInfo;
	private String invoiceString;
	/**
	 * 0 when the chosen invoice has id -1, otherwise 1; a submit without mailing sends 2 instead.
	 */
	private int invoiceType;
	/**
	 * Both requests are kept so a newer call can cancel the previous pending one.
	 */
	private AddressPostage addressPostage;
	private BelovedCarCoinAvailable carCoinRequest;
	private MixPaymentInfoView mixPayView;
	private LinearLayout order_title, confirm_bottom, create_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_pay_order);
		Intent intent = getIntent();
		list = (List<IllegalPayAdapter.ViolationsDetail>) intent.getSerializableExtra("IllegalList");
		pathlist = (List<PhotoAdapter.PhotoFile>) intent.getSerializableExtra("PhotoList");
		if (pathlist == null) {
			pathlist = new ArrayList<PhotoAdapter.PhotoFile>();
		}
		carinfo = (CarList.CarInfoResult.CarInfo) intent.getSerializableExtra("CarInfo");
		// Both the car info here and the violation list above are dereferenced without checks in
		// findView and gotoSubmit, so the caller must supply them.
		is_self = intent.getBooleanExtra("is_self", true);// 车主是否本人
		// 获取价格信息
		String default_fee = LoadData.getParams().default_fee;
		Log.d(Tag, "devlog:default_fee = " + default_fee);
		// With no configured fee the service charge stays 0; a non-numeric value makes parseDouble
		// throw and ends onCreate.
		if(default_fee != null && !default_fee.isEmpty()){
			service_charge_int = Double.parseDouble(default_fee);
		}
		// Mailing is not included yet; the checkbox listener and the postage callback recompute
		// with it later.
		getTotalMoney(false);
		findView();
		addData();
		if(is_self){
			getCarCoinAvailable();
		}
		// These two requests run independently and may complete in any order.
		getDefaultAddress();
		getDefaultInvoice();
	}

	/**
	 * Loads the invoice list and applies the default entry to the title and type unless the user
	 * already picked one.
	 */
	private void getDefaultInvoice() {
		InvoiceList invoidceListRequest = new InvoiceList();
		invoidceListRequest
				.asyncRequest(this, new IRestApiListener<InvoiceList.Response>() {

					@Override
					public void onSuccess(int statusCode,
							com.prirotra.ycm.common.webapi.InvoiceList.Response response) {
						if (response != null && response.isSuccess()
								&& response.getResult() != null) {
							InvoiceList.InvoiceListInfoResult.InvoiceInfo invoiceinfo = WebAccess
									.getDefaultInvoiceInfo(response.getResult().list);
							if (invoiceinfo != null && !invoiceisset) {
								invoiceString = invoiceinfo.invoice_title;
								if (invoiceinfo.id == -1) {
									invoiceType = 0;
								} else {
									invoiceType = 1;
								}
								invoice.setText(invoiceinfo.invoice_title);
							}
						} else {
							// Shows the server message, falling back to the fixed text.
							Utils.showWebApiMessage(
									IllegalPayOrderConfirmActivity.this,
									response, "获取发票台头失败！");
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Throwable throwable,
							com.prirotra.ycm.common.webapi.InvoiceList.Response response) {
						Utils.showWebApiMessage(
								IllegalPayOrderConfirmActivity.this, response,
								"获取发票台头失败！");
					}
				});
	}

	/**
	 * Loads the address list, applies the default address unless one was chosen, and then fetches
	 * postage for it.
	 */
	private void getDefaultAddress() {
		AddressList addressListRequest = new AddressList();
		addressListRequest
				.asyncRequest(this, new IRestApiListener<AddressList.Response>() {

					@Override
					public void onFailure(
							int statusCode,
							Throwable throwable,
							com.prirotra.ycm.common.webapi.AddressList.Response r) {
						Utils.showWebApiMessage(
								IllegalPayOrderConfirmActivity.this, r, "获取地址失败！");
					}

					@Override
					public void onSuccess(int statusCode,
							com.prirotra.ycm.common.webapi.AddressList.Response r) {
						if (r != null && r.isSuccess() && r.getResult() != null) {
							AddressList.AddressListInfoResult.AddressInfo defaultInfo = WebAccess
									.findDefaultAddressInfo(r.getResult().list);
							if (defaultInfo != null && !addrisset) {
								addressInfo = defaultInfo;
								addr.setText(addressInfo.area_name + " "
										+ addressInfo.area_info);
								getAddressPostage(addressInfo.id);
							}
						} else {
							Utils.showWebApiMessage(
									IllegalPayOrderConfirmActivity.this, r,
									"获取地址失败！");
						}
					}
				});
	}

	/**
	 * Requests the illegal-goods postage for the given address id after asking any earlier postage
	 * request to cancel.
	 */
	private void getAddressPostage(long id) {
		Log.d(Tag, "devlog:id = " + id);
		if(addressPostage != null){
			addressPostage.cancelRequests();
		}
		addressPostage = new AddressPostage(id, AddressPostage.GOODS_TYPE_ILLEGAL_GOOD, null);
		addressPostage
				.asyncRequest(this, new IRestApiListener<AddressPostage.Response>() {

					@Override
					public void onSuccess(int statusCode,
							AddressPostage.Response r) {
						if (r != null && r.isSuccess() && r.getResult() != null) {
							AddressPostage.AddressPostageResult result = r.getResult();
							// While mailing is checked the totals and the coin split take the new
							// postage at once, as the checkbox listener does.
							send_price = result.postage;
							// The postage label is updated whether or not mailing is checked; the
							// total includes it only while checked.
							send_price_text.setText("￥" + Utils.getStringByDouble(send_price));
							if (addrCheck.isChecked()) {
								getTotalMoney(true);
								if (is_self) {
									getCarCoinAvailable();
								}
								updateMoney();
							}
						} else {
							// A zero postage means a later checkbox toggle adds nothing to the
							// total.
							send_price = 0;
							send_price_text.setText("");
							Utils.showWebApiMessage(IllegalPayOrderConfirmActivity.this, r, "获取邮寄费失败！");
						}
					}

					@Override
					public void onFailure(int statusCode,
							Throwable throwable, AddressPostage.Response r) {
						send_price = 0;
						send_price_text.setText("");
						Utils.showWebApiMessage(IllegalPayOrderConfirmActivity.this, r, "获取邮寄费失败！");
					}
				});
	}
	
	/**
	 * Asks how many car coins can be spent on the current total_int, so it must run after
	 * getTotalMoney. A progress dialog stays up until either callback fires.
	 */
	private void getCarCoinAvailable(){
		if(carCoinRequest != null){
			carCoinRequest.cancelRequests();
		}
		carCoinRequest = new BelovedCarCoinAvailable(total_int);
		Utils.showProgressDialog(this, getString(R.string.getting_available_car_coins));
		carCoinRequest.asyncRequest(this, new IRestApiListener<BelovedCarCoinAvailable.Response>(){

			@Override
			public void onFailure(
					int statusCode,
					Throwable throwable,
					com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable.Response r) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(IllegalPayOrderConfirmActivity.this, r, "获取可用爱车币失败！");
			}

			@Override
			public void onSuccess(
					int statusCode,
					com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable.Response r) {
				Utils.cancelProgressDialog();
				if(r != null && r.isSuccess() && r.getResult() != null){
					// The third value is what remains to pay, e.g. total 230 with 30 coins
					// available gives 200.
					mixPayView.setPaymentCount(r.getResult().car_coin_total, r.getResult().car_coin_available, total_int - r.getResult().car_coin_available);
				}else{
					// On any error the mix-pay view is reset to zeros.
					mixPayView.setPaymentCount(0, 0, 0.0);
					Utils.showWebApiMessage(IllegalPayOrderConfirmActivity.this, r, "获取可用爱车币失败！");
				}
			}
			
		});
	}

	/** 计算合计钱数 */
	private void getTotalMoney(boolean ischeck) {
		// Reset first because this runs again on each checkbox toggle and postage reply.
		total_score = 0;
		total_notice = 0;
		total_int = 0;
		for (IllegalPayAdapter.ViolationsDetail item : list) {
			// Once a value is marked unknown it stays -1, since later items add only while the sum
			// is non-negative.
			if (item.hao_fen == null || item.hao_fen.isEmpty()) {
				total_score = -1;
			} else if (total_score >= 0) {
				// parseInt throws on a non-numeric points string.
				total_score += Integer.parseInt(item.hao_fen);
			}
			if (item.hao_money == null || item.hao_money.isEmpty()) {
				total_notice = -1;
			} else if (total_notice >= 0) {
				total_notice += Double.parseDouble(item.hao_money);
			}
		}
		// 格式化
		if (total_score < 0) {
			total_score_string = "?";
		} else {
			total_score_string = total_score + "";
		}
		// In the unknown case total_int stays 0, which is also what the car-coin request then
		// receives.
		if (total_notice < 0) {
			total_notice_string = "?";
			total_string = "?";
		} else {
			total_notice_string = "￥" + Utils.getStringByDouble(total_notice);
			if(ischeck){
				total_int = total_notice + send_price + service_charge_int;
			}else{
				total_int = total_notice + service_charge_int;
			}
			total_string = "￥" + Utils.getStringByDouble(total_int);
			// total_int is still computed for the coin request even though the label shows "?".
			if(!is_self){
				total_string = "?";
			}
		}
		// While mailing is unchecked, postage shows as zero, not the fetched price.
		if(ischeck){
			send_price_string = "￥" + Utils.getStringByDouble(send_price);
		}else{
			send_price_string = "￥" + Utils.getStringByDouble(0);
		}
		
		if(is_self){
			service_charge_string = "￥" + Utils.getStringByDouble(service_charge_int);
		}else{
			service_charge_string = "?";
		}
	}

	/**
	 * Binds the views, writes the initial totals and wires the listeners. The shared layout shows
	 * its confirm sections and hides its create sections.
	 */
	private void findView() {
		addrCheck = (CheckBox) findViewById(R.id.pay_order_confirm_addr_checkbox);
		invoice = (TextView) findViewById(R.id.pay_order_confirm_invoice_detail);
		addr = (TextView) findViewById(R.id.pay_order_confirm_address_detail);
		send_price_text = (TextView) findViewById(R.id.pay_order_confirm_send_price_detail);
		order_title = (LinearLayout)findViewById(R.id.pay_order_title);
		confirm_bottom = (LinearLayout)findViewById(R.id.pay_order_confirm_bottom);
		create_bottom = (LinearLayout)findViewById(R.id.pay_order_create_bottom);
		confirm_middle = (RelativeLayout)findViewById(R.id.pay_order_confirm_middle);
		create_middle = (RelativeLayout)findViewById(R.id.pay_order_create_middle);
		order_title.setVisibility(View.GONE);
		confirm_bottom.setVisibility(View.VISIBLE);
		create_bottom.setVisibility(View.GONE);
		confirm_middle.setVisibility(View.VISIBLE);
		create_middle.setVisibility(View.GONE);
			
		info = (ThreeLabelContent) findViewById(R.id.pay_order_info);
		info.setLabel1Content(carinfo.car_ownername);
		// The phone is stored encrypted and is decrypted only for display.
		info.setLabel2Content(DESedeCoder.decrypt(carinfo.car_ownerphone));
		info.setLabel3Content(carinfo.car_number);
		score = (TextView) findViewById(R.id.pay_order_score);
		ticket = (TextView) findViewById(R.id.pay_order_ticket);
		postage = (TextView) findViewById(R.id.pay_order_postage);
		service_charge = (TextView) findViewById(R.id.pay_order_service_charge);
		total = (TextView) findViewById(R.id.pay_order_total_text);
		score.setText(Utils.getRedText(this, R.string.pay_order_score,
				total_score_string, 5));
		ticket.setText(Utils.getRedText(this, R.string.pay_order_ticket,
				total_notice_string, 5));
		postage.setText(Utils.getRedText(this, R.string.pay_order_postage,
				send_price_string, 3));
		service_charge.setText(Utils.getRedText(this, R.string.pay_order_service_charge,
				service_charge_string, 6));
		total.setText(total_string);
		navigationBarView = (NavigationBarView) findViewById(R.id.pay_order_NavigationBarView);
		
		listview = (AutoListView) findViewById(R.id.pay_order_illegal_list);
		photo_grid = (GridView) findViewById(R.id.pay_order_photo_grid);
		// The violation list is static here, so pull-to-refresh and load-more are turned off.
		listview.setLoadEnable(false);
		listview.setRefreshEnable(false);
		select = (TextView) findViewById(R.id.pay_order_select);
		if(is_self){
			select.setText(R.string.pay_select_my_license);
		}else{
			select.setText(R.string.pay_select_my_license_not);
		}
		navigationBarView.setTitle(R.string.pay_order_confirm);
		navigationBarView.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						IllegalPayOrderConfirmActivity.this.finish();
					}
				});
		submit = (Button) findViewById(R.id.pay_order_submit);
		invoiceLayout = (RelativeLayout) findViewById(R.id.service_home_order_sure_invoice_LinearLayout);
		addresslayout = (RelativeLayout) findViewById(R.id.service_home_order_sure_address_LinearLayout);
		submit.setOnClickListener(btnOnClickListener);
		invoiceLayout.setOnClickListener(btnOnClickListener);
		addresslayout.setOnClickListener(btnOnClickListener);
		
		// Each toggle recomputes totals with or without postage, refreshes available coins for the
		// owner, then redraws the labels.
		addrCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				getTotalMoney(arg0.isChecked());
				if(is_self){
					getCarCoinAvailable();
				}
				updateMoney();
			}
		});
		
		mixPayView = (MixPaymentInfoView)findViewById(R.id.view_mix_pay);
	}
	
	/**
	 * Rewrites the money labels from the strings last built by getTotalMoney, so call it after
	 * that method.
	 */
	private void updateMoney(){
		score.setText(Utils.getRedText(this, R.string.pay_order_score,
				total_score_string, 5));
		ticket.setText(Utils.getRedText(this, R.string.pay_order_ticket,
				total_notice_string, 5));
		postage.setText(Utils.getRedText(this, R.string.pay_order_postage,
				send_price_string, 3));
		service_charge.setText(Utils.getRedText(this, R.string.pay_order_service_charge,
				service_charge_string, 6));
		total.setText(total_string);
	}

	/** 控件点击事件 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (!Utils.isFastDoubleClick()) {
				switch (arg0.getId()) {
				case R.id.service_home_order_sure_invoice_LinearLayout:
					gotoInvoice();
					break;
				case R.id.service_home_order_sure_address_LinearLayout:
					gotoAddress();
					break;
				case R.id.pay_order_submit:
					gotoSubmit();
					break;
				}
			}
		}
	};

	/** 跳转到地址选择页 */
	private void gotoAddress() {
		// The chosen address returns through onActivityResult under the select-address request
		// code.
		Intent intentaddess = new Intent(this,AddAddressInfoActivity.class);
		intentaddess.putExtra("only_choose",true);
		startActivityForResult(intentaddess,RequestCode.REQUEST_CODE_SELECT_ADDRESS);
	}
	
	/** 跳转到发票页 */
	private void gotoInvoice() {
		Intent intentinvoice = new Intent(this,AddInvoiceInfoActivity.class);// 跳转到发票管理页
		intentinvoice.putExtra("only_choose",true);
		startActivityForResult(intentinvoice,RequestCode.REQUEST_CODE_SELECT_INVOICE);
	}

	/**
	 * Rebuilt from the photo list at each submit.
	 */
	private List<File> driving_license_photos = new ArrayList<File>();
	private List<File> driver_license_photos = new ArrayList<File>();
	private List<String> driving_license_path = new ArrayList<String>();
	private List<String> driver_license_path = new ArrayList<String>();

	/** 提交订单，成功后跳转下一页面 */
	private void gotoSubmit() {
		if (addrCheck.isChecked()) {
			if (invoiceString == null) {
				Utils.ShowToast(this, "发票台头不能为空！", Toast.LENGTH_LONG);
				return;
			}
			if (addressInfo == null) {
				Utils.ShowToast(this, "邮寄地址不能为空！", Toast.LENGTH_LONG);
				return;
			}
		}
		Utils.showProgressDialog(this, getString(R.string.progress_title));
		// Cleared so a repeated submit does not send photos twice.
		driving_license_photos.clear();
		driving_license_path.clear();
		driver_license_photos.clear();
		driver_license_path.clear();
		for (PhotoAdapter.PhotoFile item : pathlist) {
			if (item.type == 1) {
				// Each path must be an absolute file URI string; URI.create or the File
				// constructor throws otherwise.
				driving_license_photos.add(new File(URI.create(item.path)));
				driving_license_path.add(item.path);
			} else {
				driver_license_photos.add(new File(URI.create(item.path)));
				driver_license_path.add(item.path);
			}
		}
		List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> illegal_list = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
		// The violation items are added directly, as the list's element type is accepted by the
		// submit list.
		illegal_list.addAll(list);
		ViolationsPaymentOrderSubmit req;
		if (addrCheck.isChecked()) {
			req = new ViolationsPaymentOrderSubmit(carinfo.id, is_self,
				driving_license_photos, driver_license_photos, illegal_list,
				invoiceString, addressInfo.area_name + " "
						+ addressInfo.area_info, Long.valueOf(addressInfo.area_id),
				invoiceType);
		} else {
			// Without mailing, invoice and address fields are null and the invoice type is 2.
			req = new ViolationsPaymentOrderSubmit(carinfo.id, is_self,
					driving_license_photos, driver_license_photos, illegal_list,
					null, null, null,
					2);
		}

		req.asyncRequest(this,
				new IRestApiListener<ViolationsPaymentOrderSubmit.Response>() {
					@Override
					public void onSuccess(
							int statusCode,
							com.prirotra.ycm.common.webapi.ViolationsPaymentOrderSubmit.Response r) {
						Utils.cancelProgressDialog();
						if (r != null && r.isSuccess() && r.getResult() != null) {
							// The result is passed both as an object and as a field map.
							gotoCreateOrder(r.getResult(),
									Utils.objectToMap(r.getResult()));
						} else {
							Utils.showWebApiMessage(
									IllegalPayOrderConfirmActivity.this, r,
									"提交违章代缴订单失败！");
						}
					}

					@Override
					public void onFailure(
							int statusCode,
							Throwable throwable,
							com.prirotra.ycm.common.webapi.ViolationsPaymentOrderSubmit.Response r) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(
								IllegalPayOrderConfirmActivity.this, r,
								"提交违章代缴订单失败！");
					}
				});
	}
	
	/**
	 * Opens the order-created screen with the same violations and photos plus the server's order
	 * details.
	 */
	private void gotoCreateOrder(ViolationsPaymentOrderDetails.RescueOrderDetail detail, Map<String, Object> map){
		Intent intent = new Intent(this, IllegalPayOrderCreateActivity.class);
		// The cast needs the intent list to be an ArrayList.
		intent.putExtra("IllegalList", (ArrayList<IllegalPayAdapter.ViolationsDetail>)list);
		intent.putExtra("PhotoList", (Serializable)pathlist);
		intent.putExtra("titleRes", R.string.pay_order_create);
    	intent.putExtra("call_customer_service", true);
    	// Names the screen to return to from the next one.
    	intent.putExtra("activity_name_to_return", IllegalListActivity.class.getName());
    	intent.putExtra("order_info_map", new SerializableMap(map));
    	intent.putExtra("RescueOrderDetail", detail);
		// For a bargain order status, an extra notice and a finish button are added.
		if(Utils.isBargain(detail.order_status)){
    		intent.putExtra("extra_info", getString(R.string.text_customer_service_will_contact_you));
    		intent.putExtra("addFinishButton", true);
    	}
		startActivity(intent);
	}

	/** 给列表添加适配器 */
	private void addData() {
		// The list gets a fixed height of one item height per violation, e.g. 3 items at 60px give
		// 180px.
		int height = (int) (getResources().getDimension(R.dimen.pay_item_height) * list
				.size());
		Log.d("devlog", "devlog:height = " + height);
		payAdapter = new IllegalPayAdapter(this, 1);
		payAdapter.addAll(list);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		listview.setLayoutParams(params);
		listview.setAdapter(payAdapter);
		// This activity is the delete listener, so removals arrive in onDelete.
		photoAdapter = new PhotoAdapter(this, pathlist, this);
		photoAdapter.setDeleteType(0);
		photo_grid.setAdapter(photoAdapter);
		updatePhotoView();
	}

	/** 更新图片显示模块 */
	private void updatePhotoView(){
		// One grid row with one column per photo; width is photo size plus margin per photo, e.g.
		// 2 photos at 80+20 give 200. With no photos both width and columns are 0.
		int gridwidth = (int) ((getResources().getDimension(R.dimen.pay_photo_size) + getResources().getDimension(R.dimen.illegal_magin_20)) * pathlist.size());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(gridwidth, LinearLayout.LayoutParams.MATCH_PARENT);
		photo_grid.setLayoutParams(params1);
		photo_grid.setNumColumns(pathlist.size());// 设置列数
		photoAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes the photo at the adapter's position and resizes the grid; the position must be in
	 * range.
	 */
	@Override
	public void onDelete(int position, String path) {
		Log.d("devlog", "devlog:onDelete:position = " + position + " path = " + path);
		pathlist.remove(position);
		updatePhotoView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS: {
			if (resultCode == RESULT_OK) {
				// The address comes back keyed by its class name.
				addressInfo = (AddressList.AddressListInfoResult.AddressInfo) data
						.getSerializableExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName());
				if (addressInfo != null) {
					addr.setText(addressInfo.area_name + " "
							+ addressInfo.area_info);
					// Postage is fetched for the new address, and the flag then keeps the
					// default-address reply from replacing it.
					getAddressPostage(addressInfo.id);
					addrisset = true;
				}
			}
			break;
		}
		case RequestCode.REQUEST_CODE_SELECT_INVOICE:{
			if (resultCode == RESULT_OK) {
				// The invoice comes back under the "invoice" key and sets the same type rule as
				// the default invoice.
				InvoiceList.InvoiceListInfoResult.InvoiceInfo info = (InvoiceList.InvoiceListInfoResult.InvoiceInfo) data
						.getSerializableExtra("invoice");
				if (info != null) {
					if (info.id == -1) {
						invoiceType = 0;
					} else {
						invoiceType = 1;
					}
					invoiceString = info.invoice_title;
					invoice.setText(invoiceString);
					invoiceisset = true;
				}
			}
			break;
		}
		}
		
	}
}
