/*
 * Sets up the three-tab order list for violation payment orders: tabs tagged all, to_pay and
 * bargain, with tab 1 taking status 10 and tab 2 taking status 5. newInstance stores the category
 * under the "order_category" argument. When TEST is set, onCreate fills the tabs with five sample
 * orders before any real data arrives.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.OrderListAdapter;
import com.prirotra.ycm.data.order.ListOrder;
import com.prirotra.ycm.data.order.OrderFactory;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Violation Pay Orders.
 */
public class ViolationPayOrdersListFragment extends ThreeTabOrdersListFragment {
    OrderListAdapter mAdapterAll;
    OrderListAdapter mAdapterToPay;
    OrderListAdapter mAdapterBargain;

    public ViolationPayOrdersListFragment() {
        super();
    }

    /**
     * Attaches the category through setArguments before the fragment is returned to the caller.
     */
    public static ViolationPayOrdersListFragment newInstance(String orderCategory) {
        Bundle args = new Bundle();
        args.putString("order_category", orderCategory);

        ViolationPayOrdersListFragment f = new ViolationPayOrdersListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Walks offsets 0 to 4 once: every sample order goes to tab 0, the one built with 10 also
        // to tab 1 and the one built with 5 also to tab 2, matching getTab2Status and
        // getTab3Status; onOrdersObtained later clears these lists.
        if (TEST) {
            IOrderInfo order = null;

            for (int i = 0; i < 5; i++) {
                int offset = i % 5;

                switch (offset) {
                    case 0:
                        order = ListOrder.createTestOrderViolationPay(10, OrderFactory.ORDER_STATE_PLACE.LIST, this);
                        mOrderInfos.get(1).add(order);
                        break;
                    case 1:
                        order = ListOrder.createTestOrderViolationPay(20, OrderFactory.ORDER_STATE_PLACE.LIST, this);
                        break;
                    case 2:
                        order = ListOrder.createTestOrderViolationPay(65, OrderFactory.ORDER_STATE_PLACE.LIST, this);
                        break;
                    case 3:
                        order = ListOrder.createTestOrderViolationPay(5, OrderFactory.ORDER_STATE_PLACE.LIST, this);
                        mOrderInfos.get(2).add(order);
                        break;
                    case 4:
                        order = ListOrder.createTestOrderViolationPay(0, OrderFactory.ORDER_STATE_PLACE.LIST, this);
                        break;
                }

                // Added after the switch, so each of the five sample orders appears in the all
                // tab.
                mOrderInfos.get(0).add(order);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected IOrderInfo getClickedOrderItem(int position) {
        ListView currentListView = (ListView) mTabHost.getCurrentView();
        return (IOrderInfo) currentListView.getAdapter().getItem(position);
    }

    @Override
    protected List<Integer> getTitleResources() {
        // Titles must follow tab order: all, to pay, bargain, matching the tags in
        // getFragmentTags.
        List<Integer> titleResources = new ArrayList<Integer>();
        titleResources.add(R.string.tab_all);
        titleResources.add(R.string.tab_to_pay);
        titleResources.add(R.string.tab_bargain);

        return titleResources;
    }

    @Override
    protected List<String> getFragmentTags(){
        List<String> tags=new ArrayList<String>();
        tags.add("all");
        tags.add("to_pay");
        tags.add("bargain");

        return tags;
    }

    @Override
    protected int getTab2Status() {
        // Orders whose getOrderStatus equals this value are listed in the second tab.
        return 10;
    }

    @Override
    protected List<Integer> getTab3Status() {
        // The base class checks this list with contains, so any status in it goes to the third
        // tab; here it holds only 5.
        List<Integer> status = new ArrayList<Integer>();
        status.add(5);
        return status;
    }
}
