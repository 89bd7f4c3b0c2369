/*
 * Holds one order record from the order list response and serves it through the order-info
 * interface for list rows. On construction, and again through setup or setOrderState, it picks a
 * state factory by order type and place. It then builds an order state from the current status
 * code and the subclass's label for it. Subclasses supply the status table and the row contents.
 * Row contents are filled lazily on the first getContents call. createOrderInfo chooses the
 * subclass from the record's order_type. The createTest methods build fixed sample records and
 * orders.
 */
package com.prirotra.ycm.data.order;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.MyAllOrderList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.interfaces.IOrderStateFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Getters that a list record cannot answer throw UnsupportedOperationException, so callers must
 * only use those a subclass overrides or that read mOrderInfo.
 */
public abstract class  ListOrder implements IOrderInfo, Serializable {
	private static final long serialVersionUID = -7576909835086500891L;

	private static final String TAG = "ListItemOrder";
	
	/**
	 * The one record shared by all getters. setOrderState writes into it, so the new status is
	 * seen everywhere.
	 */
	protected MyAllOrderList.OrderAllInfoResult.OrderAllInfo mOrderInfo;
	protected IOrderStateFactory orderStateFactory;
	protected IOrderState orderState;
	/**
	 * Stays null until getContents or addContent first runs.
	 */
	protected HashMap<String, String> contents;

	/**
	 * The calls to getOrderType and getStatusName run before the subclass constructor body, so
	 * subclasses may use only static data in those methods. A null orderInfo throws here.
	 */
	public ListOrder(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo,OrderFactory.ORDER_STATE_PLACE where,IOrderAction.IOrderActionListener orderActionListener) {
		mOrderInfo = orderInfo;
		orderStateFactory =OrderFactory.getOrderStateFactory(getOrderType(),where);
		orderState = orderStateFactory.createOrderState(this,getStatusName(getOrderStatus()), getOrderStatus(),orderActionListener);
	}

	@Override
	public abstract String getStatusName(int statusCode);

	@Override
	public HashMap<String, String> getContents() {
		// The map is built once. If addContents adds nothing, contents stays null and null is
		// returned.
		if (contents == null) 
			addContents();
		
		return contents;
	}

	protected abstract void addContents();

	/**
	 * Returns this so subclasses can chain calls. A repeated key replaces the earlier value.
	 */
	protected ListOrder addContent(String key,String value) {
		if (contents == null) contents = new HashMap<String, String>();
		contents.put(key, value);
		return this;
	}
	@Override
	public IOrderState getOrderState(){
		return orderState;
	}
	/**
	 * Replaces both the factory and the state for another place or listener, using the current
	 * status. Cached contents are left as they are.
	 */
	public void setup(OrderFactory.ORDER_STATE_PLACE whereToUse,IOrderAction.IOrderActionListener orderActionListener){
		orderStateFactory = OrderFactory.getOrderStateFactory(getOrderType(), whereToUse);
		orderState = orderStateFactory.createOrderState(this,getStatusName(getOrderStatus()), getOrderStatus(),orderActionListener);
	}

	@Override
	public long getOrderID() {
		return mOrderInfo.of_id;
	}

	@Override
	public long getGoodsID() {
		return mOrderInfo.goods_id;
	}

	@Override
	public String getOrderNo() {
		return mOrderInfo.order_id;
	}

	@Override
	public String getOrderType() {
		return mOrderInfo.order_type;
	}

	@Override
	public String getAddTime() {
		String timeString =  mOrderInfo.addTime;
		try {
		// If parsing throws, the raw addTime string is returned unchanged.
		timeString = Utils.parseDateFromLongString(timeString);
		}catch(Exception ex){
			// keep the raw string when it cannot be parsed
		}
		return timeString;
	}

	@Override
	public int getOrderStatus() {
		return mOrderInfo.order_status;
	}

	@Override
	public void setOrderState(int state,IOrderAction.IOrderActionListener orderActionListener) {
		// The status is stored first so that getStatusName(getOrderStatus()) below reads the new
		// code. The factory chosen earlier is kept.
		mOrderInfo.order_status=state;
		orderState = orderStateFactory.createOrderState(this,getStatusName(getOrderStatus()), getOrderStatus(),orderActionListener);
	}

