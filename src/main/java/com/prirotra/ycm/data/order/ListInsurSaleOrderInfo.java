/*
 * Represents an insurance sale order in list form; its status table adds bargaining and
 * cancellation-request codes, and its content is a single entry holding getGeneralServiceContent.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListInsurSaleOrderInfo extends ListOrder
{
	private static final long serialVersionUID = -1244839378526656026L;
	/**
	 * Unlisted status codes map to null through SparseArray.get; codes 41 and 42 share one name,
	 * as do 6, 20 and 21.
	 */
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>()
	{
		{
			put(0, "已取消");
			put(10, "待付款");
			put(50, "已评价");
			put(41, " 待评价");
			put(42, " 待评价");
			put(21, "待服务");
			put(6, "待服务");
			put(20, "待服务");
			put(5, "议价中");
			put(45, "申请取消订单中");
			put(48, "拒绝取消订单");
			put(66, "人工服务");
		}
	};
	
	public ListInsurSaleOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo, OrderFactory.ORDER_STATE_PLACE where, IOrderAction.IOrderActionListener orderActionListener)
	{
		super(orderInfo, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {
		addContent("车险内容：", getGeneralServiceContent());
	}	
}
