/*
 * Abstract base for order lists split into three tabs, each an AutoListView backed by its own
 * OrderListAdapter and its own order list. onCreate makes the three lists, onCreateView builds the
 * tab host and binds one adapter to each list view, and onOrdersObtained sorts mAllOrderInfo into
 * the lists. Tab 0 takes every non-null order, tab 1 the orders whose status equals getTab2Status,
 * and tab 2 those whose status is in getTab3Status. Subclasses supply the tags, the titles and the
 * two status rules. Order action callbacks update the current tab by position and the other tabs
 * by order ID.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.OrderListAdapter;
import com.prirotra.ycm.data.order.interfaces.IOrderInfo;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.BoldTextTopTabHost;

import java.util.ArrayList;
import java.util.List;

public abstract class ThreeTabOrdersListFragment extends BaseOrdersListFragment {
    private static final int TAB_COUNT = 3;
    protected BoldTextTopTabHost mTabHost;
    /**
     * Index i holds the orders of tab i; the lists are created once in onCreate and the same list
     * objects are reused, because each adapter is built around one of them.
     */
    protected List<ArrayList<IOrderInfo>> mOrderInfos;
    protected List<OrderListAdapter> mAdapters;
    protected List<AutoListView> listViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderInfos = new ArrayList<ArrayList<IOrderInfo>>();
        for (int i = 0; i < TAB_COUNT; i++) {
            mOrderInfos.add(new ArrayList<IOrderInfo>());
        }

        mAdapters = new ArrayList<OrderListAdapter>();

        listViews = new ArrayList<AutoListView>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabHost = new BoldTextTopTabHost(getActivity());
        mTabHost.setup();

        // The inflated tab content must provide list views with ids view1, view2 and view3, which
        // the addTab2 calls and the listViews lookups below rely on.
        inflater.inflate(R.layout.tabs1, mTabHost.getTabContentView(), true);
        mTabHost.getTabWidget().setDividerDrawable(null);

        LinearLayout.LayoutParams tabHostLp = (LinearLayout.LayoutParams) mTabHost.getLayoutParams();
        if (tabHostLp == null) {
            tabHostLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        tabHostLp.setMargins(0, 0, 0, 0);
        mTabHost.setLayoutParams(tabHostLp);

        // Subclasses must return at least three tags and three titles; only the first three of
        // each are read.
        List<String> tags = getFragmentTags();
        List<Integer> titleResources = getTitleResources();
        mTabHost.addTab2(tags.get(0), titleResources.get(0), R.id.view1);
        mTabHost.addTab2(tags.get(1), titleResources.get(1), R.id.view2);
        mTabHost.addTab2(tags.get(2), titleResources.get(2), R.id.view3);

        // Clearing before rebuilding keeps extra adapters and views from piling up when the view
        // is recreated; the order lists in mOrderInfos are kept.
        mAdapters.clear();
        listViews.clear();
        for (int i = 0; i < TAB_COUNT; i++) {
            mAdapters.add(new OrderListAdapter(mOrderInfos.get(i), getActivity()));
        }

        listViews.add((AutoListView) mTabHost.findViewById(R.id.view1));
        listViews.add((AutoListView) mTabHost.findViewById(R.id.view2));
        listViews.add((AutoListView) mTabHost.findViewById(R.id.view3));

        for (int i = 0; i < listViews.size(); i++) {
            AutoListView listView = listViews.get(i);
            listView.setOnRefreshListener(this);
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            listView.setOnItemClickListener(this);
            listView.setLoadEnable(false);
            listView.setAdapter(mAdapters.get(i));

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(lp);
        }


        return mTabHost;
    }

    protected abstract List<String> getFragmentTags();

    @Override
    protected IOrderInfo getClickedOrderItem(int position) {
        // Reads from the adapter of whichever tab is showing, so position counts within that tab's
        // list.
        ListView currentListView = (ListView) mTabHost.getCurrentView();
        return (IOrderInfo) currentListView.getAdapter().getItem(position);
    }


    protected abstract List<Integer> getTitleResources();

    @Override
    protected void onOrdersObtained() {
        // All three lists are rebuilt from scratch on each result, so tabs never keep stale
        // entries.
        mOrderInfos.get(0).clear();
        mOrderInfos.get(1).clear();
        mOrderInfos.get(2).clear();

        for (IOrderInfo orderInfo : mAllOrderInfo) {
            if (orderInfo == null) {
                continue;
            }
            mOrderInfos.get(0).add(orderInfo);
            // Tab 1 is tested first and tab 2 only in the else branch, so an order matching both
            // rules goes to tab 1 alone among the filtered tabs; every non-null order still goes
            // to tab 0.
            if (orderInfo.getOrderStatus() == getTab2Status()) {
                mOrderInfos.get(1).add(orderInfo);
            } else if (getTab3Status().contains(orderInfo.getOrderStatus())) {
                mOrderInfos.get(2).add(orderInfo);
            }
        }

        for (int i = 0; i < listViews.size(); i++) {
            listViews.get(i).setResultSize(mOrderInfos.get(i).size());
            listViews.get(i).onRefreshComplete();
        }

        for (OrderListAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract int getTab2Status();

    protected abstract List<Integer> getTab3Status();

    @Override
    protected void onOrdersObtainFail() {
        // On failure every list reports zero results and ends its refresh, but mOrderInfos keeps
        // its previous contents.
        for (int i = 0; i < listViews.size(); i++) {
            listViews.get(i).setResultSize(0);
            listViews.get(i).onRefreshComplete();
        }
    }

    @Override
    protected void onNoOrders() {

    }

    protected List<IOrderInfo> getCurrentOrderList() {
        // The tab host's current tab index is used directly as the index into mOrderInfos and
        // mAdapters, which hold their entries in tab order.
        return mOrderInfos.get(mTabHost.getCurrentTab());
    }

    protected OrderListAdapter getCurrentOrderListAdapter() {
        return mAdapters.get(mTabHost.getCurrentTab());
    }

    /**
     * Scans the whole list and returns the last index whose order ID matches, or -1 when none
     * does.
     */
    protected int findOrderPosition(List<IOrderInfo> orders, long orderID) {
        int posistion = -1;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderID() == orderID) {
                posistion = i;
            }
        }
        return posistion;
    }

    protected void setOrder(List<IOrderInfo> orders, IOrderInfo target) {
        // Replaces only the first order with the same ID; if none matches, the list is unchanged.
        for(int i=0;i<orders.size();i++){
            if(orders.get(i).getOrderID()==target.getOrderID()){
                orders.set(i,target);
                break;
            }
        }
    }

    protected void removeOrder(List<IOrderInfo> orders, IOrderInfo target) {
        int position = findOrderPosition(orders, target.getOrderID());
        if (position >= 0) {
            orders.remove(position);
        }
    }

    @Override
    public void onCancelOrderResult(IOrderInfo target, int resultCode, View targetView, int orderPositionInParent) {
        onOrderInfoChanged(target, orderPositionInParent);
    }

    @Override
    public void onDeleteOrderResult(IOrderInfo target, int resultCode, View targetView, int orderPositionInParent) {
        // Only result code 0 removes the order; any other code leaves all tabs unchanged.
        if (resultCode != 0) {
            return;
        }
        int currentTab = mTabHost.getCurrentTab();
        // The current tab is updated by position and the other tabs by ID, because one order can
        // sit at different positions, for example position 3 in the all tab but position 0 in tab
        // 1.
        mOrderInfos.get(currentTab).remove(orderPositionInParent);
        mAdapters.get(currentTab).notifyDataSetChanged();
        for (int i = 0; i < TAB_COUNT; i++) {
            if (currentTab != i) {
                removeOrder(mOrderInfos.get(i), target);
                mAdapters.get(i).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFaceToFaceChargeResult(IOrderInfo target, int resultCode, View targetView, int orderPositionInParent) {
        onOrderInfoChanged(target, orderPositionInParent);
    }

    @Override
    public void onSpecifyServicePersonalChargeResult(IOrderInfo target, int resultCode, View targetView, int orderPositionInParent) {
        onOrderInfoChanged(target, orderPositionInParent);
    }

    private void onOrderInfoChanged(IOrderInfo target, int orderPositionInParent) {
        int currentTab = mTabHost.getCurrentTab();
        // Same split as for deletion, but only the current tab's adapter is notified here; the
        // other tabs get the new order object through setOrder.
        mOrderInfos.get(currentTab).set(orderPositionInParent, target);
        mAdapters.get(currentTab).notifyDataSetChanged();
        for (int i = 0; i < TAB_COUNT; i++) {
            if (currentTab != i) {
                setOrder(mOrderInfos.get(i), target);
            }
        }


    }

    @Override
    protected void notifyDatasetchanged() {
        int currentTab = mTabHost.getCurrentTab();
        mAdapters.get(currentTab).notifyDataSetChanged();
    }
}
