/*
 * Wraps an order held as a string-keyed map of raw values and reads typed fields from it for the
 * order display interfaces. The constructor stores the map, logs each entry, then asks
 * OrderFactory for a state factory matching the order type and place of use, and builds the
 * current state object from the status code and the subclass's status name. Subclasses supply
 * getStatusName and addContents, and getContents fills a label-to-text map lazily through
 * addContent. setOrderState and setup rebuild the state object after the status or place changes,
 * and the static helpers build sample maps for each order type.
 */
package com.prirotra.ycm.data.order;

import android.util.Log;

import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderState;
import com.prirotra.ycm.data.order.interfaces.IOrderStateFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DetailOrder implements IOrderInfo
{
	private static final String TAG = "ListItemOrder";
	
	private static final long serialVersionUID = -7576909835086500891L;
	
	/**
	 * Keys for payment fields stored in the same map; the getters below read them back with
	 * defaults of 0 or null when absent.
	 */
	public static final String MAP_KEY_PAY_MODE = "pay_mode";
	public static final String MAP_KEY_USED_COUPON_ID = "used_coupon_id";
	public static final String MAP_KEY_USED_COUPON_NAME = "used_coupon_name";
	public static final String MAP_KEY_CAR_COINS_TOTAL = "car_coin_total";
	public static final String MAP_KEY_CAR_COINS_AVAILABLE = "car_coin_available";
	public static final String MAP_KEY_CAR_COIN_USED = "car_coin_used";
	public static final String MAP_KEY_RMB_PAY_FEE = "rmb_pay_fee";
	
	/**
	 * Backing store for every getter; the constructor keeps the caller's map itself, so writes
	 * through getMap or setOrderState are seen by all readers.
	 */
	protected Map<String,Object> orderInfoMap;
	/**
	 * Stays null until the first addContent call, which getContents triggers through addContents.
	 */
	protected HashMap<String,String> contents;	
	protected IOrderState orderState;
	protected IOrderStateFactory orderStateFactory;

	public DetailOrder(Map<String,Object> info, OrderFactory.ORDER_STATE_PLACE where,  IOrderAction.IOrderActionListener orderActionListener) {
		
		// Assigned before anything else because getOrderType and getStatusName below read from it.
		this.orderInfoMap = info;
		printOrderMap(info);
		
		orderStateFactory = OrderFactory.getOrderStateFactory(getOrderType(), where);
		// An unrecognised order type only logs an error and leaves orderState null, so
		// getOrderState then returns null.
		if (orderStateFactory == null) {
			Log.e(TAG, "订单类型不正确：" + getOrderType());
		}
		else {
			// getOrderStatus unboxes the Integer under order_status, so the map must hold that key
			// or construction throws.
			orderState = orderStateFactory.createOrderState(this, this.getStatusName(this.getOrderStatus()),getOrderStatus(),orderActionListener);
		}		
	}
	
	private void printOrderMap(Map<String,Object> map) {
		Set<Map.Entry<String, Object>> set = map.entrySet();
		Iterator<Map.Entry<String, Object>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			Log.d(TAG, String.format("key:%s value:%s", entry.getKey(), entry.getValue() == null ? "null":entry.getValue().toString()));
		}
	}
	protected abstract void addContents();

	@Override
	public HashMap<String, String> getContents() {
		
		// If addContents adds nothing, contents stays null, so the next call runs addContents
		// again and null is returned.
		if (contents == null) {			
			addContents();			
		}
		
		return contents;
	}
	
	/**
	 * Returns this so subclasses can chain calls; a repeated key overwrites the earlier value.
	 */
	protected DetailOrder addContent(String key, String value) {		
		if (this.contents == null) {
			contents = new HashMap<String, String>();
		}
		
		contents.put(key,value);
		
		return this;
	}

	@Override
	public boolean isRated() {
		// A missing score reads as -1 and the sample maps store -1.0, so both count as not rated.
		return getEvaluationScore() > 0;
	}

	@Override
	public IOrderState getOrderState() {
		return this.orderState;
	}	
	
	/**
	 * Replaces the factory and rebuilds the state for a new place of use, keeping the current
	 * status code.
	 */
	public void setup(OrderFactory.ORDER_STATE_PLACE whereToUse, IOrderAction.IOrderActionListener orderActionListener){
		orderStateFactory = OrderFactory.getOrderStateFactory(getOrderType(), whereToUse);			
		orderState = orderStateFactory.createOrderState(this, this.getStatusName(this.getOrderStatus()),getOrderStatus(),orderActionListener);	
	}
	
	@Override
	public double getEvaluationScore() {
		
		Object evaluateScoreObject = orderInfoMap.get("service_evaluate");		
		// A present value must be a Double; an Integer would fail the cast.
		return evaluateScoreObject == null?-1:(Double)evaluateScoreObject;					
	}
	
	@Override
	public String getEvaluationContent() {
		
		// String.valueOf on a missing or null entry yields the text "null", not null, as with the
		// sample map's evaluate_info.
		return String.valueOf(orderInfoMap.get("evaluate_info"));					
	}

	@Override
	public boolean isToPay() {
		return getOrderStatus() == IOrderState.CODE_ORDER_TO_PAY;
	}

	@Override
	public long getOrderID() {
		// Falls back to of_id, which the sample maps use, so a map with only of_id 0 yields 0;
		// parsing the text accepts any numeric type or digit string.
		Object res = orderInfoMap.get("id");
		if (res == null) res = orderInfoMap.get("of_id");
		return Long.parseLong(res.toString());
	}
	
	@Override
	public long getGoodsID() {		
		return Long.parseLong(orderInfoMap.get("goods_id").toString());
	}

	@Override
	public String getOrderNo() {
		return String.valueOf(orderInfoMap.get("order_id"));
	}

	@Override
	public String getOrderType() {		
		return (String)orderInfoMap.get("order_type");
	}

	@Override
	public String getAddTime() {
		Object addTimeObject = orderInfoMap.get("addTime");
		
		// Stays null when addTime is missing.
		String addTimeString = null;
		if (addTimeObject != null) {
			addTimeString = addTimeObject.toString();
			// Both a Long and any other value go through Utils.parseDateFromLongString; only the
			// non-Long path catches a failure, and then keeps the raw text.
			if (addTimeObject instanceof Long){
				addTimeString = Utils.parseDateFromLongString(addTimeObject.toString()); 
			}
			else {
				try {
					addTimeString = Utils.parseDateFromLongString(addTimeString); 
				} catch (Exception e) {					
				}
			}
		}
		
		return addTimeString;
	}

	@Override
	public int getOrderStatus() {
		// The cast and unboxing need an Integer; a Long stored here would throw
		// ClassCastException.
		return (Integer)orderInfoMap.get("order_status");
	}

	@Override
	public void setOrderState(int status, IOrderAction.IOrderActionListener orderActionListener) {
		// Writes the new code into the shared map before rebuilding, so getOrderStatus and
		// getStatusName see it; uses the factory kept from construction or setup.
		orderInfoMap.put("order_status", status);	
		orderState = orderStateFactory.createOrderState(this, this.getStatusName(this.getOrderStatus()),getOrderStatus(),orderActionListener);
	}
	
	@Override
	public String getCarName() {
		return (String)orderInfoMap.get("car_name");
	}

	@Override
	public String getCarNumber() {
		return (String)orderInfoMap.get("car_number");
	}

	@Override
	public String getContact() {
		return (String)orderInfoMap.get("contact");
	}

	@Override
	public String getMobile() {
		return (String)orderInfoMap.get("mobile");
	}

	@Override
	public String getAddress() {
		return (String)orderInfoMap.get("address");
	}

	@Override
	public String getTime() {
		
		Object addTimeObject = orderInfoMap.get("time");
		
		// The map must hold a time entry, since toString is called on it directly.
		String addTimeString = addTimeObject.toString();
		if (addTimeObject instanceof Long){
			addTimeString = Utils.parseDateFromLongString(addTimeObject.toString()); 
		}
		else {
			try {
				addTimeString = Utils.parseDateFromLongString(addTimeString); 
			} catch (Exception e) {					
			}
		}
		
		return addTimeString;
	}

	@Override
	public String getTimeDuration() {
		
		Object timeObject = orderInfoMap.get("time");
		
		String timeString = null;
		// Only values whose text parses as a long become a Date for Utils.getTimeDuration; a Long
		// 1000 becomes new Date(1000), while the sample map's Date object fails to parse and its
		// toString text is returned unchanged.
		if (timeObject != null) {
			timeString = timeObject.toString();
			Date now = null;
			if (timeObject instanceof Long) {
				now = new Date(Long.parseLong(timeString));
			}
			else {
				try {
					now = new Date(Long.parseLong(timeString));
				} catch (Exception e) {
					
				}
			}
			
			if (now != null) {
				timeString = Utils.getTimeDuration(now);
			}
		}
		
		return timeString;
	}

	@Override
	public String getGeneralServiceContent() {
		// Throws for any order type that does not override it.
		throw new UnsupportedOperationException();
	}

	@Override
	public Double getTotalPrice() {
		
		Object totalPriceObject = orderInfoMap.get("totalPrice");
		// A missing price reads as 0.0; a present value must be a Double.
		return totalPriceObject == null?0.0:(Double)totalPriceObject;
	
	}

	@Override
	public boolean isViolationPayType() {		
		// Requires order_type to be present, since equals is called on it.
		return getOrderType().equals("illegal_payment");
	}
	
	@Override
	public Map<String, Object> getMap()
	{
		// Returns the live backing map, so changes made by the caller are seen by every getter.
		return orderInfoMap;
	}

	@Override
	public double getCoinTotalPrice() {
		// Requires a Double under coin_totalPrice; a missing key throws on unboxing.
		return (Double)orderInfoMap.get("coin_totalPrice");
	}

	@Override
	public String getWaiterTrueName() {
		return (String)orderInfoMap.get("waiter_true_name");
	}

	@Override
	public String getWaiterMobile() {
		return (String)orderInfoMap.get("waiter_mobile");
	}

	@Override
	public String getWaiterPhoto() {
		return (String)orderInfoMap.get("waiter_photo");
	}

	@Override
	public List<CouponList.CouponListInfoResult.CouponListInfo> getCouponList()
	{
		// Converts the raw coupon_list entry into typed coupon objects through
		// Utils.convertObject.
		return Utils.convertObject(orderInfoMap.get("coupon_list"), CouponList.CouponListInfoResult.CouponListInfo.class);
	}

	@Override
	public String getOrderTypeName()
	{
		return OrderFactory.ORDER_TYPE_NAME_MAP.get(getOrderType());
	}	
	
	@Override
	public int getCarCoinUsed() {
		Object res = orderInfoMap.get(MAP_KEY_CAR_COIN_USED);
		int ret = 0;
		// Only an Integer is read; any other type, such as a Long or a digit string, yields 0.
		if (res!=null && res instanceof Integer){
			ret = Integer.parseInt(res.toString());
		}
		
		return ret;
	}

	@Override
	public String getPayMode() {
		return (String)orderInfoMap.get(MAP_KEY_PAY_MODE);
	}

	@Override
	public Long getUsedCouponId() {
		// Parses the value's text, so an Integer 12 or the string "12" both give 12L; unparsable
		// text or a missing key gives null.
		Object res = orderInfoMap.get(MAP_KEY_USED_COUPON_ID);
		Long ret = null;
		if (res!=null){
			try {
				ret = Long.parseLong(res.toString());
			} catch (Exception e) {}
		}
		
		return ret;
	}

	@Override
	public String getUsedCouponName() {
		return (String)orderInfoMap.get(MAP_KEY_USED_COUPON_NAME);
	}

	@Override
	public int getCarCoinsTotal() {
		Object res = orderInfoMap.get(MAP_KEY_CAR_COINS_TOTAL);
		int ret = 0;
		if (res!=null){
			// A present value must be an Integer; a missing one reads as 0.
			ret = (Integer)res;
		}
		
		return ret;
	}

	@Override
	public int getCarCoinsAvailable() {
		Object res = orderInfoMap.get(MAP_KEY_CAR_COINS_AVAILABLE);
		int ret = 0;
		if (res!=null){
			ret = (Integer)res;
		}
		
		return ret;
	}

	@Override
	public double getRmbPayFee() {
        Object res = orderInfoMap.get(MAP_KEY_RMB_PAY_FEE);
        double ret = 0d;
        if (res!=null){
            ret = (Double)res;
        }
        
        return ret;
	}

	/**
	 * Starts from the base sample and adds door-service fields; the order_type set here is what
	 * getOrderType returns and what the constructor passes to OrderFactory.
	 */
	public static Map<String, Object> createTestMaintenenceHomeOrderMap(int status) {
		
		Map<String, Object> testMap = createTestBaseOrder(status);		
		testMap.put("goods_name", "基本保养");
		testMap.put("goods_price", 500);
		testMap.put("ship_price", 500);		
		testMap.put("waiter_true_name", "xx");
		testMap.put("waiter_mobile", "xxx45554");
		testMap.put("waiter_photo", "");			
		
		testMap.put("invoice_title", "xxxxx");
		testMap.put("ship_address", "xxxxxxxxx");
		testMap.put("url", "www.baidu.com");
		testMap.put("order_type", "to_door_service");
		
		return testMap;
	}

	public static Map<String, Object> createTestMaintenenceStoreOrderMap(int status) {
		
		Map<String, Object> testMap = createTestBaseOrder(status);		
		testMap.put("goods_name", "基本保养");
		testMap.put("store_address", "xxxxxxxx");
		testMap.put("store_logo", "");
		testMap.put("store_name", "xxx4s店");
		testMap.put("store_telephone", "12345664");
		testMap.put("url", "www.baidu.com");
		testMap.put("order_type", "to_store_service");	
		return testMap;
	}

	public static Map<String, Object> createTestInsuranceHomeOrderMap(int status) {
		Map<String, Object> testMap = createTestBaseOrder(status);				
		testMap.put("business", false);
		testMap.put("compulsory", true);
		testMap.put("order_type", "to_door_insurance");
		return testMap;
	}
	
	public static Map<String, Object> createTestVialationPayOrderMap(int status) {
		Map<String, Object> testMap = createTestBaseOrder(status);
		testMap.put("order_type", "illegal_payment");
		return testMap;
	}
	
	public static Map<String, Object> createTestOneKeyResqueOrderMap(int status) {
		Map<String, Object> testMap = createTestBaseOrder(status);
		testMap.put("order_type", "onekey_rescue");
		return testMap;
	}
	
	/**
	 * Samples carry of_id but no id, so getOrderID reads the fallback key; service_evaluate -1.0
	 * makes isRated false, and the null evaluate_info makes getEvaluationContent return the text
	 * "null". The int status is autoboxed to the Integer that getOrderStatus needs.
	 */
	public static Map<String, Object> createTestBaseOrder(int status)
	{
		Map<String, Object> testMap = 
				new HashMap<String, Object>();		
		testMap.put("of_id", 0);
		testMap.put("addTime", "2010/02/12 12:00");
		testMap.put("car_name", "xxx");
		testMap.put("address", "xxxxxxxxx");
		testMap.put("car_number", "xxxxx");
		testMap.put("contact", "xxx");
		testMap.put("mobile", "1234556");
		testMap.put("order_id", 1);
		testMap.put("order_status", status);
		testMap.put("evaluate_info", null);
		testMap.put("service_evaluate", -1.0);
		testMap.put("time", new Date());
		testMap.put("totalPrice", 20.2);
		return testMap;
	}
}
