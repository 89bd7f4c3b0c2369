/*
 * Shows the detail screen of a car-insurance order, filling its content area in the base
 * order-detail screen. onCreate only inflates the layout and binds views. getData (reached through
 * getDetail) fetches the order asynchronously and stores the result in insurance. setData then
 * builds mOrder from it and fills the screen. addActionButtons, initData, updateMixPayInfo and
 * isSecondPay all read insurance and mOrder, so they rely on a loaded order. One of three payment
 * panels is shown, chosen by order status and pay mode, and any waiter id typed on the screen is
 * pushed into LoadData.
 */
package com.prirotra.ycm.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.common.webapi.OrderInsuranceDetail;
import com.prirotra.ycm.data.order.InsuranceOrderInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.MixPaymentResultView;
import com.prirotra.ycm.view.MyListView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.PaymentResultView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**车险服务单**/
public class InsuranceOrderGenerateActivity extends BaseOrderDetailsActivity{

	private MyListView myListView;
	private TextView insurance_business_number,insurance_traffic_number,
	insurance_actual_number,owner_name,owner_phone,owner_city,owner_ID_card,
	owner_brand,owner_license_plate,owner_engine,owner_chassis,owner_start_time,
	owner_register_time,insurance_invoice,insurance_mail_address,insurance_notify,insurance_type;
	private NavigationBarView navigationBarView;
	private EditText choose_server_edit;
	/**
	 * This is the same list instance the adapter holds, so initData clears and refills it in
	 * place; assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<OrderInsurance.Request.QuotationListInfo> list=new ArrayList<OrderInsurance.Request.QuotationListInfo>();
	private InsuranceAdapter insuranceAdapter;
	/**
	 * Of these three payment views, updateMixPayInfo makes at most one visible at a time.
	 */
	private MixPaymentInfoView mixPayView;
	private MixPaymentResultView mixPayResultView;
	private PaymentResultView secondPayView;
	private LinearLayout insurance_title_layout,order_generate_layout;
	/**与后台交互**/
	private OrderInsuranceDetail orderDetail;
	/**
	 * Stays null until the first successful detail response, and is replaced by each later one.
	 */
	private OrderInsuranceDetail.OrderInsuranceDetailResult insurance;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater.from(this).inflate(R.layout.activity_insurance_order_generate, mDetailContent);
		findView();
		// Defaults to 0 when the launching intent carries no titleRes extra.
		final int titleRes = getIntent().getIntExtra("titleRes", 0);
		setNaviTitle(titleRes);
	}
	private void setData() {
		if(insurance!=null){
			// mOrder must be built before initData runs, because initData and updateMixPayInfo
			// read its status; the response object is turned into a map for InsuranceOrderInfo.
			mOrder=createOrderInfoObject(Utils.objectToMap(insurance));
			updateCommonUI();
		}
		initData();
	}

	/**
	 * Reads insurance and mOrder with no null check, so it needs a loaded order. For example, a
	 * new order (auto_insurance_new) at status 10 with an empty pay_mode keeps the specify-waiter
	 * action, while status 50, or any non-empty pay_mode, removes it.
	 */
	@Override
	protected void addActionButtons(){
		//仅已发布(10)且首次支付的新车险单保留指派服务员按钮，其余情况移除
		if(!("auto_insurance_new".equals(insurance.order_type) 
				&& mOrder.getOrderStatus() == 10 
				&& !isSecondPay()) ){
			IOrderState state=mOrder.getOrderState();
			// Only the first action whose name matches the localized specify-waiter string is
			// removed, directly from the state's action list, before super builds the buttons.
			int actionToDelete = -1;
			if (state!=null){
				List<IOrderAction> actions = state.getOrderActions();
				for (int i=0; i < actions.size(); i++){
					if (actions.get(i).getName().equals(getString(R.string.order_action_specify_waiter))){
						actionToDelete = i;
						break;
					}
				}
				if (actionToDelete != -1) actions.remove(actionToDelete);
			}else{
				// A null state is only logged, and super.addActionButtons still runs.
				Log.e("status", "订单状态错误:"+mOrder.getOrderType()+","+mOrder.getOrderStatus());
			}
		}
		super.addActionButtons();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		if(insurance!=null){
			// Same test as in addActionButtons, so the waiter field appears exactly when the
			// specify-waiter action is kept.
			if( "auto_insurance_new".equals(insurance.order_type) 
					&& mOrder.getOrderStatus() == 10
					&& !isSecondPay() ){
				choose_server_edit.setVisibility(View.VISIBLE);//仅新报价单可选场务员
			}else{
				choose_server_edit.setVisibility(View.GONE);//非新报价单把服务员信息隐藏掉
			}
			//车险类型
			if(insurance.quotation_type.equals("auto_insurance_recommend")){
				insurance_type.setText("推荐型");
			}else if(insurance.quotation_type.equals("auto_insurance_freestyle")){
				insurance_type.setText("自由型");
			}
			list.clear();
			if(insurance.quotationList!=null)
				list.addAll(insurance.quotationList);
			insuranceAdapter.notifyDataSetChanged();
			// Premiums are shown with a yuan sign, formatted by Utils.getStringByDouble;
			// actual_number shows the total premium.
			insurance_business_number.setText("￥"+Utils.getStringByDouble(insurance.sySumPremium));
			insurance_traffic_number.setText("￥"+Utils.getStringByDouble(insurance.jqTaxPremium));
			insurance_actual_number.setText("￥"+Utils.getStringByDouble(insurance.sumPremium));
			updateMixPayInfo();
			owner_name.setText(getResources().getString(R.string.insurance_owner_name,insurance.owner_name==null?"":insurance.owner_name));
			// The phone and ID card fields arrive encrypted and are decrypted with DESedeCoder
			// before display; null fields show an empty string.
			owner_phone.setText(getResources().getString(R.string.insurance_owner_phone,insurance.mobile==null?"":DESedeCoder.decrypt(insurance.mobile)));
			owner_city.setText(getResources().getString(R.string.insurance_owner_city,insurance.area_name==null?"":insurance.area_name));
			owner_ID_card.setText(getResources().getString(R.string.insurance_owner_ID_card,insurance.identify_number==null?"":DESedeCoder.decrypt(insurance.identify_number)));
			owner_brand.setText(getResources().getString(R.string.insurance_owner_brand,insurance.brand_name==null?"":insurance.brand_name));
			// A null or empty license number shows the unregistered-new-car text instead.
			owner_license_plate.setText(getResources().getString(R.string.insurance_owner_license_plate,!StringUtils.isNotEmpty(insurance.license_no)?"新车未上牌":insurance.license_no));
			owner_engine.setText(getResources().getString(R.string.insurance_owner_engine,insurance.engine_no==null?"":insurance.engine_no));
			owner_chassis.setText(getResources().getString(R.string.insurance_owner_chassis,insurance.frame_no==null?"":insurance.frame_no));
			owner_start_time.setText(getResources().getString(R.string.insurance_start_time,insurance.biz_start_date==null?"":insurance.biz_start_date));
			owner_register_time.setText(getResources().getString(R.string.insurance_register_time,insurance.enroll_date==null?"":insurance.enroll_date));
			insurance_mail_address.setText(getResources().getString(R.string.insurance_mail_address,insurance.invoic_postage_address==null?"":insurance.invoic_postage_address));
			insurance_invoice.setText(getResources().getString(R.string.insurance_invoice,insurance.invoice_title==null?"":insurance.invoice_title));
		}
	}
	/** 更新支付UI **/
	protected void updateMixPayInfo() {
		// Only when the order is awaiting payment: a second payment shows the coupon, coins used
		// and RMB fee, and a first payment shows the coin mix.
		if(mOrder.isToPay()){//待支付状态,UI显示"待支付"
			if (isSecondPay()){
				secondPayView.setVisibility(View.VISIBLE);
				mixPayView.setVisibility(View.GONE);
				mixPayResultView.setVisibility(View.GONE);
				secondPayView.setPayInfo(insurance.used_coupon_name,insurance.car_coin_used,insurance.rmb_pay_fee);
			}else{
				mixPayView.setVisibility(View.VISIBLE);
				mixPayResultView.setVisibility(View.GONE);
				secondPayView.setVisibility(View.GONE);
				// The amount due is the total premium minus the available coins, e.g. 3000 − 200 =
				// 2800.
				mixPayView.setPaymentCount(insurance.car_coin_total,  //车币总数
						insurance.car_coin_available, //可用车币
						insurance.sumPremium-insurance.car_coin_available);//应付金额，一次支付为保险费
			}
		}else if(isOrderPaid(mOrder.getOrderStatus())){//已支付状态，UI显示"已支付"
			mixPayView.setVisibility(View.GONE);
			secondPayView.setVisibility(View.GONE);
			mixPayResultView.setVisibility(View.VISIBLE);
			mixPayResultView.setPaymentCount(insurance.car_coin_used,  //使用车币
					insurance.rmb_pay_fee, //人民币支付金额
					insurance.used_coupon_name);
		}else{//除待支付和已支付外的状态,不显示支付UI
			mixPayView.setVisibility(View.GONE);
			mixPayResultView.setVisibility(View.GONE);
			secondPayView.setVisibility(View.GONE);
		}
	}
	/**是否是第二次支付**/
	private boolean isSecondPay(){
		// A second payment means pay_mode is non-null and non-empty.
		return !(insurance.pay_mode==null || insurance.pay_mode.isEmpty());
	}
	/**
	 * 车险已支付状态确认:
	 * 成功状态下，状态值为：已支付-50 ，已经完成-65，已经评论-41，已经完成已经评论-42。
	 */
	private static boolean isOrderPaid (int orderStatus){
		// Paid, finished, commented, and finished-and-commented statuses all count as paid, so the
		// result panel shows for each.
		return orderStatus == 50
				|| orderStatus == 65
				|| orderStatus == 41
				|| orderStatus == 42;
	}
	
	/**
	 * Must run before setData, since initData writes to every view bound here; navigation bar,
	 * title, notify and generate layouts are hidden for this screen.
	 */
	private void findView() {
		choose_server_edit=(EditText) findViewById(R.id.choose_server_edit);
		insurance_business_number=(TextView) findViewById(R.id.insurance_business_number);
		insurance_traffic_number=(TextView) findViewById(R.id.insurance_traffic_number);
		insurance_actual_number=(TextView) findViewById(R.id.insurance_actual_number);
		owner_name=(TextView) findViewById(R.id.owner_name);
		owner_phone=(TextView) findViewById(R.id.owner_phone);
		owner_city=(TextView) findViewById(R.id.owner_city);
		owner_ID_card=(TextView) findViewById(R.id.owner_ID_card);
		owner_brand=(TextView) findViewById(R.id.owner_brand);
		owner_license_plate=(TextView) findViewById(R.id.owner_license_plate);
		owner_engine=(TextView) findViewById(R.id.owner_engine);
		owner_chassis=(TextView) findViewById(R.id.owner_chassis);
		owner_start_time=(TextView) findViewById(R.id.owner_start_time);
		owner_register_time=(TextView) findViewById(R.id.owner_register_time);
		insurance_invoice=(TextView) findViewById(R.id.insurance_invoice);
		insurance_mail_address=(TextView) findViewById(R.id.insurance_mail_address);
		insurance_notify=(TextView) findViewById(R.id.insurance_notify);
		insurance_type=(TextView) findViewById(R.id.insurance_type);
		myListView=(MyListView) findViewById(R.id.insurance_content_list);
		insuranceAdapter=new InsuranceAdapter(this, list);
		myListView.setAdapter(insuranceAdapter);
		navigationBarView=(NavigationBarView) findViewById(R.id.main_NavigationBarView);
		insurance_title_layout=(LinearLayout) findViewById(R.id.insurance_title_layout);
		order_generate_layout=(LinearLayout) findViewById(R.id.order_generate_layout);
		navigationBarView.setVisibility(View.GONE);
		insurance_title_layout.setVisibility(View.GONE);
		insurance_notify.setVisibility(View.GONE);
		order_generate_layout.setVisibility(View.GONE);
		
		choose_server_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {//选择接单场务员
				// Each edit stores the trimmed text, so clearing the field sets the waiter id to
				// an empty string.
				String waiter_id=choose_server_edit.getText().toString().trim();
				LoadData.setWaiter_id(waiter_id);
			}
		});
		
		mixPayView = (MixPaymentInfoView)findViewById(R.id.view_mix_pay);
		mixPayResultView = (MixPaymentResultView)findViewById(R.id.view_mix_pay_result);
		secondPayView = (PaymentResultView)findViewById(R.id.view_second_pay);
	}
	/**保险适配器
	 * **/
	private class InsuranceAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<OrderInsurance.Request.QuotationListInfo> list;
		private Context context;

		public InsuranceAdapter(Context context, List<OrderInsurance.Request.QuotationListInfo> list) {
			this.context=context;
			// Keeps the caller's list reference rather than a copy, which is what lets
			// notifyDataSetChanged pick up initData's refill.
			this.list=list;
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they are not stable across refills.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when no recycled view is given; otherwise the holder
			// stored in its tag is reused.
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.insurance_list_item, parent, false);
				holder.insurance_name=(TextView) convertView.findViewById(R.id.insurance_name);
				holder.insurance_coverage=(TextView) convertView.findViewById(R.id.insurance_coverage);
				holder.insurance_premiums=(TextView) convertView.findViewById(R.id.insurance_premiums);
				holder.check_layout=(LinearLayout) convertView.findViewById(R.id.check_layout);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			// Visibility is reset on every bind because recycled rows keep earlier state; the
			// check area is always hidden in this view.
			holder.check_layout.setVisibility(View.GONE);
			holder.insurance_coverage.setVisibility(View.VISIBLE);
			// The item's name goes into the coverage field and its label into the name field.
			holder.insurance_coverage.setText(list.get(position).name);
			holder.insurance_name.setText(list.get(position).label);
			holder.insurance_premiums.setText(context.getResources().getString(R.string.insurance_item_premiums,Utils.getStringByDouble(list.get(position).premium)));
			return convertView;
		}
		
		class Holder{
			private TextView insurance_name,insurance_coverage,insurance_premiums;
			private LinearLayout check_layout;
		}
	}

	/***
	 * 获取车险订单详情
	 */
	public void getData() {
		// Cancels any pending detail request so that two requests are not in flight at once.
		if (orderDetail != null){
			orderDetail.cancelRequests();
		}
		orderDetail = new OrderInsuranceDetail(Long.valueOf(getOrderID()));
		// The progress dialog is closed in both the success and failure callbacks.
		Utils.showProgressDialog(this, "正在获取订单详情");
		orderDetail.asyncRequest(this, new IRestApiListener<OrderInsuranceDetail.Response>() {
			@Override
			public void onSuccess(int statusCode, OrderInsuranceDetail.Response response) {
				Utils.cancelProgressDialog();
				// On a non-success response, insurance keeps its previous value and the screen is
				// not refreshed; only a toast is shown.
				if (response.isSuccess()){
					insurance = response.getResult();
					setData();
				}else{
					Utils.ShowToast(InsuranceOrderGenerateActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable throwable, OrderInsuranceDetail.Response response) {
				Utils.cancelProgressDialog();
				Utils.ShowToast(InsuranceOrderGenerateActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT);
			}	
		});
	}
	@Override
	public void getDetail() {
		// Loading the detail is delegated entirely to getData.
		getData();
	}
	/**
	 * 创建订单对象 
	 */
	@Override
	public IOrderInfo createOrderInfoObject(Map<String, Object> map) {
		// Wraps the map in an insurance order built for the DETAIL place, with this screen as
		// context.
		IOrderInfo orderInfo = new InsuranceOrderInfo(map, OrderFactory.ORDER_STATE_PLACE.DETAIL, this);
		return orderInfo;
	}
	
	@Override
	protected boolean canSetExtraInfo() {
		// Extra info can be set only while the order is in status 10, the same status that keeps
		// the waiter choice.
		return mOrder.getOrderStatus() == 10;
	}
	
}
