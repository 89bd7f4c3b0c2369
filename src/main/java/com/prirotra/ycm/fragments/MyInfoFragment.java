/*
 * Builds the account page: a header with avatar and nickname, three counters read from LoadData's
 * shared resources, and a set of entries that each open an account screen. Every entry click is
 * ignored if Utils.isFastDoubleClick reports a rapid repeat, and when Utils.isLogin is false it
 * sends the user to LoginActivity with a toast instead. onCreateView runs findView and then
 * setListener; findView already calls initData, so the counters show cached values before any
 * request is made. On each resume the counters are read again, and a logged-in user's profile is
 * requested from the server. If that reply is missing or fails, the page falls back to the profile
 * cached in LoadData.
 */
package com.prirotra.ycm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.AddAddressInfoActivity;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.activities.MyCarCoinsActivity;
import com.prirotra.ycm.activities.MyCarInfoActivity;
import com.prirotra.ycm.activities.MyCardBindingActivity;
import com.prirotra.ycm.activities.MyCouponActivity;
import com.prirotra.ycm.activities.MyInfoActivity;
import com.prirotra.ycm.activities.MyIntegralActivity;
import com.prirotra.ycm.activities.MyInvoiceActivity;
import com.prirotra.ycm.activities.MyOrdersActivity;
import com.prirotra.ycm.activities.MyPolicyActivity;
import com.prirotra.ycm.activities.MyRedEnvelopeActivity;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.RoundBitmapDisplayer;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.view.TextLayout;

