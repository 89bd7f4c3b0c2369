/*
 * Turns IOrderInfo objects into OrderListItemView rows that are built in code rather than
 * inflated. Each bind strips what the reused row showed before, then fills in the icon, type name,
 * time, state, content pairs and total. It then adds one button per action of the order's current
 * state. setOrderInfoList only swaps the list reference, so a caller must call
 * notifyDataSetChanged afterwards for the list to redraw.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.view.OrderListItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能:订单列表的数据适配器
 */
public class OrderListAdapter extends BaseAdapter {

	List<IOrderInfo> mOrderInfos;

	Context mContext;

	public OrderListAdapter(List<IOrderInfo> arrayList, Context context) {
		mOrderInfos = arrayList;
		mContext = context;
	}

	public void setOrderInfoList(List<IOrderInfo> orderInfos) {
		mOrderInfos = orderInfos;
	}

	@Override
	public int getCount() {
		return mOrderInfos.size();
	}

	@Override
	public IOrderInfo getItem(int position) {
		return mOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListItemView view;
		ViewHolder vHolder;
		
		// Any recycled convertView is cast to OrderListItemView, so this adapter must supply every
		// row view itself.
		if (convertView == null) {
			view = new OrderListItemView(mContext);
			vHolder = new ViewHolder();
			vHolder.mServiceButtonsArea = view.getmServiceButtonsArea();
			vHolder.mServiceContentArea = view.getmServiceContentArea();
			view.setTag(vHolder);
		} else {
			view = (OrderListItemView) convertView;
			vHolder = (ViewHolder) view.getTag();
		}

		/*
		 * 复用视图时只保留第一个按钮，并清空订单内容
		 */
		if (vHolder.mServiceButtonsArea.getChildCount() > 1) {
			vHolder.mServiceButtonsArea.removeViews(1,
					vHolder.mServiceButtonsArea.getChildCount() - 1);
		}
		vHolder.mServiceContentArea.removeAllViews();
 
		IOrderInfo mOrderInfo = getItem(position);
		view.setOrderIcon(mOrderInfo.getOrderType());
		view.setOrderType(mOrderInfo.getOrderTypeName());
		view.setOrderTime(mOrderInfo.getAddTime());
		Log.d("test",String.format("type:%s orderStatus:%d",mOrderInfo.getOrderType(),mOrderInfo.getOrderStatus()));
		// An order without a known state shows "状态未知" and, per the check below, gets no action
		// buttons.
		if(mOrderInfo.getOrderState()==null){
			Log.e("status",String.format("type:%s orderStatus:%d",mOrderInfo.getOrderType(),mOrderInfo.getOrderStatus()));
			view.setOrderState("状态未知");
		} else {
			view.setOrderState(mOrderInfo.getOrderState().getName());
		}
		HashMap<String, String> orderContents = mOrderInfo.getContents();
		// Entries come from a HashMap, so the order of the content lines is not guaranteed. Every
		// entry except the first is passed true for the last argument.
		Set<Map.Entry<String, String>> set = orderContents.entrySet();
		boolean first = true;
		for (Map.Entry<String, String> string : set) {
			view.addOrderContent(mContext, string.getKey(), string.getValue(),
					!first);
			first = false;
		}
		view.setOrderSum(mOrderInfo.getTotalPrice());

		IOrderState orderState = mOrderInfo.getOrderState();
		boolean isLast;
		if (orderState != null) {
			List<IOrderAction> actionsState=orderState.getOrderActions();
			//按倒序添加按钮
			for (int i = actionsState.size() - 1; i >= 0; --i) {
				isLast = i == 0;
				view.addButton(mContext, actionsState.get(i).getName(), isLast,
						actionsState.get(i), position);
			}
		}

		return view;
	}
	
	/**
	 * Caches the two containers that each bind clears and refills.
	 */
	public static class ViewHolder {
		LinearLayout mServiceButtonsArea;
		LinearLayout mServiceContentArea;
	}
}
