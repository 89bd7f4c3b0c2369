/*
 * Wraps a store-reservation maintenance order's raw field map on top of DetailOrder. It adds
 * getters for the store and goods fields and a lookup from status code to label. The constructor
 * passes the map, the list-or-detail place and the listener straight to DetailOrder.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.data.order.interfaces.IMaintainceStoreReservasionOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.util.Map;

public class MaintenenceStoreReservasionOrderInfo extends DetailOrder
        implements IMaintainceStoreReservasionOrderInfo {
    private static final long serialVersionUID = -1244839378526656026L;

    /**
     * Keyed by integer status code. Codes 20 and 21 share one label, and a code missing here, such
     * as 30, makes getStatusName return null.
     */
    public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>() {
        {
            put(0, "已取消");
            put(10, "待付款");
            put(50, "已评价");
            put(41, " 待评价");
            put(21, "待服务");
            put(20, "待服务");
            put(5, "议价中");
            put(45, "申请取消订单中");
            put(48, "拒绝取消订单");
            put(66, "人工服务");
        }
    };


    public MaintenenceStoreReservasionOrderInfo(Map<String, Object> orderInfoMap, OrderFactory.ORDER_STATE_PLACE where,
                                                IOrderAction.IOrderActionListener orderActionListener) {
        super(orderInfoMap, where, orderActionListener);
    }

    @Override
    public String getStoreName() {
        // Each getter casts the map value. A missing key yields null, and a non-String value under
        // the key throws ClassCastException.
        return (String)orderInfoMap.get("store_name");
    }

    @Override
    public String getStoreLogo() {
        return (String)orderInfoMap.get("store_logo");
    }

    @Override
    public String getStoreAddress() {
        return (String)orderInfoMap.get("store_address");
    }

    @Override
    public String getStoreTelephone() {
        return (String)orderInfoMap.get("store_telephone");
    }

    @Override
    public String getGoodsName() {
        return (String)orderInfoMap.get("goods_name");
    }

    @Override
    public String getServiceContentUrl() {
        // Unlike the other getters, this value is read from the plain key "url".
        return (String)orderInfoMap.get("url");
    }

    @Override
    public String getStatusName(int statusCode) {
        return ORDER_STATUS_NAME_MAP.get(statusCode);
    }

    @Override
    protected void addContents() {
        // Either value is null if the map lacks store_name or goods_name; addContent receives it
        // unchanged.
        addContent("店铺：", getStoreName());
        addContent("服务类型:", getGoodsName());
    }
}
