/*
 * Row view that shows an order's number, creation time and state from item_order_info. Each
 * constructor runs init, which caches the three TextViews. setOrderInfo writes all three strings
 * on each call.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class OrderInfoView extends RelativeLayout {

    private TextView mOrderNo;
    private TextView mOrderCreateTime;
    private TextView mOrderState;

    public OrderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public OrderInfoView(Context context) {
        super(context);

        init(context);
    }

    /**
     * attrs and defStyle are not passed in, so every constructor yields the same layout.
     */
    private void init(Context context){

        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_order_info, this, true);

        mOrderNo = (TextView) root.findViewById(R.id.text_view_order_no);
        mOrderCreateTime = (TextView) root.findViewById(R.id.text_view_order_create_time);
        mOrderState = (TextView) root.findViewById(R.id.text_view_order_state);
    }

    /**
     * The arguments are shown exactly as given; the time is not formatted here.
     */
    public void setOrderInfo(String orderNo, String orderTime, String orderState) {
        mOrderNo.setText(orderNo);
        mOrderCreateTime.setText(orderTime);
        mOrderState.setText(orderState);
    }

}