public class MyInfoFragment extends Fragment {
	private View rootView;
	private TextLayout myinfo_car, myinfo_card, myinfo_address,
			myinfo_receipt, myinfo_integral, myinfo_order, myinfo_policy;
	private LinearLayout myinfo_head_layout, car_coins_layout, redbag_layout, coupon_layout;
	private TextView myinfo_lovecar_detail, myinfo_redbag_detail,
			myinfo_coupon_detail, myinfo_name;
	private ImageView headimg;
	/**
	 * One User request object is reused; reloadUserInfo calls cancelRequests on it before each new
	 * request.
	 */
	private User user;
	private ScrollView layout_scroll;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView has to be set before findView, because every lookup is made inside it.
		rootView = inflater.inflate(R.layout.myinfo, container, false);
		findView();
		setListener();
		return rootView;
	}

	private void findView() {
		headimg = (ImageView) rootView.findViewById(R.id.myinfo_icon);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar,
				headimg, options);
		myinfo_car = (TextLayout) rootView.findViewById(R.id.myinfo_car);
		myinfo_card = (TextLayout) rootView.findViewById(R.id.myinfo_card);
		myinfo_address = (TextLayout) rootView.findViewById(R.id.myinfo_address);
		myinfo_receipt = (TextLayout) rootView.findViewById(R.id.myinfo_receipt);
		myinfo_integral = (TextLayout) rootView
				.findViewById(R.id.myinfo_integral);
		myinfo_policy = (TextLayout) rootView
				.findViewById(R.id.myinfo_policy);
		myinfo_head_layout = (LinearLayout) rootView
				.findViewById(R.id.myinfo_head_layout);
		car_coins_layout = (LinearLayout) rootView
				.findViewById(R.id.car_coins_layout);
		redbag_layout = (LinearLayout) rootView
				.findViewById(R.id.redbag_layout);
		coupon_layout = (LinearLayout) rootView
				.findViewById(R.id.coupon_layout);
		layout_scroll = (ScrollView) rootView.findViewById(R.id.layout_scroll);
		myinfo_order = (TextLayout) rootView.findViewById(R.id.myinfo_order);
		myinfo_lovecar_detail = (TextView) rootView
				.findViewById(R.id.myinfo_lovecar_detail);
		myinfo_redbag_detail = (TextView) rootView
				.findViewById(R.id.myinfo_redbag_detail);
		myinfo_coupon_detail = (TextView) rootView
				.findViewById(R.id.myinfo_coupon_detail);
		myinfo_name = (TextView) rootView.findViewById(R.id.myinfo_name);
		// Turns off the overscroll glow and bounce on the page.
		layout_scroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// initData writes into the three detail TextViews, so it must run after they are looked up
		// above.
		initData();
		// reloadUserInfo needs this object; onResume runs after onCreateView, so it is set by
		// then.
		user = new User();
	}

	private void setListener() {
		myinfo_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry uses the same pattern: drop a rapid repeat tap, send a logged-out
				// user to login, and otherwise open the screen.
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						// This entry and the card entry open their screens through static
						// startActivity helpers; the other entries build an Intent here.
						MyCarInfoActivity.startActivity(getActivity());
					}
				}
			}
		});
		myinfo_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						MyCardBindingActivity.startActivity(getActivity());
					}
				}
			}
		});
		myinfo_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), AddAddressInfoActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		myinfo_receipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyInvoiceActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		myinfo_head_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyInfoActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		car_coins_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyCarCoinsActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		redbag_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyRedEnvelopeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		coupon_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyCouponActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		myinfo_integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		myinfo_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		myinfo_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if(!Utils.isLogin()){
						gotoLogin();
					}else{
						Intent intent = new Intent(getActivity(), MyPolicyActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		// This check runs whenever the view is created, so a logged-out user is sent to login on
		// arrival as well as on each tap.
		if(!Utils.isLogin()){
			gotoLogin();
		}
	}
	
	@Override
	public void onResume() {
		// The counters are read again on every resume, so a coupon total saved by
		// MyCouponUnuseFragment appears when the user comes back to this page.
		initData();
		if(Utils.isLogin()){
    	    reloadUserInfo();
    	}
		super.onResume();
	}

	/**
	 * Shows a long toast asking the user to log in, then opens LoginActivity from this fragment.
	 */
	private void gotoLogin() {
		Utils.ShowToast(getActivity(),"使用此功能请先登录", Toast.LENGTH_LONG);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	private void reloadUserInfo() {
		user.cancelRequests();
		// The request type is set before every send, right after the cancel.
		user.getRequest().type = 0;
		user.asyncRequest(getActivity(), new IRestApiListener<User.Response>() {
			@Override
			public void onSuccess(int statusCode, User.Response response) {
				// Both the success flag and a non-null result are required; anything else falls
				// back to the cached profile.
				if(response.isSuccess() && response.getResult()!=null){
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundBitmapDisplayer()).build();
					// When StringUtils.isNotEmpty rejects the photo, the default avatar is shown
					// instead.
					if (StringUtils.isNotEmpty(response.getResult().photo)) {
						ImageLoader.getInstance().displayImage(response.getResult().photo,
								headimg, options);
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar,
								headimg, options);
					}
					myinfo_name.setText(response.getResult().nickName);
				}else{
					// A successful response with no result takes the same fallback as a network
					// failure.
					setInfo();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, User.Response response) {
				setInfo();
			}
		});
	}
	
	/**
	 * Fills the header from the profile cached in LoadData.getUserInfo.
	 */
	private void setInfo(){
		User.UserInfo info = LoadData.getUserInfo();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundBitmapDisplayer()).build();
		// Here only null selects the default avatar, so an empty photo string is passed to the
		// loader as is.
		if (info.photo == null) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar,
					headimg, options);
		} else {
			ImageLoader.getInstance().displayImage(info.photo, headimg,
					options);
		}

		if (info.nickName != null) {
			myinfo_name.setText(info.nickName);
		} else {
			// A null nickname clears the text rather than leaving an earlier name on screen.
			myinfo_name.setText("");
		}
	}

	/**
	 * Reads only the cached values in LoadData.getResources and makes no request, so the numbers
	 * are only as fresh as the last code that stored them.
	 */
	private void initData() {
		// available goes through Utils.getCeil, while the other two counters are plain
		// String.valueOf; for example, red_packet_amount 5 shows as "5".
		myinfo_lovecar_detail.setText(Utils.getCeil(LoadData.getResources().available));
		myinfo_redbag_detail.setText(String.valueOf(LoadData.getResources().red_packet_amount));
		myinfo_coupon_detail.setText(String.valueOf(LoadData.getResources().coupon_amount));
	}
}
