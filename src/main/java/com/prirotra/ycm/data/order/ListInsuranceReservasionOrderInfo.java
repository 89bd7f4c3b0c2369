/*
 * Represents an insurance reservation in list form, showing the waiter's display name from the
 * list record's true_name and the general service text.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListInsuranceReservasionOrderInfo extends ListOrder {
	private static final long serialVersionUID = -1244839378526656026L;
	/**
	 * Covers only four status codes; any other code gives null from getStatusName.
	 */
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>()
	{
	{
		put(0, "已取消");
		put(50, "已评价");
		put(41, " 待评价");
		put(21, "待服务");
	}
	};
	
	public ListInsuranceReservasionOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo, OrderFactory.ORDER_STATE_PLACE where, IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfo, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {
		addContent("服务兵：", Utils.getDisplayWaiterName(mOrderInfo.true_name));
		addContent("服务内容:",getGeneralServiceContent());		
	}
	
	@Override
	public Double getTotalPrice()
	{
		return null;
	}
}
