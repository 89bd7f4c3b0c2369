/*
 * Shows a pull-to-refresh list of the coupons fetched with CouponList(1). onCreateView builds the
 * list view and the adapter around the `list` field and starts the first load, and each pull-down
 * calls loadData again. The request callback refills `list` and posts message 1 on success or 2 on
 * failure to FragmentHandler. The handler ends the refresh indicator and redraws the list in both
 * cases. The handler reaches the fragment through a WeakReference, so it skips messages once the
 * fragment has been collected.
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
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 已经使用的优惠券
 */
public class MyCouponUsedFragment extends Fragment implements AutoListView.OnRefreshListener{

    /**
     * The adapter shows this list; loadData clears and refills the same object, so it must not be
     * replaced.
     */
    private List<CouponList.CouponListInfoResult.CouponListInfo> list = new ArrayList<CouponList.CouponListInfoResult.CouponListInfo>();
    private AutoListView coupon_list;
    private CouponAdapter mAdapter;
    private FragmentHandler fragmentHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_listview, container, false);
        // This is created before loadData, whose callback posts to it.
        fragmentHandler = new FragmentHandler(this);
        coupon_list = (AutoListView)view.findViewById(R.id.coupon_list);
        coupon_list.setLoadEnable(false);
        coupon_list.setOnRefreshListener(this);
        // The adapter is given the same `list` that loadData refills.
        mAdapter = new CouponAdapter(getActivity(), list);
        coupon_list.setAdapter(mAdapter);
        loadData();
        return view;
    }

    private void loadData() {
        // The argument 1 is the only request difference from MyCouponUnuseFragment, which passes
        // 0; unlike that fragment, this one saves no total to LoadData.
        CouponList couponList = new CouponList(1);
        couponList.asyncRequest(getActivity(), new IRestApiListener<CouponList.Response>() {
            
            @Override
            public void onSuccess(int statusCode, CouponList.Response response) {
                if(response.isSuccess()){
                    // Clearing first means a refresh replaces the rows rather than adding
                    // duplicates; the list stays empty if the result is null.
                    list.clear();
                    CouponList.CouponListInfoResult result = response.getResult();
                    if (result != null) {
                        List<CouponList.CouponListInfoResult.CouponListInfo> mlist = result.list;
                        // An empty or missing server list still counts as success and shows an
                        // empty list.
                        if (mlist != null && mlist.size() > 0) {
                            list.addAll(mlist);
                        }
                        fragmentHandler.sendEmptyMessage(1);
                    } else {
                        // A successful response without a result is treated like a failure and
                        // shows the same message.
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
                // The failure path also posts a message, so the refresh indicator stops on every
                // outcome.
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
     * The WeakReference keeps pending messages from holding the fragment in memory.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<MyCouponUsedFragment> fragmentReference;

        public FragmentHandler(MyCouponUsedFragment fragment) {
            fragmentReference = new WeakReference<MyCouponUsedFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCouponUsedFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                // Both message codes end the refresh and redraw the list; nothing differs between
                // success and failure here.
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
