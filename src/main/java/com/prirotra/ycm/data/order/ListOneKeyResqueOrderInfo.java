/*
 * Adapts a one-key rescue order for list display, with a three-entry status table and a single
 * content row holding the rescue content.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListOneKeyResqueOrderInfo extends ListOrder {

	private static final long serialVersionUID = -1244839378526656026L;

	/**
	 * Only cancelled, rated and to-be-rated are listed. Any other status, such as 10, yields a
	 * null label for the order state.
	 */
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>(){{
		put(0,"已取消");
		put(50,"已评价");
		put(41," 待评价");
	}};

	public ListOneKeyResqueOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo,
			OrderFactory.ORDER_STATE_PLACE where,
			IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfo, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {
		addContent("救援内容：", getGeneralServiceContent());
	}
	
}
