/*
 * Displays the full order list from BaseOrdersListFragment in a pull-to-refresh AutoListView. The
 * base class fetches orders on resume and on refresh, fills the shared mAllOrderInfo list, and
 * then calls the hooks here. Those hooks set the list view's result size, end the refresh and
 * notify the adapter. Order-action callbacks with result code 0 patch mAllOrderInfo in place
 * before notifying.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.OrderListAdapter;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.AutoListView;

public class AllOrdersListFragment extends BaseOrdersListFragment {

	private AutoListView listViewAll;

	OrderListAdapter mAdapterAll;

	public static AllOrdersListFragment newInstance(String orderCategory) {
		Bundle args = new Bundle();
		args.putString(ARGS_KEY_ORDER_CATEGORY, orderCategory);
		AllOrdersListFragment f = new AllOrdersListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listViewAll = (AutoListView) inflater.inflate(R.layout.list_view_all_orders_list, container, false);
		// The base class implements the refresh callback, so a pull-down re-runs getAllOrders.
		listViewAll.setOnRefreshListener(this);
		// mAllOrderInfo already exists here because the base onCreate, which creates it, runs
		// before onCreateView.
		mAdapterAll = new OrderListAdapter(mAllOrderInfo, getActivity());
		listViewAll.setItemsCanFocus(false);
		listViewAll.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listViewAll.setFocusable(true);
		listViewAll.setFocusableInTouchMode(true);
		listViewAll.setOnItemClickListener(this);
		listViewAll.setLoadEnable(false);
		listViewAll.setAdapter(mAdapterAll);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listViewAll.getLayoutParams();
		// If the inflated view has no layout params, a MATCH_PARENT pair is used instead; either
		// way all margins are then set to zero.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		lp.setMargins(0, 0, 0, 0);
		listViewAll.setLayoutParams(lp);

		return listViewAll;
	}

	@Override
	protected IOrderInfo getClickedOrderItem(int position) {
		// Reads through the list's adapter, using the position that onItemClick received.
		return (IOrderInfo)listViewAll.getAdapter().getItem(position);
	}

	@Override
	protected void onOrdersObtained() {
		listViewAll.setResultSize(mAllOrderInfo.size());
		listViewAll.onRefreshComplete();
		mAdapterAll.notifyDataSetChanged();
	}

	@Override
	protected void onOrdersObtainFail() {
		// On failure the previous orders stay in mAllOrderInfo and the adapter is not notified;
		// only the result size is reset to 0.
		listViewAll.setResultSize(0);
		listViewAll.onRefreshComplete();
	}

	@Override
	protected void onNoOrders() {

	}

	@Override
	public void onCancelOrderResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {
		if (resultCode == 0) {
			mAllOrderInfo.set(orderPositionInParent, target);
			mAdapterAll.notifyDataSetChanged();
		}
	}

	@Override
	public void onDeleteOrderResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {
		if (resultCode == 0) {
			// Removal goes by order ID rather than row position. Because findOrder returns an
			// IOrderInfo, the remove(Object) overload is used. If no order matches, null is passed
			// and nothing is removed, since setupOrderInfos never adds null entries.
			mAllOrderInfo.remove(findOrder(target.getOrderID()));
			mAdapterAll.notifyDataSetChanged();
		}
	}

	@Override
	public void onFaceToFaceChargeResult(IOrderInfo target, int resultCode, View targetView,
			int orderPositionInParent) {
		if (resultCode == 0) {
			mAllOrderInfo.set(orderPositionInParent, target);
			mAdapterAll.notifyDataSetChanged();
		}
	}

	@Override
	public void onSpecifyServicePersonalChargeResult(IOrderInfo target, int resultCode,
			View targetView, int orderPositionInParent) {
		if (resultCode == 0) {
			mAllOrderInfo.set(orderPositionInParent, target);
			mAdapterAll.notifyDataSetChanged();
		}
	}

	@Override
	protected void notifyDatasetchanged() {
		mAdapterAll.notifyDataSetChanged();
	}
}