	@Override
	public boolean isRated() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCarName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCarNumber() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getContact() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getMobile() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAddress() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTime() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTimeDuration() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getEvaluationScore() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getEvaluationContent() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Double getTotalPrice() {
		return mOrderInfo.totalPrice;
	}

	@Override
	public boolean isToPay() {
		// True only when the status equals the to-pay constant.
		return getOrderStatus() == IOrderState.CODE_ORDER_TO_PAY;
	}

	@Override
	public boolean isViolationPayType() {
		// The literal is the receiver-less side here, so a null order_type throws
		// NullPointerException.
		return getOrderType().equals("illegal_payment");
	}

	@Override
	public Map<String, Object> getMap() {
		return Utils.objectToMap(mOrderInfo);
	}

	@Override
	public String getOrderTypeName() {
		return OrderFactory.ORDER_TYPE_NAME_MAP.get(getOrderType());
	}

	@Override
	public double getCoinTotalPrice() {
		return mOrderInfo.coin_totalPrice;
	}

	@Override
	public List<CouponList.CouponListInfoResult.CouponListInfo> getCouponList() {
		return mOrderInfo.coupon_list;
	}

	@Override
	public String getGeneralServiceContent() {
		return mOrderInfo.order_content;
	}

	@Override
	public String getWaiterPhoto() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getWaiterMobile() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getWaiterTrueName() {
		return mOrderInfo.true_name;
	}

	/**
	 * Dispatches on order_type and always builds with the list place. For example,
	 * "to_door_append_service" and "to_door_service" both give the at-home class. Four insurance
	 * type strings share one class. An unmatched type returns null, and a null order_type throws.
	 */
	public static IOrderInfo createOrderInfo(MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderAllInfo,IOrderAction.IOrderActionListener listener){
		IOrderInfo order = null;
		if(orderAllInfo.order_type.equals("auto_insurance_new") || orderAllInfo.order_type.equals("auto_insurance_old") ||
				orderAllInfo.order_type.equals("insurance_old")|| orderAllInfo.order_type.equals("insurance_new")){
			order =  new ListInsurSaleOrderInfo(orderAllInfo,OrderFactory.ORDER_STATE_PLACE.LIST,listener);
		}else if(orderAllInfo.order_type.equals("to_door_insurance")){
			order =  new ListInsuranceReservasionOrderInfo(orderAllInfo, OrderFactory.ORDER_STATE_PLACE.LIST,listener);
		}else if(orderAllInfo.order_type.equals("to_door_append_service")||orderAllInfo.order_type.equals("to_door_service")){
			order = new ListMaintnHomeReservasionOrderInfo(orderAllInfo, OrderFactory.ORDER_STATE_PLACE.LIST, listener);
		}else if(orderAllInfo.order_type.equals("to_store_service")){
			order = new ListMaintenenceStoreReservasionOrderInfo(orderAllInfo, OrderFactory.ORDER_STATE_PLACE.LIST, listener);
		}else if(orderAllInfo.order_type.equals("onekey_rescue")){
			order = new ListOneKeyResqueOrderInfo(orderAllInfo, OrderFactory.ORDER_STATE_PLACE.LIST, listener); 
		}else if(orderAllInfo.order_type.equals("illegal_payment")){
			order = new ListViolationPayOrderInfo(orderAllInfo, OrderFactory.ORDER_STATE_PLACE.LIST, listener);
		}
		return order;
	}

	@Override
	public int getCarCoinUsed() {
		return mOrderInfo.car_coin_used;
	}

	@Override
	public String getPayMode() {
		return mOrderInfo.pay_mode;
	}

	@Override
	public Long getUsedCouponId() {
		return mOrderInfo.used_coupon_id;
	}

