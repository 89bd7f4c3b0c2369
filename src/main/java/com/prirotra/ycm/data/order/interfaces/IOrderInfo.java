/*
 * Defines the order data shared by every order kind: identifiers, prices, car-coin and coupon use,
 * status, contact details, the assigned service person and the evaluation. Status comes in two
 * forms, an int code from getOrderStatus and an IOrderState object from getOrderState.
 * setOrderState takes the same listener type that every IOrderStateFactory creator accepts. The
 * string constants are the keys used for the map views that getMap and getContents return.
 */
package com.prirotra.ycm.data.order.interfaces;

import com.prirotra.ycm.common.webapi.CouponList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because this interface extends Serializable, Java serialization throws NotSerializableException
 * when an implementation has a non-transient field whose type is not serializable.
 */
public abstract interface IOrderInfo extends Serializable{
    
    public static final String MAP_KEY_ID = "id";
    public static final String MAP_KEY_ORDER_ID = "order_id";
    public static final String MAP_KEY_ORDER_TYPE = "order_type";
    public static final String MAP_KEY_GOODS_ID = "goods_id";
    public static final String MAP_KEY_OF_ID = "of_id";
    public static final String MAP_KEY_ORDER_STATUS = "order_status";
    /**
     * This key and MAP_KEY_ADD_TIME are camelCase, while the other keys here are snake_case. Map
     * lookups must use the exact spelling.
     */
    public static final String MAP_KEY_TOTAL_PRICE = "totalPrice";
    public static final String MAP_KEY_COIN_TOTALPRICE = "coin_totalPrice";
    /**
     * getCouponList exposes coupons as a list. The applied coupon is exposed separately as a name
     * and as a boxed Long ID, which can be null.
     */
    public static final String MAP_KEY_COUPON_LIST = "coupon_list";
    public static final String MAP_KEY_EVALUATE_INFO = "evaluate_info";
    /**
     * These are two separate evaluation keys. isRated, getEvaluationScore and getEvaluationContent
     * read the evaluation side of the order.
     */
    public static final String MAP_KEY_SERVICE_EVALUATE = "service_evaluate";

    public static final String MAP_KEY_ADD_TIME = "addTime";
    public static final String MAP_KEY_TIME = "time";
    public static final String MAP_KEY_TRUE_NAME = "true_name";
    public static final String MAP_KEY_MOBILE = "mobile";
    public static final String MAP_KEY_CONTACT = "contact";
    public static final String MAP_KEY_ADDRESS = "address";
    public static final String MAP_KEY_CAR_NUMBER = "car_number";
    public static final String MAP_KEY_CAR_NAME = "car_name";
    /**
     * These are the service-person keys. IInsuranceReservasionOrderInfo redeclares
     * getWaiterTrueName with the same signature, and Java treats the two declarations as one
     * method.
     */
    public static final String MAP_KEY_WAITER_TRUE_NAME = "waiter_true_name";
    public static final String MAP_KEY_WAITER_MOBILE = "waiter_mobile";
    public static final String MAP_KEY_WAITER_PHOTO = "waiter_photo";

    
    /**
     * 订单主键ID
     * @return
     */
    public abstract long getOrderID();
    /**
     * 服务项目ID
     * @return
     */
    public abstract long getGoodsID();
    /**
     * 订单编号
     * @return
     */
    public abstract String getOrderNo();
    /**
     * 订单总价
     * @return
     */
    public abstract Double getTotalPrice();
    /**
     * 订单类型
     */
    public abstract String getOrderType();
    /**
     * 获取服务类型名称
     * @return
     */
    public abstract String getOrderTypeName();
    /**
     * 支付方式
     */
    public abstract String getPayMode();
    /**
     * 获取订单状态值
     * @return
     */
    public abstract int getOrderStatus();
    /**
     * 设置订单状态
     * @param status
     */
    public abstract void setOrderState(int status,IOrderAction.IOrderActionListener actionListener);
    /**
     * 获取状态名称
     * @return
     */
    public abstract String getStatusName(int status);
    /**
     * 获取订单状态
     * @return
     */
    public abstract IOrderState getOrderState();

    /**
     * 服务时间
     * @return
     */
    public abstract String getTime();
    /**
     * 服务创建时间
     * @return
     */
    public abstract String getAddTime();
    /**
     * 联系人
     * @return
     */
    public abstract String getContact();
    /**
     * 联系人的手机号码
     * @return
     */
    public abstract String getMobile();
    /**
     * 联系人的地址
     * @return
     */
    public abstract String getAddress();
    /**
     * 车牌号
     * @return
     */
    public abstract String getCarNumber();
    /**
     * 车辆名称
     * @return
     */
    public abstract String getCarName();
    /**
     * 服务人员姓名
     * @return
     */
    public abstract String getWaiterTrueName();
    /**
     * 服务人员手机号
     * @return
     */
    public abstract String getWaiterMobile();
    /**
     * 服务人员照片
     * @return
     */
    public abstract String getWaiterPhoto();
    /**
     *使用车币数量
     * @return
     */
    public int getCarCoinUsed();
    /**
     * Like getCarCoinUsed, these return int counts, so they cannot hold fractional coin amounts.
     */
    public int getCarCoinsTotal();
    public int getCarCoinsAvailable();
    /**
     * 获取所有优惠券
     */
    public abstract List<CouponList.CouponListInfoResult.CouponListInfo> getCouponList();
    /**
     * 服务评价
     * @return
     */
    public abstract String getGeneralServiceContent();
    /**
     * 获得状态名称等列表
     * @return
     */
    public abstract HashMap<String,String> getContents();
    /**
     * Unlike getContents, which returns String values in a concrete HashMap, this map holds Object
     * values. Readers must cast each entry according to its key.
     */
    public abstract Map<String,Object> getMap();
    /**
     * 是否已经评价
     * @return
     */
    public abstract boolean isRated();
    /**
     * 订单是否为待支付状态
     * @return
     */
    public abstract boolean isToPay();
    /**
     * 获取服务评价得分
     * @return
     */
    public abstract double getEvaluationScore();
    /**
     * 获取使用的优惠券名称
     */
    public abstract String getUsedCouponName();
    /**
     * 获取使用的优惠券ID
     */
    public abstract Long getUsedCouponId();
    /**
     * 获取服务评价内容
     * @return
     */
    public abstract String getEvaluationContent();
    
    /**
     * This returns a primitive double. getTotalPrice returns a boxed Double, which can be null and
     * throws NullPointerException if it is unboxed.
     */
    public abstract double getCoinTotalPrice();
    /**
     *需要RMB支付的钱
     *@return
     */
    public double getRmbPayFee();
    /**
     * 是否为违章缴费类型
     * @return
     */
    public boolean isViolationPayType();
    /**
     * 获取服务时间
     * @return
     */
    public abstract String getTimeDuration();
}
