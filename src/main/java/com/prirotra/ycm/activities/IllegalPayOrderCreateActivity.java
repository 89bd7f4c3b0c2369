/*
 * Shows the detail screen for a violation-payment order, either from an order passed in the
 * launching Intent or from one fetched by order ID. Either way the order lands in orderdetail, and
 * setData turns it into mOrder for the base class and fills the views located by findView. It also
 * builds the violation list and the photo grid. updateMixPayInfo picks which of three payment
 * panels is visible from mOrder's state and from whether a pay_mode is recorded. The back button
 * and the back key both go through goBack, whose target depends on the TYPE extra read in
 * onCreate.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.IllegalPayAdapter;
import com.prirotra.ycm.adapter.PhotoAdapter;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ViolationsPaymentOrderDetails;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.ViolationPayOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.MixPaymentResultView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.PaymentResultView;
import com.prirotra.ycm.view.ThreeLabelContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IllegalPayOrderCreateActivity extends BaseOrderDetailsActivity implements View.OnClickListener {

	/**
	 * Sized in addData to hold every violation row at once.
	 */
	private AutoListView listview;
	private ThreeLabelContent info;
	private TextView score, ticket, total, service_charge, postage;
	private TextView invoice, address;
	private LinearLayout order_title, confirm_bottom, create_bottom;
	private RelativeLayout confirm_middle, create_middle;
	private NavigationBarView navigationBarView;
	private GridView photo_grid;
	/**
	 * Photos for the grid; cleared and rebuilt on each setData so repeated loads don't pile up
	 * entries.
	 */
	private List<PhotoAdapter.PhotoFile> pathlist = new ArrayList<PhotoAdapter.PhotoFile>();
	private ViolationsPaymentOrderDetails.RescueOrderDetail orderdetail;
	private IllegalPayAdapter payAdapter;
	private PhotoAdapter photoAdapter;
	private List<IllegalPayAdapter.ViolationsDetail> list;
	private TextView select;
	/**
	 * Copied from the TYPE extra; 0 means the order arrived in the Intent, and goBack uses it to
	 * choose where to return.
	 */
	private int type = 0;
	/**
	 * Kept so the next getData can cancel a request still in flight.
	 */
	private ViolationsPaymentOrderDetails request;
	private View addrline;

	private MixPaymentInfoView mixPayView;
	private MixPaymentResultView mixPayResultView;
	private PaymentResultView secondPayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated into mDetailContent before findView runs, or every
		// findViewById lookup there returns null.
		LayoutInflater.from(this).inflate(R.layout.activity_illegal_pay_order, mDetailContent);

		Intent intent = getIntent();
		findView();
		type = intent.getIntExtra("TYPE", 0);
		// For any other TYPE nothing is drawn here; the order only arrives later through getDetail
		// and getData.
		if (type == 0) {// 列表进入,获取参数
			orderdetail = (ViolationsPaymentOrderDetails.RescueOrderDetail) intent.getSerializableExtra("RescueOrderDetail");
			setData();
		}
		
		setNaviTitle(getIntent().getIntExtra("titleRes", 0));
	}

	/**
	 * Exactly one panel shows, or none: the second-pay view when the order is to be paid and
	 * pay_mode is set, the mix-pay view when it is to be paid without one, the result view when
	 * the status counts as paid, and nothing otherwise.
	 */
	protected void updateMixPayInfo() {
		if (mOrder.isToPay()) {
			if (isSecondPay()) {
				
				secondPayView.setVisibility(View.VISIBLE);
				mixPayView.setVisibility(View.GONE);
				mixPayResultView.setVisibility(View.GONE);
				secondPayView.setCouponName(orderdetail.used_coupon_name);
				secondPayView.setUsedCarCoins(orderdetail.car_coin_used);
				secondPayView.setPaidAmount(orderdetail.rmb_pay_fee);
			} else {
				
				secondPayView.setVisibility(View.GONE);
				mixPayView.setVisibility(View.VISIBLE);
				mixPayResultView.setVisibility(View.GONE);
				// The third argument is what remains after car coins; a totalPrice of 100 with 30
				// coins available passes 70.
				mixPayView.setPaymentCount(orderdetail.car_coin_total,
						orderdetail.car_coin_available, orderdetail.totalPrice - orderdetail.car_coin_available);
			}
		} else {
			if (isOrderPaid(mOrder.getOrderStatus())) {
				mixPayView.setVisibility(View.GONE);
				secondPayView.setVisibility(View.GONE);
				mixPayResultView.setVisibility(View.VISIBLE);

				mixPayResultView.setPaymentCount(orderdetail.car_coin_used,
						orderdetail.rmb_pay_fee, orderdetail.used_coupon_name);
			} else {
				mixPayView.setVisibility(View.GONE);
				mixPayResultView.setVisibility(View.GONE);
				secondPayView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only statuses 20 and 65 count as paid here; any other value leaves all three panels hidden.
	 */
	private static boolean isOrderPaid(int orderStatus) {
		return orderStatus == 20 ||
			orderStatus == 65;
	}

	private boolean isSecondPay() {
		return orderdetail.pay_mode != null && !orderdetail.pay_mode.isEmpty();
	}

	/**
	 * Cancels any earlier request before starting one for getOrderID(). On failure or an
	 * unsuccessful reply the old orderdetail is kept and only a message is shown.
	 */
	private void getData() {
		Utils.showProgressDialog(this, "稍后");

		if (request != null) {
			request.cancelRequests();
		}
		request = new ViolationsPaymentOrderDetails(getOrderID());
		request.asyncRequest(this, new IRestApiListener<ViolationsPaymentOrderDetails.Response>() {
			@Override
			public void onSuccess(int statusCode, ViolationsPaymentOrderDetails.Response response) {
				Utils.cancelProgressDialog();
				if (response == null || !response.isSuccess() || response.getResult() == null) {
					Utils.showWebApiMessage(IllegalPayOrderCreateActivity.this, response, "获取订单详细失败！");
					return;
				}

				orderdetail = response.getResult();
				setData();
			}

			@Override
			public void onFailure(int statusCode, Throwable error, ViolationsPaymentOrderDetails.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(IllegalPayOrderCreateActivity.this, response, "获取订单详细失败！");

			}
		});
	}

	/**
	 * mOrder is rebuilt from a field map of orderdetail before updateMixPayInfo, which reads it.
	 * The list and photo data are then gathered before addData sizes and binds them.
	 */
	private void setData() {
		if (orderdetail == null) return;
		
		mOrder = createOrderInfoObject(Utils.objectToMap(orderdetail));
		addActionButtons();
		updateOrderInfoView();
		updateMixPayInfo();

		// Maps the raw illegal_list entries to the adapter's ViolationsDetail type.
		list = (List) Utils.convertObject(orderdetail.illegal_list, IllegalPayAdapter.ViolationsDetail.class);

		pathlist.clear();
		// Driving-license photos are tagged 1; driver-license photos are tagged 2 and added only
		// when is_self is true.
		if (orderdetail.driving_license_photos != null)
			for (String src : orderdetail.driving_license_photos) {
				PhotoAdapter.PhotoFile temp = new PhotoAdapter.PhotoFile(src, 1);
				pathlist.add(temp);
			}
		if (orderdetail.is_self && orderdetail.driver_license_photos != null)
			for (String src : orderdetail.driver_license_photos) {
				PhotoAdapter.PhotoFile temp = new PhotoAdapter.PhotoFile(src, 2);
				pathlist.add(temp);
			}

		addData();

		info.setLabel1Content(orderdetail.trueName);
		// The mobile number is stored encrypted and decrypted only for display.
		info.setLabel2Content(DESedeCoder.decrypt(orderdetail.mobile));
		info.setLabel3Content(orderdetail.car_number);

		// A null total shows "?"; otherwise it is rounded to the nearest whole number, so 5.6
		// shows as 6.
		if (orderdetail.fen_total == null)
			score.setText(Utils.getRedText(this, R.string.pay_order_score, "?", 5));
		else
			score.setText(Utils.getRedText(this, R.string.pay_order_score,
					Math.round(orderdetail.fen_total.doubleValue()) + "", 5));

		if (orderdetail.money_total == null)
			ticket.setText(Utils.getRedText(this, R.string.pay_order_ticket, "?", 5));
		else
			ticket.setText(Utils.getRedText(this, R.string.pay_order_ticket,
					"￥" + Utils.getStringByDouble(orderdetail.money_total), 5));

		// While the order is in bargaining the total shows "?" even when a price exists, and the
		// service charge below shows the bargaining text instead of an amount.
		if (orderdetail.order_status == IOrderState.CODE_ORDER_BARGAIN || orderdetail.totalPrice == null)
			total.setText("?");
		else
			total.setText("￥" + Utils.getStringByDouble(orderdetail.totalPrice));

		if (orderdetail.order_status == IOrderState.CODE_ORDER_BARGAIN || orderdetail.payment_price == null)
			service_charge.setText(Utils
					.getRedText(this, R.string.pay_order_service_charge, "议价中", 6));
		else
			service_charge.setText(Utils.getRedText(this,
					R.string.pay_order_service_charge, "￥"
							+ Utils.getStringByDouble(orderdetail.payment_price), 6));

		postage.setText(Utils.getRedText(this, R.string.pay_order_postage,
				"￥" + Utils.getStringByDouble(orderdetail.ship_price), 3));

		if (orderdetail.is_self)
			select.setText(R.string.pay_select_my_license);
		else
			select.setText(R.string.pay_select_my_license_not);

		// The invoice and address section and its divider appear only when both invoice_title and
		// ship_address are non-empty.
		if (orderdetail.invoice_title == null || orderdetail.invoice_title.isEmpty() || 
				orderdetail.ship_address == null || orderdetail.ship_address.isEmpty()) {
			create_middle.setVisibility(View.GONE);
			addrline.setVisibility(View.GONE);
		} else {
			create_middle.setVisibility(View.VISIBLE);
			addrline.setVisibility(View.VISIBLE);
			invoice.setText(String.format(getString(R.string.insurance_invoice), orderdetail.invoice_title));
			address.setText(String.format(getString(R.string.insurance_mail_address), orderdetail.ship_address));
		}
		
		if (Utils.isBargain(mOrder.getOrderStatus())) {
			setExtraInfo(getString(R.string.text_customer_service_will_contact_you));
		}
	}

	private void findView() {
		order_title = (LinearLayout) findViewById(R.id.pay_order_title);
		confirm_bottom = (LinearLayout) findViewById(R.id.pay_order_confirm_bottom);
		create_bottom = (LinearLayout) findViewById(R.id.pay_order_create_bottom);
		confirm_middle = (RelativeLayout) findViewById(R.id.pay_order_confirm_middle);
		create_middle = (RelativeLayout) findViewById(R.id.pay_order_create_middle);
		invoice = (TextView) findViewById(R.id.pay_order_invoice);
		address = (TextView) findViewById(R.id.pay_order_mail_address);
		select = (TextView) findViewById(R.id.pay_order_select);
		addrline = findViewById(R.id.pay_order_addr_line);

		// Title, both bottom bars and the confirm section start hidden; only the create section
		// starts visible, and setData may hide it again.
		order_title.setVisibility(View.GONE);
		confirm_bottom.setVisibility(View.GONE);
		create_bottom.setVisibility(View.GONE);
		confirm_middle.setVisibility(View.GONE);
		create_middle.setVisibility(View.VISIBLE);

		info = (ThreeLabelContent) findViewById(R.id.pay_order_info);
		score = (TextView) findViewById(R.id.pay_order_score);
		ticket = (TextView) findViewById(R.id.pay_order_ticket);
		postage = (TextView) findViewById(R.id.pay_order_postage);
		service_charge = (TextView) findViewById(R.id.pay_order_service_charge);
		total = (TextView) findViewById(R.id.pay_order_total_text);
		navigationBarView = (NavigationBarView) findViewById(R.id.pay_order_NavigationBarView);
		navigationBarView.setVisibility(View.GONE);
		listview = (AutoListView) findViewById(R.id.pay_order_illegal_list);
		listview.setLoadEnable(false);
		listview.setRefreshEnable(false);
		photo_grid = (GridView) findViewById(R.id.pay_order_photo_grid);

		navigationBarView.setTitle(R.string.pay_order_create);
		// Unlike goBack, this opens the list without the Type extra.
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(IllegalPayOrderCreateActivity.this,
						IllegalListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				IllegalPayOrderCreateActivity.this.startActivity(intent);
			}
		});
		
		mixPayView = (MixPaymentInfoView) findViewById(R.id.view_mix_pay);
		mixPayResultView = (MixPaymentResultView) findViewById(R.id.view_mix_pay_result);
		secondPayView = (PaymentResultView) findViewById(R.id.view_second_pay);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			goBack();
			break;
		}
	}

	/**
	 * An order passed in the Intent returns to the list activity with Type 1, clearing the
	 * activities above it; a fetched order just finishes this screen.
	 */
	private void goBack() {
		if (type == 0) {
			Intent intent = new Intent(IllegalPayOrderCreateActivity.this, IllegalListActivity.class);
			intent.putExtra("Type", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IllegalPayOrderCreateActivity.this.startActivity(intent);
		} else {
			this.finish();
		}
	}

	private void addData() {
		// The list height is the item height times the row count, so 4 rows at 60 px gives 240 px.
		// This leaves room for every row instead of a scrolling list.
		int height = (int) (getResources().getDimension(R.dimen.pay_item_height) * list.size());
		Log.d("devuser", "devuser:" + "height = " + height);
		payAdapter = new IllegalPayAdapter(this, 1);
		payAdapter.addAll(list);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		listview.setLayoutParams(params);
		listview.setAdapter(payAdapter);

		photoAdapter = new PhotoAdapter(this, pathlist, null);
		// Delete type 0 is passed for this read-only view of the photos.
		photoAdapter.setDeleteType(0);
		photo_grid.setAdapter(photoAdapter);
		updatePhotoView();
	}

	private void updatePhotoView() {
		// The grid width is one photo plus margin per photo, with one column per photo; 3 photos
		// at 80 px plus 20 px margin gives 300 px and 3 columns.
		int gridwidth = (int) ((getResources().getDimension(R.dimen.pay_photo_size) + getResources()
				.getDimension(R.dimen.illegal_magin_20)) * pathlist.size());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridwidth, LinearLayout.LayoutParams.FILL_PARENT);
		photo_grid.setLayoutParams(params);
		photo_grid.setNumColumns(pathlist.size());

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

	@Override
	public IOrderInfo createOrderInfoObject(Map<String, Object> orderInfoFieldDict) {
		return new ViolationPayOrderInfo(orderInfoFieldDict, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void getDetail() {
		getData();
	}
}