	@Override
	public String getUsedCouponName() {
		return mOrderInfo.used_coupon_name;
	}
	@Override
	public int getCarCoinsTotal() {
		throw new UnsupportedOperationException();
	}
	@Override
	public int getCarCoinsAvailable() {
		throw new UnsupportedOperationException();
	}
	@Override
	public double getRmbPayFee() {
		throw new UnsupportedOperationException();
	}
	/**
	 * Builds test order data.
	 */
	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestMaintenenceHomeOrderMap(int statusCode){
		// Every test builder starts from createTestBaseOrder and then sets only the content and
		// order_type. The order_type decides which subclass createOrderInfo would pick.
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		orderInfo.order_content = "基本保养";
		orderInfo.order_type = "to_door_service";
		return orderInfo;
	}
	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestAPPNDMaintenenceHomeOrderMap(int statusCode){
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		orderInfo.order_content = "基本保养";
		orderInfo.order_type = "to_door_append_service";
		return orderInfo;
	}

	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestMaintenenceStoreOrderMap(int statusCode){

		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		orderInfo.order_content = "基本保养";
		orderInfo.order_type = "to_store_service";
		return orderInfo;
	}
	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestInsuranceHomeOrderMap(int statusCode){
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		orderInfo.order_content = "交强险";
		orderInfo.order_type = "to_door_insurance";
		return orderInfo;
	}
	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestVialationPayOrderMap(int statusCode){
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		// The violation sample has empty content, so its single content row is blank.
		orderInfo.order_content = "";
		orderInfo.order_type = "illegal_payment";
		return orderInfo;
	}

	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestOneKeyResqueOrderMap(int statusCode){
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = createTestBaseOrder(statusCode);

		orderInfo.order_content = "拖车";
		orderInfo.order_type = "onekey_rescue";
		return orderInfo;
	}

	/**
	 * Fixed sample values are used apart from the status, which the caller passes. The total is
	 * 150, and both store_name and true_name are set so that the store and waiter rows have text.
	 */
	public static MyAllOrderList.OrderAllInfoResult.OrderAllInfo createTestBaseOrder(int statusCode){
		MyAllOrderList.OrderAllInfoResult.OrderAllInfo orderInfo = new MyAllOrderList.OrderAllInfoResult.OrderAllInfo();
		orderInfo.addTime = "2010/02/12 12:00";
		orderInfo.of_id = 0L;
		orderInfo.goods_id = 0L;
		orderInfo.order_status = statusCode;
		orderInfo.store_name="xxx";
		orderInfo.totalPrice=150d;
		orderInfo.true_name="xxx";
		orderInfo.order_id="124423";
		return orderInfo;
	}
	
	/**
	 * Unlike createOrderInfo, these test factories let the caller choose the place and the
	 * subclass directly.
	 */
	public static IOrderInfo createTestOrderMaintenenceHome(int statusCode,OrderFactory.ORDER_STATE_PLACE place,IOrderAction.IOrderActionListener listener){
		return new ListMaintnHomeReservasionOrderInfo(createTestMaintenenceHomeOrderMap(statusCode), place,listener);
	}


	public static IOrderInfo createTestOrderMaintenenceStore(int statusCode,OrderFactory.ORDER_STATE_PLACE place,IOrderAction.IOrderActionListener listener){
		return new ListMaintenenceStoreReservasionOrderInfo(createTestMaintenenceStoreOrderMap(statusCode), place,listener);
	}
	public static IOrderInfo createTestOrderInsuranceHome(int statusCode,OrderFactory.ORDER_STATE_PLACE place,IOrderAction.IOrderActionListener listener){
		return new ListInsuranceReservasionOrderInfo(createTestInsuranceHomeOrderMap(statusCode), place,listener);
	}
	public static IOrderInfo createTestOrderOneKeyResque(int statusCode,OrderFactory.ORDER_STATE_PLACE place,IOrderAction.IOrderActionListener listener){
		return new ListOneKeyResqueOrderInfo(createTestOneKeyResqueOrderMap(statusCode), place,listener);
	}
	public static IOrderInfo createTestOrderViolationPay(int statusCode,OrderFactory.ORDER_STATE_PLACE place,IOrderAction.IOrderActionListener listener){
		return new ListViolationPayOrderInfo(createTestVialationPayOrderMap(statusCode), place,listener);
	}
}
