/*
 * Adapts a violation-payment order for list display, using its own status table and a single
 * content row for the violation content.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListViolationPayOrderInfo extends ListOrder {

	private static final long serialVersionUID = -1244839378526656026L;
	/**
	 * Here 20 means paid and 65 means completed. Codes 45, 50 and 66 from the service tables are
	 * absent, so they give null labels.
	 */
	public static final SparseArray<String> VIOLATION_PAY_ORDER_STATUS_NAME_MAP = new SparseArray<String>(){{
		put(0,"已取消");
		put(10,"待付款");
		put(65,"已完成");
		put(41," 待评价");
		put(20,"已付款");
		put(5,"议价中");
		put(48,"拒绝取消订单");
	}};
	public ListViolationPayOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo,
			OrderFactory.ORDER_STATE_PLACE where,
			IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfo, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return VIOLATION_PAY_ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {
		addContent("违章内容：", getGeneralServiceContent());
	}
}
