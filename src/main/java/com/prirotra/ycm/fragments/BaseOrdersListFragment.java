/*
 * Shared base for order list screens: it fetches a category's orders from the web API whenever the
 * fragment resumes or the list is refreshed. The orders are converted into IOrderInfo objects in
 * mAllOrderInfo, and the outcome reaches subclasses through abstract hooks. Subclasses own the
 * list views and adapters, while this class handles item clicks by opening the detail Activity
 * mapped to each order's type. Order actions report back through the IOrderActionListener
 * callbacks, which do nothing here except onApplyCancelResult. onCreate must run before any fetch
 * because it creates the list.
 */
package com.prirotra.ycm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.SerializableMap;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.ListOrder;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrdersListFragment extends Fragment implements AdapterView.OnItemClickListener,
		IOrderAction.IOrderActionListener, AutoListView.OnRefreshListener {
	
	public boolean TEST = false;
	
	/**
	 * Holds the latest request; getAllOrders cancels it before starting another.
	 */
	private MyAllOrderList allOrderListRequest;
	
	/**
	 * Filled only by setupOrderInfos; subclasses read it, patch it and bind their adapters to it.
	 */
	protected List<IOrderInfo> mAllOrderInfo;
	
	protected static final String ARGS_KEY_ORDER_CATEGORY = "order_category";
	
	protected static final String ARGS_KEY_ORDER_STATUS = "order_status";

	protected static final String FRAGMENT_TAG_ALL = "all";

	protected static final String FRAGMENT_TAG_TO_PAY = "to_pay";

	protected static final String FRAGMENT_TAG_TO_RATE = "to_rate";

	protected static final String FRAGMENT_TAG_RATED = "rated";

	protected static final String FRAGMENT_TAG_BARGAIN = "bargain";

	public BaseOrdersListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAllOrderInfo = new ArrayList<IOrderInfo>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, so coming back from another Activity reloads the list.
		getAllOrders();
	}

	protected abstract void onOrdersObtained();

	protected abstract void onNoOrders();
	
	protected abstract void onOrdersObtainFail();

	protected abstract IOrderInfo getClickedOrderItem(int position);
	
	protected abstract void notifyDatasetchanged();

	@Override
	public void onCancelOrderResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {

	}

	@Override
	public void onDeleteOrderResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {

	}

	@Override
	public void onFaceToFaceChargeResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {

	}

	@Override
	public void preExecute() {

	}

	@Override
	public void postExecute(IOrderInfo orderInfo, int actionResultCode, View targetView,
			int orderPositionInParent) {

	}

	@Override
	public void onApplyCancelResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {
		// Only this callback is handled in the base: it ignores the result code and just asks the
		// subclass to redraw.
		notifyDatasetchanged();
	}

	@Override
	public void onSpecifyServicePersonalChargeResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IOrderInfo order = getClickedOrderItem(position);
		// The order type is the key into three OrderFactory maps: the Activity class to open, the
		// title resource, and an extra-info string resource id. Only extra-info values above 0 are
		// resolved with getString and sent.
		Intent intent = new Intent(getActivity(), OrderFactory.ORDER_TYPE_CLASS.get(order
				.getOrderType()));
		intent.putExtra("titleRes", OrderFactory.ORDER_TYPE_TITLE.get(order.getOrderType()));
		if (OrderFactory.ORDER_TYPE_EXTRA_INFO.get(order.getOrderType()) > 0) {
			intent.putExtra("extra_info",
					getString(OrderFactory.ORDER_TYPE_EXTRA_INFO.get(order.getOrderType())));
		}
		// Violation-payment orders also get the customer-service flag and TYPE 1.
		if(order.isViolationPayType()){
			intent.putExtra("call_customer_service", true);
			intent.putExtra("TYPE", 1);
		}
		// The order data reaches the Activity as a SerializableMap wrapping the order's map.
		intent.putExtra("order_info_map", new SerializableMap(order.getMap()));
		intent.putExtra("addFinishButton", false);
		intent.putExtra("refetch", true);
		startActivity(intent);
	}
	
	protected void getAllOrders() {
		// Needs the category argument set by the subclass newInstance methods; otherwise
		// getArguments is null.
		String orderCategory = getArguments().getString(ARGS_KEY_ORDER_CATEGORY);
		if (null == allOrderListRequest) {
			allOrderListRequest = new MyAllOrderList(orderCategory, null);
		} else {
			allOrderListRequest.cancelRequests();
			allOrderListRequest = new MyAllOrderList(orderCategory, null);
		}
		allOrderListRequest.asyncRequest(getActivity(),
				new IRestApiListener<MyAllOrderList.Response>() {

					@Override
					public void onFailure(int statusCode, Throwable throwable, MyAllOrderList.Response response) {
						// A transport failure and an API-level failure (isSuccess false) take the
						// same path: a fixed failure message through showWebApiMessage, then
						// onOrdersObtainFail.
						Utils.showWebApiMessage(getActivity(), response, "获取订单列表失败");
						onOrdersObtainFail();
					}

					@Override
					public void onSuccess(int statusCode, MyAllOrderList.Response response) {
						if (response.isSuccess()) {
							if (response.getResult() != null && response.getResult().list != null) {
								setupOrderInfos(response.getResult().list);
								// For an empty list, both onNoOrders and onOrdersObtained run, and
								// the list is emptied.
								if(response.getResult().list.size()==0){
									onNoOrders();
								}
								onOrdersObtained();
							}else{
								// With no result or a null list, only onNoOrders runs, and
								// mAllOrderInfo keeps its previous contents because
								// setupOrderInfos is not called.
								onNoOrders();
							}
						} else {
							Utils.showWebApiMessage(getActivity(), response, "获取订单列表失败");
							onOrdersObtainFail();
						}
					}
				});
	}
	
	protected void setupOrderInfos(List<com.prirotra.ycm.common.webapi.MyAllOrderList.OrderAllInfoResult.OrderAllInfo> list) {
		// Null or empty input leaves no orders.
		mAllOrderInfo.clear();
		if (null == list || list.size() <= 0) {
			return;
		}
		for (com.prirotra.ycm.common.webapi.MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo : list) {
			// Null entries are skipped, as are entries for which ListOrder.createOrderInfo returns
			// null, so the list never holds null. The fragment itself is passed as each order's
			// action listener.
			if (null == orderInfo) {
				continue;
			}
			IOrderInfo info = ListOrder.createOrderInfo(orderInfo, this);
			if (null != info) {
				mAllOrderInfo.add(info);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		getAllOrders();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 9 with RESULT_OK and an "orderid" extra sets that order's state to 45
		// locally. It then notifies with position -1, because no list row is involved.
		case RequestCode.REQUEST_CODE_APPLY_CANCEL:
			if (Activity.RESULT_OK == resultCode && data != null) {
				// A missing extra yields ID 0, which findOrder then searches for like any other
				// ID.
				long orderId = data.getLongExtra("orderid", 0);
				IOrderInfo orderInfo = findOrder(orderId);
				if (orderInfo != null) {
					orderInfo.setOrderState(IOrderState.CODE_ORDER_CANCELING, this);
					onApplyCancelResult(orderInfo, resultCode, null, -1);
				}
			}
			break;
		}
	}
	
	/**
	 * A linear scan that returns the first order with a matching ID, or null when none matches.
	 */
	protected IOrderInfo findOrder(long orderID) {
		IOrderInfo orderInfo = null;
		for (IOrderInfo info : mAllOrderInfo) {
			if (info.getOrderID() == orderID) {
				orderInfo = info;
				break;
			}
		}
		return orderInfo;
	}
}
