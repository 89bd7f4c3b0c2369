/*
 * Shows the details of one order and runs the actions that its current state allows. onCreate
 * reads the order id and type from the intent, and when an order map is supplied it has the
 * subclass build mOrder from it. onResume either calls the subclass's getDetail or fills the
 * screen straight away through updateCommonUI, then requests share info in the background; that
 * reply decides whether the navigation bar's share button is enabled. updateCommonUI reads mOrder,
 * so mOrder must be set before it runs. The order-action callbacks replace mOrder with the
 * returned order and rebuild the buttons when the result code is 0.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.SharedInfo;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.actions.CallCustomerServiceOrderAction;
import com.prirotra.ycm.data.order.actions.CloseOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.EvaluationDetailView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.OrderInfoView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class BaseOrderDetailsActivity extends Activity implements View.OnClickListener,IOrderAction.IOrderActionListener
{
	public static final String INTENT_KEY_ORDER_TYPE = "order_type";
	public static final String INTENT_KEY_ORDER_ID = "order_id";
	public static final String INTENT_KEY_ORDER_INFO_MAP = "order_info_map";
	public static final String INTENT_KEY_EXTRA_INFO = "extra_info";
	public static final String INTENT_KEY_ORDER_OBJECT = "order_object";
	public static final String INTENT_KEY_FETCH_DETAIL = "refetch";
	public static final String INTENT_KEY_ADD_FINISH_BUTTON = "addFinishButton";
	public static final String INTENT_KEY_ACTIVITY_NAME_TO_RETURN = "activity_name_to_return";	//点击关闭按钮后或删除订单按钮后，应返回到哪个列表
	public static final String INTENT_KEY_TITLE_RES = "titleRes";
	public static final String INTENT_KEY_ADD_CALL_CUSTOMER_SERVERICE_BTN = "call_customer_service";
	
	protected long mOrderID;
	protected String mOrderType;
	protected IOrderInfo mOrder;
	protected boolean refreshDetail;
	/**
	 * Its left button closes the screen and its edit button opens the share chooser; both are
	 * routed through onClick.
	 */
	private NavigationBarView navigationBarView;
	protected LinearLayout mDetailContent;
	protected LinearLayout mButtonsArea;
	protected OrderInfoView mOrderInfoView;
	protected TextView mLabelExtraInfo;
	protected EvaluationDetailView mEvaluationView;
	
	
	protected final static String TAG = "BaseOrderDetailsActivity";
	
	/**
	 * Set only by a successful share-info reply and read when the share button is pressed; it
	 * stays null until then.
	 */
	private SharedInfo.AreaResult mSharedInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_order_detail_activity);
		
		// When the extra is absent this defaults to true, so the details are fetched again.
		refreshDetail = getIntent().getBooleanExtra(INTENT_KEY_FETCH_DETAIL, true);
		
		navigationBarView = (NavigationBarView) findViewById(R.id.base_order_detail_create_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getEditBtn().setOnClickListener(this);
		navigationBarView.getEditBtn().setEnabled(false);
		
		mDetailContent = (LinearLayout) findViewById(R.id.order_detail_content);
		mButtonsArea = (LinearLayout) findViewById(R.id.order_detail_buttons_area);
		mOrderInfoView = (OrderInfoView) findViewById(R.id.orderInfoView1);
		mLabelExtraInfo = (TextView) findViewById(R.id.label_extra_info);
		SerializableMap map = (SerializableMap)getIntent().getSerializableExtra(INTENT_KEY_ORDER_INFO_MAP);
		// Falls back to -1 when no id extra is present.
		mOrderID = getIntent().getLongExtra(INTENT_KEY_ORDER_ID, -1l);
		mOrderType = getIntent().getStringExtra(INTENT_KEY_ORDER_TYPE);
		// Runs before the map is read, so with title resource 0 the title comes from the intent's
		// order type, because mOrder is still null at this point.
		setNaviTitle(getIntent().getIntExtra(INTENT_KEY_TITLE_RES, 0));
		if(map != null)
		{
			mOrder = createOrderInfoObject(map.map);
			// An order built from the map takes priority over the id and type given separately in
			// the intent.
			mOrderType = mOrder.getOrderType();
			mOrderID = mOrder.getOrderID();
		}
		
	}
	
	protected void findEvaluationView() {
		mEvaluationView = (EvaluationDetailView) this.findViewById(R.id.evaluationDetailView1);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// The evaluation view is looked up again on every resume, before the UI is filled, because
		// setEvaluation uses it without a null check.
		findEvaluationView();
		if(refreshDetail)
		{
			getDetail();
		}else
			updateCommonUI();
		
		//获取分享信息
		getShareInfo();
	}
	
	/**
	 * 获取分享信息
	 */
	protected void getShareInfo() {
		// Uses getOrderID, which prefers the id held by mOrder over the one from the intent.
		SharedInfo sharedInfo = new SharedInfo(getOrderID());
		Log.d(TAG,"getsharedInfo for:" + sharedInfo.getRequest().of_id);
		sharedInfo.asyncRequest(this, mSharedInfoListener);
	}

	/**
	 * 子类实现：获取订单详情
	 */
	public abstract void getDetail();
	
	/**
	 * 子类必须被实现：根据不同的订单信息实例化不同的对象
	 */
	public abstract IOrderInfo createOrderInfoObject(Map<String, Object> map);
	
	/**
	 * 刷新其他非列表更新要刷新的UI
	 */
	protected void updateCommonUI() {
		// All four steps read mOrder, so it must be non-null here.
		setExtraInfo();
		setEvaluation();
		addActionButtons();
		updateOrderInfoView();
	}


	protected String getOrderType(){
		return mOrder == null ? mOrderType : mOrder.getOrderType();
	}
	
	protected long getOrderID(){
		return mOrder == null ? mOrderID : mOrder.getOrderID();
	}
	
	private void setEvaluation() {
		// When the order is not rated the view keeps whatever visibility it already had.
		if(mOrder.isRated())
		{
			mEvaluationView.setVisibility(View.VISIBLE);
			// The cast to int drops any fractional part, so a score of 4.6 would display as 4.
			mEvaluationView.setScore((int)mOrder.getEvaluationScore());
			mEvaluationView.setEvaluationText(mOrder.getEvaluationContent() == null ? "" : mOrder.getEvaluationContent());
		}
	}
	
	/**
	 * 设置额外提示信息的文字、标签
	 */
	public void setExtraInfo(){
		String extraInfo = getIntent().getStringExtra(INTENT_KEY_EXTRA_INFO);
		setExtraInfo(extraInfo);
	}
	
	/**
	 * 子类实现，是否应该显示额外信息, 默认true
	 */
	protected boolean canSetExtraInfo(){
		return true;
	}
	
	
	public void setExtraInfo(String extraInfo){
		// A null text hides the label, and so does a subclass returning false from canSetExtraInfo
		// even when text is given; an empty string still shows the label.
		if (extraInfo != null && canSetExtraInfo()) 
		{
			//父类提供设置功能，具体内容由子类传递给这个函数
			mLabelExtraInfo.setText(extraInfo);
			mLabelExtraInfo.setVisibility(View.VISIBLE);
		}else
			mLabelExtraInfo.setVisibility(View.GONE);
	}
	
	/**
	 * 更新订单基本信息，子类可根据需求完成不同的赋值
	 */
	public void updateOrderInfoView(){
		// When the order has no state object, an empty string is shown for the state name.
		mOrderInfoView.setOrderInfo(mOrder.getOrderNo(), mOrder.getAddTime(), mOrder.getOrderState() == null ? "" : mOrder.getOrderState().getName());
	}
	
	

	
	protected void addActionButtons(){
		
		// Old buttons are removed first because this runs on every resume and after every
		// successful action callback; without it the buttons would pile up.
		if(mButtonsArea.getChildCount() > 0)
			mButtonsArea.removeAllViews();
		IOrderState state = mOrder.getOrderState();
		if(state == null){
			// With no state object, no buttons are added at all, including the close and
			// customer-service buttons.
			Log.e("status", "订单状态错误:"+mOrder.getOrderType() + "," + mOrder.getOrderStatus());
		}else{
			List<IOrderAction> actions = state.getOrderActions();
			if(getIntent().getBooleanExtra(INTENT_KEY_ADD_FINISH_BUTTON, false)){
				Class<?> activity = getActivityToReturn();
				// The close button goes in at index 0, so it becomes the highlighted primary
				// button; the return activity may be null.
				actions.add(0, new CloseOrderAction(mOrder, this, activity));
			}
			// Customer service is never added to a canceled or finished order.
			if(getIntent().getBooleanExtra(INTENT_KEY_ADD_CALL_CUSTOMER_SERVERICE_BTN, false)
					&& mOrder.getOrderStatus() != IOrderState.CODE_ORDER_CANCELED
					&& IOrderState.CODE_ORDER_FINISHED != mOrder.getOrderStatus()){
				actions.add(new CallCustomerServiceOrderAction(mOrder, this));
			}
			// The list is walked from last to first, and addView appends, so the buttons become
			// children in reverse list order. For example, with [Close, Pay, Service], Service is
			// added first with no margin, then Pay and Close, each with a left margin, and only
			// Close, at index 0, gets the orange style.
			for(int i = actions.size() - 1; i>=0; --i){
				//总是把第一个按钮变成最醒目的颜色
				addActionButton(actions.get(i).getName(), actions.get(i), i == 0, i < actions.size() - 1);
			}
		}
	}

	/**
	 * Returns null when the extra is missing or names a class that cannot be loaded; the load
	 * failure is only printed.
	 */
	private Class<?> getActivityToReturn() {
		String actName = getIntent().getStringExtra(INTENT_KEY_ACTIVITY_NAME_TO_RETURN);
		Class<?> activity = null;
		if(actName != null)
		{
			try {
				activity = Class.forName(actName);
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
			}
		}
		return activity;
	}
	@Override
	public void onClick(View v) {
		
		// Rapid repeated taps are ignored for both the back and the share buttons.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
				
			case R.id.nav_edit_btn:
				// A share intent is built only when share content was received; otherwise a toast
				// explains that the detail cannot be shared.
				if(mSharedInfo != null && mSharedInfo.shared_content != null)
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, mSharedInfo.shared_title);
					share.putExtra(Intent.EXTRA_TEXT, mSharedInfo.shared_content);
					startActivity(Intent.createChooser(share, getTitle()));
				}else{
					Utils.ShowToast(this, R.string.cannot_share_order_detail, Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
			}
		}
	}
	

	private Button addActionButton(String text, final IOrderAction orderAction, boolean isPrimary, boolean isFristOne){
		Button button = new Button(this);
		button.setText(text);
		// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
		// second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_44));
		if(isPrimary){
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.bg_orange_button);
		}
		else{
			button.setTextColor(getResources().getColor(R.color.gray_text_medium));
			button.setBackgroundResource(R.drawable.bg_white_button);
		}
		mButtonsArea.addView(button);
		// Zero width with weight 1 makes every button take an equal share of the row's width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		// The flag is true for every button except the first one added, so the margin separates
		// each button from the one before it.
		if(isFristOne)
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.content_adge);
		button.setLayoutParams(lp);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick");
				// Each button guards itself: the first tap makes it unclickable, and EnableClick
				// restores it after 2000 ms, so taps in between do not run the action twice.
				if (v.isClickable()) {
					Log.d(TAG, "v.isClickable()");
					v.setClickable(false);
					v.postDelayed(new EnableClick(new WeakReference<View>(v)), 2000);
					// Passes -1 as the position because this order is not shown inside a list.
					orderAction.execute(v, -1);
				}
				
			}
		});
		return button;
		
	}
	/**
	 * 设置抬头标题
	 * @param titleTextResID 要显示的文字的ResourceID
	 */
	public void setNaviTitle(int titleTextResID){
		// Only a positive resource id is used; 0, the intent default, falls back to the title
		// looked up by order type.
		if(titleTextResID > 0){
			navigationBarView.setTitle(titleTextResID);
		}else{
			StringBuilder sb = new StringBuilder();
			String orderType = getOrderType();
			if(orderType != null){
				sb.append(OrderFactory.ORDER_TYPE_TITLE.get(orderType));
			}
			// When the order type is null, nothing is appended and the title is set to an empty
			// string.
			navigationBarView.setTitle(sb.toString());
		}
	}
	


	@Override
	public void preExecute() {
		
	}
	@Override
	public void onCancelOrderResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {
		// Any non-zero result code leaves the current order and buttons as they are.
		if(resultCode == 0)
		{
			mOrder = target;
			addActionButtons();
			updateOrderInfoView();
		}
	}
	@Override
	public void onDeleteOrderResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {

		if(resultCode == 0)
		{
			// After a successful delete, the screen either just closes or, with CLEAR_TOP, returns
			// to an existing instance of the named list activity and closes the activities above
			// it.
			Class<?> activityToReturn = getActivityToReturn();
			if(activityToReturn == null)
				finish();
			else{
				Intent toList = new Intent(this, activityToReturn);
				toList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toList);
			}
				
		}
	}
	@Override
	public void onFaceToFaceChargeResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {
		if(resultCode == 0)
		{
			mOrder = target;
			addActionButtons();
			updateOrderInfoView();
		}
		
	}
	
	@Override
	public void onSpecifyServicePersonalChargeResult(IOrderInfo target,
			int resultCode, View targetView, int orderPositionInParent) {
		if(resultCode == 0)
		{
			mOrder = target;
			addActionButtons();
			updateOrderInfoView();
		}
	}
	
	@Override
	public void onApplyCancelResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {
		if(resultCode == 0)
		{
			mOrder = target;
			addActionButtons();
			updateOrderInfoView();
		}
	}
	@Override
	public void postExecute(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_APPLY_CANCEL:	//申请取消订单的返回结果
			// Passes the current order with no target view and position -1; only RESULT_OK (the
			// request was accepted) counts as success (0), a plain back as failure.
			onApplyCancelResult(mOrder, resultCode == RESULT_OK ? 0 : -1, null, -1);
			break;
		}
	}
	
	/**
	 * Holds the view only weakly, so the 2-second delayed task does not keep a destroyed screen's
	 * button in memory.
	 */
	private class EnableClick implements Runnable{
		public EnableClick(WeakReference<View> viewRef) {
			this.viewRef = viewRef;
		}
		
		WeakReference<View> viewRef;
		
		@Override
		public void run() {
			if (viewRef != null) {
				View v = viewRef.get();
				if (v != null) {
					Log.d(TAG, "v.setClickable(true);");
					v.setClickable(true);
				}
			}
		}
	}
	
	private IRestApiListener<SharedInfo.Response> mSharedInfoListener = new IRestApiListener<SharedInfo.Response>(){

		@Override
		public void onFailure(int statusCode, Throwable throwable, SharedInfo.Response response) {
			// Any failure disables sharing, even if an earlier reply had enabled it.
			navigationBarView.getEditBtn().setEnabled(false);
		}

		@Override
		public void onSuccess(int statusCode, SharedInfo.Response response) {
			// mSharedInfo is replaced only on a successful reply; an unsuccessful one disables the
			// button but keeps the earlier info.
			if (response != null && response.isSuccess()) {
				mSharedInfo = response.getResult();
				
				if(mSharedInfo != null){
					// Status 0 enables sharing only when there is non-empty content, and 1 or 2
					// disable it; any other status leaves the button as it was.
					switch (mSharedInfo.shared_status) {
					case 0:
						navigationBarView.getEditBtn().setEnabled(StringUtils.isNotEmpty(mSharedInfo.shared_content));
						break;
					case 1:
					case 2:
						navigationBarView.getEditBtn().setEnabled(false);
						break;
					}					
				}
			} else {
				navigationBarView.getEditBtn().setEnabled(false);
			}
		}
	};
}
