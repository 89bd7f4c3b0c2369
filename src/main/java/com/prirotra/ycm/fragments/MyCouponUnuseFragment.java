/*
 * Shows a pull-to-refresh list of the coupons fetched with CouponList(0) and saves the total the
 * server reports into the shared LoadData resources. onCreateView builds the list view and adapter
 * around the `list` field and starts the first load, and each pull-down calls loadData again. The
 * request callback refills `list` and then posts a message to FragmentHandler, which ends the
 * refresh indicator and tells the adapter to redraw. The handler holds the fragment only weakly,
 * so a reply that arrives after the fragment has been collected does nothing.
 */
package com.prirotra.ycm.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.CouponAdapter;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 未使用的优惠券
 */
public class MyCouponUnuseFragment extends Fragment implements AutoListView.OnRefreshListener {
    
    /**
     * Rows shown by the adapter; loadData clears and refills this same object, so it must never be
     * reassigned.
     */
    private List<CouponList.CouponListInfoResult.CouponListInfo> list = new ArrayList<CouponList.CouponListInfoResult.CouponListInfo>();
    private AutoListView coupon_list;
    private CouponAdapter mAdapter;
    private FragmentHandler fragmentHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_listview, container, false);
        // The handler must exist before loadData runs, because the callback posts to it.
        fragmentHandler = new FragmentHandler(this);
        coupon_list = (AutoListView)view.findViewById(R.id.coupon_list);
        coupon_list.setLoadEnable(false);
        coupon_list.setOnRefreshListener(this);
        // The adapter gets the same `list` object that loadData later refills.
        mAdapter = new CouponAdapter(getActivity(), list);
        coupon_list.setAdapter(mAdapter);
        // The first fetch starts as soon as the view is built, without waiting for a pull-down.
        loadData();
        return view;
    }

    private void loadData() {
        // This fragment and MyCouponUsedFragment differ only in this argument (1 there) and in
        // saving the total below.
        CouponList couponList = new CouponList(0);
        couponList.asyncRequest(getActivity(), new IRestApiListener<CouponList.Response>() {
            
            @Override
            public void onSuccess(int statusCode, CouponList.Response response) {
                if(response.isSuccess()){
                    // The list is cleared before filling so that a refresh replaces the old rows
                    // instead of appending to them; a null result also leaves the list empty.
                    list.clear();
                    CouponList.CouponListInfoResult result = response.getResult();
                    if (result != null) {
                    	// MyInfoFragment.initData reads this value and shows it as the coupon
                    	// count.
                    	LoadData.getResources().coupon_amount = result.total;
                        List<CouponList.CouponListInfoResult.CouponListInfo> mlist = result.list;
                        // A null or empty server list still sends message 1, which leaves an empty
                        // list on screen.
                        if (mlist != null && mlist.size() > 0) {
                            list.addAll(mlist);
                        }
                        fragmentHandler.sendEmptyMessage(1);
                    }else{
                        fragmentHandler.sendEmptyMessage(2);
                        Utils.showWebApiMessage(getActivity(), response, "获取优惠券列表失败");
                    }
                }else{
                    fragmentHandler.sendEmptyMessage(2);
                    Utils.showWebApiMessage(getActivity(), response, "获取优惠券列表失败");
                }
            }
            
            @Override
            public void onFailure(int statusCode, Throwable throwable, CouponList.Response response) {
                // The failure path also sends a message, so the refresh indicator always stops.
                fragmentHandler.sendEmptyMessage(2);
                Utils.showWebApiMessage(getActivity(), response, "获取优惠券列表失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }
    
    /**
     * Static, and the fragment is held through a WeakReference, so queued messages do not keep the
     * fragment reachable.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<MyCouponUnuseFragment> fragmentReference;

        public FragmentHandler(MyCouponUnuseFragment fragment) {
            fragmentReference = new WeakReference<MyCouponUnuseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCouponUnuseFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                // Cases 1 and 2 do the same work; the code only records whether the load
                // succeeded.
                case 1:
                    fragment.coupon_list.onRefreshComplete();
                    fragment.mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    fragment.coupon_list.onRefreshComplete();
                    fragment.mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
