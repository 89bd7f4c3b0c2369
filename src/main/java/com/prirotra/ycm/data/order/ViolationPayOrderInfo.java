/*
 * Holds a violation-payment order's raw map on top of DetailOrder. It has its own status-label
 * table and one violation-content row whose value is the empty string.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.data.order.interfaces.IOneKeyResqueOrderInfo;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;

import java.util.Map;

public class ViolationPayOrderInfo extends DetailOrder
        implements IOneKeyResqueOrderInfo {
    private static final long serialVersionUID = -1244839378526656026L;

    /**
     * 违章代缴订单状态状态名称
     */
    public static final SparseArray<String> VIOLATION_PAY_ORDER_STATUS_NAME_MAP = new SparseArray<String>() {
        {
            // This table differs from the other order tables. 65 is present, and 20 has its own
            // label rather than sharing one with 21. 21, 45, 50 and 66 are absent, so those codes
            // give null.
            put(0, "已取消");
            put(10, "待付款");
            put(65, "已完成");
            put(41, " 待评价");
            put(20, "已付款");
            put(5, "议价中");
            put(48, "拒绝取消订单");
        }
    };



    public ViolationPayOrderInfo(Map<String, Object> orderInfoMap, OrderFactory.ORDER_STATE_PLACE where,
                                 IOrderAction.IOrderActionListener orderActionListener) {
        super(orderInfoMap, where, orderActionListener);
    }

    @Override
    public String getStatusName(int statusCode) {
        // Reads only the violation-payment table, so a code known to other order types can still
        // return null here.
        return VIOLATION_PAY_ORDER_STATUS_NAME_MAP.get(statusCode);
    }

    @Override
    protected void addContents() {
        addContent("违章内容：", "");
    }
}
