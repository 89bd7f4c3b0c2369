/*
 * Lists coupons returned by a CouponList request built with 2, in a pull-to-refresh list whose
 * load-more is turned off. Each refresh re-runs the same request. The request callbacks only
 * change the shared list and then post message 1 or 2 to a handler that ends the refresh animation
 * and redraws the adapter. The handler holds the fragment through a weak reference, so it does
 * nothing once the fragment is gone.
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
import com.prirotra.ycm.common.webapi.CouponList.CouponListInfoResult;
import com.prirotra.ycm.common.webapi.CouponList.CouponListInfoResult.CouponListInfo;
import com.prirotra.ycm.common.webapi.CouponList.Response;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyCouponExpiredFragment extends Fragment implements AutoListView.OnRefreshListener {
	
	private FragmentHandler fragmentHandler;
	private AutoListView coupon_list;
	private CouponAdapter mAdapter;
	/**
	 * Owned here and shared with mAdapter; loadData refills it in place.
	 */
	private List<CouponListInfo> list = new ArrayList<CouponListInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coupon_listview, container, false);
		fragmentHandler = new FragmentHandler(this);
		coupon_list = (AutoListView) view.findViewById(R.id.coupon_list);
		// Only pull-to-refresh is used; this screen loads no further pages.
		coupon_list.setLoadEnable(false);
		coupon_list.setOnRefreshListener(this);
		mAdapter = new CouponAdapter(getActivity(), list);
		coupon_list.setAdapter(mAdapter);
		// Both the first load and each onRefresh go through loadData.
		loadData();
		return view;
	}
	
	private void loadData() {
		CouponList couponList = new CouponList(2);
		couponList.asyncRequest(getActivity(), new IRestApiListener<CouponList.Response>() {
			@Override
			public void onSuccess(int statusCode, Response response) {
				if (response.isSuccess()) {
					// Cleared before the null check, so a successful response with no result shows
					// an empty list along with the error message.
					list.clear();
					CouponListInfoResult result = response.getResult();
					if (result != null) {
						List<CouponListInfo> mlist = result.list;
						// An empty or null list from the server leaves the screen empty without
						// showing an error.
						if (mlist != null && mlist.size() > 0) {
							list.addAll(mlist);
						}
						// Sent even when nothing was added, so the refresh indicator always stops.
						fragmentHandler.sendEmptyMessage(1);
					}else{
						fragmentHandler.sendEmptyMessage(2);
						Utils.showWebApiMessage(getActivity(), response, "获取优惠券列表失败");
					}
				} else {
					// A failed response keeps the previous coupons, since the list is only cleared
					// on success.
					fragmentHandler.sendEmptyMessage(2);
					Utils.showWebApiMessage(getActivity(), response, "获取优惠券列表失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable, Response response) {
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
	 * Static with a weak reference, so queued messages do not keep the fragment alive.
	 */
	private static class FragmentHandler extends Handler {
		private WeakReference<MyCouponExpiredFragment> fragmentReference;

		public FragmentHandler(MyCouponExpiredFragment fragment) {
			fragmentReference = new WeakReference<MyCouponExpiredFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyCouponExpiredFragment fragment = fragmentReference.get();
			if (fragment != null) {
				// Messages 1 (success) and 2 (error) are handled the same way: stop the refresh
				// indicator and redraw whatever the list now holds.
				switch (msg.what) {
				case 1:
					fragment.coupon_list.onRefreshComplete();
					fragment.mAdapter.notifyDataSetChanged();
					break;
				case 2://error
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
