/*
 * Holds a one-key rescue order's raw map on top of DetailOrder. It supplies only a status-label
 * lookup and a single rescue-content row whose value is the empty string.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.data.order.interfaces.IOneKeyResqueOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.util.Map;

public class OneKeyResqueOrderInfo extends DetailOrder
         implements IOneKeyResqueOrderInfo {
    private static final long serialVersionUID = -1244839378526656026L;

    /**
     * Has the same code-to-label entries as the store-reservation table but is kept as a separate
     * copy. A code absent here, such as 30, yields null from getStatusName.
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

    public OneKeyResqueOrderInfo(Map<String, Object> orderInfoMap, OrderFactory.ORDER_STATE_PLACE where,
                                 IOrderAction.IOrderActionListener orderActionListener) {
        super(orderInfoMap, where, orderActionListener);
    }

    @Override
    public String getStatusName(int statusCode) {
        return ORDER_STATUS_NAME_MAP.get(statusCode);
    }

    @Override
    protected void addContents() {
        addContent("救援内容：","");
    }

}
