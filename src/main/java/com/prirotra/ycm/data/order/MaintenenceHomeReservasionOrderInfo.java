/*
 * Exposes an at-home service order for detail display, reading fields by key from the map held by
 * DetailOrder. It shares the status table of the list version. It differs in taking the goods
 * name, content URL, ship address, ship price and invoice title from the map, and in deriving the
 * goods price. The content rows pair the formatted waiter name with the goods name.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.data.order.interfaces.IMaintainceHomeReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.util.Map;

public class MaintenenceHomeReservasionOrderInfo extends DetailOrder implements IMaintainceHomeReservasionOrderInfo {
	private static final long serialVersionUID = -1244839378526656026L;
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>(){{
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
	public MaintenenceHomeReservasionOrderInfo(Map<String, Object> orderInfoMap,	OrderFactory.ORDER_STATE_PLACE where,IOrderAction.IOrderActionListener orderActionListener) {
		super(orderInfoMap, where, orderActionListener);
	}
	@Override
	public String getGoodsName() {
		// The cast gives null when the key is absent, and throws ClassCastException if the stored
		// value is not a String.
		return (String)orderInfoMap.get("goods_name");
	}
	@Override
	public String getServiceContentUrl() {
		return (String)orderInfoMap.get("url");
	}
	
	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}
	/**
	 * No result carries goods_price, so the service fee is the total less the postage, as the
	 * order was priced.
	 */
	@Override
	public double getGoodsPrice(){
		// For example, a total of 150 with a ship_price of 20 gives 130. Any failure in
		// getShipPrice propagates from here.
		return getTotalPrice() - getShipPrice();
	}
	@Override
	public String getShipAddress(){
		return (String)this.orderInfoMap.get("ship_address");
	}
	/**
	 * A missing ship_price throws rather than giving zero.
	 */
	@Override
	public double getShipPrice(){
		// Unboxing requires a Double, so a value stored as another number type throws
		// ClassCastException.
		return (Double)orderInfoMap.get("ship_price");
	}
	@Override
	public String getInvoiceTitle(){
		return (String)orderInfoMap.get("invoice_title");
	}
	
	@Override
	protected void addContents() {
		// Uses goods_name from the map, where the list version uses the order content.
		addContent("服务兵：", Utils.getDisplayWaiterName(getWaiterTrueName()))
		.addContent("服务类型:", getGoodsName());
	}
	
}
