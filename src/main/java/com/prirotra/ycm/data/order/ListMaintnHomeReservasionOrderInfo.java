/*
 * Adapts one at-home service order record from the order list response into list-row data. Status
 * codes map to labels through a fixed table. Row content is the formatted waiter name plus the
 * service content, built lazily by the base class. The goods price is the whole order total. Ship
 * address, ship price, invoice title and content URL throw UnsupportedOperationException.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IMaintainceHomeReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListMaintnHomeReservasionOrderInfo extends ListOrder implements IMaintainceHomeReservasionOrderInfo {

	private static final long serialVersionUID = -1244839378526656026L;

	/**
	 * This table has one more code than the store-visit table: 42 shares the label of 41, and 20
	 * and 21 share a label. Unlisted codes give null.
	 */
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>(){{
		put(0,"已取消");
		put(10,"待付款");
		put(50,"已评价");
		put(41," 待评价");
		put(42," 待评价");
		put(21,"待服务");
		put(20,"待服务");
		put(5,"议价中");
		put(45,"申请取消订单中");
		put(48,"拒绝取消订单");
		put(66,"人工服务");
	}};
	public ListMaintnHomeReservasionOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo,
			OrderFactory.ORDER_STATE_PLACE where,
			IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfo,where,orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}
	@Override
	protected void addContents() {
		// The raw true_name goes through Utils.getDisplayWaiterName rather than being shown as
		// stored.
		addContent("服务兵：",Utils.getDisplayWaiterName(getWaiterTrueName()))
		.addContent("服务类型:", getGeneralServiceContent());
	}

	@Override
	public double getGoodsPrice() {
		return mOrderInfo.totalPrice;
	}

	@Override
	public String getShipAddress() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getShipPrice() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getInvoiceTitle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGoodsName() {
		return getGeneralServiceContent();
	}

	@Override
	public String getServiceContentUrl() {
		throw new UnsupportedOperationException();
	}

}
