/*
 * Adapts one store-visit service order record from the order list response into list-row data.
 * Status codes are turned into display labels through a fixed table, and the row content is two
 * entries, the store name and the order's service content, built on first request by the base
 * class. The store name and goods name come straight from the record. Logo, address, telephone and
 * content URL have no data here and throw UnsupportedOperationException.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IMaintainceStoreReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

public class ListMaintenenceStoreReservasionOrderInfo extends ListOrder implements IMaintainceStoreReservasionOrderInfo {
	private static final long serialVersionUID = -1244839378526656026L;

	/**
	 * Codes 20 and 21 share one label. SparseArray.get returns null for any code not listed, so an
	 * unlisted status gives the order state a null label.
	 */
	public static final SparseArray<String> STATUS_NAME_MAP = new SparseArray<String>(){{
		put(0,"已取消");
		put(10,"待付款");
		put(50,"已评价");
		put(41," 待评价");
		put(21,"待服务");
		put(20,"待服务");
		put(5,"议价中");
		put(45,"申请取消订单中");
		put(48,"拒绝取消订单");
		put(66,"人工服务");
	}};

	/**
	 * ListOrder's constructor calls getStatusName before this body runs, which works only because
	 * the table is static and already filled.
	 */
	public ListMaintenenceStoreReservasionOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo,
			OrderFactory.ORDER_STATE_PLACE where,
			IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfo, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {
		// addContent returns the order itself, so entries chain. HashMap keeps no insertion order,
		// so this call order does not fix the display order.
		addContent("店铺：", mOrderInfo.store_name)
		.addContent("服务类型:", getGeneralServiceContent());
	}

	@Override
	public String getStoreName() {
		return mOrderInfo.store_name;
	}

	@Override
	public String getStoreLogo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStoreAddress() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStoreTelephone() {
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
