/*
 * Shows the home page: a looping pager of the user's cars, a row of position dots, a count of the
 * current car's illegal records, and buttons that open other screens. onCreateView builds the
 * views with findView, then addPanda fills the pager and dot grid from LoadData, and updateState
 * marks the current dot. Page-change callbacks and onResume keep the dots and the illegal count in
 * step with the pager. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * toggles the red badges on the message and red-envelope icons.
 */
package com.prirotra.ycm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.CarInsuranceDirectSellingFirstActivity;
import com.prirotra.ycm.activities.IllegalListActivity;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.activities.MapActivity;
import com.prirotra.ycm.activities.MyCarCoinsActivity;
import com.prirotra.ycm.activities.MyMessageActivity;
import com.prirotra.ycm.activities.ServicesOrderActivity;
import com.prirotra.ycm.activities.SettingActivity;
import com.prirotra.ycm.adapter.PandaAdapter;
import com.prirotra.ycm.adapter.PointCountAdapter;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.pursue.activity.DetailedInfoActivity;
import com.prirotra.ycm.view.IconLayout;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment {
	private String Tag = "HomePageFragment";
	private View rootView;
	private LinearLayout panda_layout;
	private ViewPager viewPager;
	private PandaAdapter adapter;
	private PointCountAdapter pointadapter;
	private GridView pointGrid;
	private ImageView setting;
	private TextView illegal;
	private IconLayout repair;
	private LinearLayout insurance;
	private LinearLayout promotion;
	private IconLayout message;
	private IconLayout red_envelop;
	private IconLayout money;
	private IconLayout map;
	private CarList.CarInfoResult.CarInfo info;
	/**
	 * Target index the pager jumps to when a drag starts; onPageSelected sets it, mirroring the
	 * two edge pages onto real ones.
	 */
	private int pageIndex;
	private List<CarList.CarInfoResult.CarInfo> list = new ArrayList<CarList.CarInfoResult.CarInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before addPanda, because addPanda does nothing unless viewPager and
		// pointGrid exist; updateState then needs the pointadapter that addPanda creates.
		rootView = inflater.inflate(R.layout.home_page, container, false);
		findView();
		addPanda(false);
		updateState();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.prirotra.ycm.new.message.notify");
		intentFilter.addAction("com.prirotra.ycm.new.message.redbagnotify");
		// Registered on the activity here and removed in onDestroy, so the receiver lives as long
		// as the fragment, not its view.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the car list on each return to the screen, then resizes the dots to the new
		// count before marking the selected one.
		list = LoadData.getEditCarList();
		adapter.notifyDataSetChanged();
		setPointCount();
		updateState();
		message.setRedPointVisible(LoadData.isNew_message() || LoadData.isNew_activity_message());
		red_envelop.setRedBagPointVisible(LoadData.isRedbag_new_message());
	}

	/**
	 * A position of -1 leaves the current page unchanged and only refreshes the dot and illegal
	 * count.
	 */
	public void updatePager(int position) {
		if (viewPager != null) {
			if (position != -1) {
				viewPager.setCurrentItem(position);
			}
			updateState();
			updateIllegal();
		}
	}

	/**
	 * Rebuilds the adapters from scratch; with addcar true it also moves to item list.size()-3,
	 * for example item 3 when the list holds 6 entries.
	 */
	public void addPanda(boolean addcar) {
		if (viewPager != null && pointGrid != null) {
			list = LoadData.getEditCarList();
			adapter = new PandaAdapter(getActivity(), PandaAdapter.TYPE_HOME);
			adapter.setCarList(list);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(1);
			// Two list entries get no dot, and at most 7 dots are shown: a list of 5 gives 3 dots,
			// a list of 12 gives 7.
			int pointCount = list.size() - 2;
			if (pointCount > 7) {
				pointCount = 7;
			}
			ViewGroup.LayoutParams lp = pointGrid.getLayoutParams();
			// Each dot gets twice panda_point_size in width, so 3 dots span six times that
			// dimension.
			lp.width = pointCount
					* (getResources().getDimensionPixelOffset(
							R.dimen.panda_point_size) * 2);
			pointGrid.setLayoutParams(lp);
			pointadapter = new PointCountAdapter(getActivity(), pointCount);
			pointGrid.setNumColumns(pointCount);
			pointGrid.setAdapter(pointadapter);
			pointadapter.setCurrentSelected(0);
			updateIllegal();
			if (addcar) {
				updatePager(list.size() - 3);
			}
		}
	}

	private void setPointCount() {
		// Same count rule as addPanda (list size minus 2, capped at 7), applied to the existing
		// adapter instead of a new one.
		int pointCount = list.size() - 2;
		if (pointCount > 7) {
			pointCount = 7;
		}
		pointadapter.setPointCount(pointCount);
		pointGrid.setNumColumns(pointCount);
		pointadapter.notifyDataSetChanged();
		ViewGroup.LayoutParams lp = pointGrid.getLayoutParams();
		// Width uses the adapter's count after setPointCount, so it follows whatever count the
		// adapter reports.
		lp.width = pointadapter.getCount()
				* (getResources().getDimensionPixelOffset(
						R.dimen.panda_point_size) * 2);
		pointGrid.setLayoutParams(lp);
	}

	public void updateIllegalCount() {
		Log.d(Tag, "shenxsh:updateIllegalCount");
		adapter.notifyDataSetChanged();
		updateIllegal();
	}

	private void findView() {
		panda_layout = (LinearLayout) rootView.findViewById(R.id.panda_layout);
		viewPager = new ViewPager(getActivity());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Landing on the first page sets the jump target to the second-to-last page, and
				// landing on the last page sets it to page 1; with 5 pages, index 0 gives 3 and
				// index 4 gives 1.
				int pagerCount = viewPager.getAdapter().getCount();
				pageIndex = index;
				if (index == 0) {
					pageIndex = pagerCount - 2;
				} else if (index == pagerCount - 1) {
					pageIndex = 1;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// Jumping without animation when the next drag begins makes the edge pages act
					// as a seam, so the pager appears to loop.
					viewPager.setCurrentItem(pageIndex, false);
				}
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					// The illegal count is refreshed once the pager starts settling, before the
					// page change finishes.
					updateIllegal();
				}
				updateState();
			}
		});
		panda_layout.addView(viewPager);
		pointGrid = (GridView) rootView.findViewById(R.id.home_panda_count);
		setting = (ImageView) rootView.findViewById(R.id.home_setting);
		illegal = (TextView) rootView.findViewById(R.id.home_illegal);
		repair = (IconLayout) rootView
				.findViewById(R.id.home_function_repair);
		insurance = (LinearLayout) rootView
				.findViewById(R.id.home_function_insurance);
		promotion = (LinearLayout) rootView
				.findViewById(R.id.home_function_promotion);
		message = (IconLayout) rootView
				.findViewById(R.id.home_function_message);
		red_envelop = (IconLayout) rootView
				.findViewById(R.id.home_function_red_envelop);
		money = (IconLayout) rootView.findViewById(R.id.home_function_money);
		map = (IconLayout) rootView.findViewById(R.id.home_function_map);
		setting.setOnClickListener(btnOnClickListener);
		repair.setOnClickListener(btnOnClickListener);
		insurance.setOnClickListener(btnOnClickListener);
		promotion.setOnClickListener(btnOnClickListener);
		message.setOnClickListener(btnOnClickListener);
		red_envelop.setOnClickListener(btnOnClickListener);
		money.setOnClickListener(btnOnClickListener);
		map.setOnClickListener(btnOnClickListener);
		// Starts with a placeholder count of 3 until updateIllegal replaces it.
		illegal.setText(Utils.getBoldText(getActivity(),
				R.string.home_illegal, "3", 2));
	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Map and settings open without login; every other button sends a user who is not
			// logged in to the login screen.
			if (Utils.isLogin()||v.getId()==R.id.home_function_map||v.getId()==R.id.home_setting) {
				switch (v.getId()) {
				// 首页设置
				case R.id.home_setting:
					gotoSetting();
					break;
				// 服务预约
				case R.id.home_function_repair:
					gotoRepair();
					break;
				// 车保险
				case R.id.home_function_insurance:
					gotoInsurance();
					break;
				// 违章推广
				case R.id.home_function_promotion:
					gotoProtion();
					break;
				// 我的消息
				case R.id.home_function_message:
					gotoMessage();
					break;
				// 红包大作战
				case R.id.home_function_red_envelop:
					// Rapid repeat taps are dropped here so the red-envelope screen is not opened
					// twice.
					if (!Utils.isFastDoubleClick()) {
						gotoRedEnvelog();
					}
					break;
				// 车币商城
				case R.id.home_function_money:
					gotoMoney();
					break;
				case R.id.home_function_map:
					gotoMap();
					break;
				}
			} else {
				gotoLogin();
			}

		}

	};

	private void updateIllegal() {
		// The pager's current item indexes straight into list, so the adapter's pages must line up
		// with the list entries.
		int currentItem = viewPager.getCurrentItem();
		info = list.get(currentItem);
		// An entry with id -1 hides the count; otherwise the count is the size of the list stored
		// under the id as a string, and a missing or empty list shows the none text.
		if (info.id == -1) {
			illegal.setVisibility(View.INVISIBLE);
		} else {
			illegal.setVisibility(View.VISIBLE);
			if (LoadData.illegal.get(info.id + "") == null
					|| LoadData.illegal.get(info.id + "").size() == 0) {
				illegal.setText(R.string.illegal_none);
			} else {
				String count = LoadData.illegal.get(info.id + "").size() + "";
				illegal.setText(Utils.getBoldText(getActivity(),
						R.string.home_illegal, count, 2));
			}
		}
	}

	private void updateState() {
		// Maps the pager item to a dot index with wrap-around: with 5 pages, item 0 gives dot 2,
		// item 4 gives dot 0, and item 2 gives dot 1.
		int pagercount = viewPager.getAdapter().getCount();
		int index = viewPager.getCurrentItem() - 1;
		if (index < 0)
			index = pagercount - 3;
		else if (index > pagercount - 3)
			index = 0;
		pointadapter.setCurrentSelected(index);
		pointadapter.notifyDataSetChanged();
	}

	/**
	 * 跳转到消息界面
	 */
	private void gotoMessage() {
		Intent intent = new Intent(getActivity(), MyMessageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到违章推广界面
	 */
	private void gotoProtion() {
		//配置用户信息
		User.UserInfo uInfo = LoadData.getUserInfo();
		// The id, nickname and phone (decrypted) are copied into the shared user instance before
		// launching, because createIntent is passed values read back from it.
		com.prirotra.ycm.pursue.entity.User user=com.prirotra.ycm.pursue.entity.User.getInstance();
		// The mobile number is stored encrypted in the user info and is decrypted with DESedeCoder
		// before use.
		user.setUserId(uInfo.id+"");
		user.setUserName(uInfo.nickName);
		user.setUserPhone(DESedeCoder.decrypt(uInfo.mobile));
		startActivity(DetailedInfoActivity.createIntent(getActivity(),
				user.getUserId(),user.getUserName(), user.getUserPhone()));
	}
	
	/**
	 * 跳转到地图界面
	 */
	
	private void gotoMap(){
		Intent intent = new Intent(getActivity(), MapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到保险界面
	 */
	private void gotoInsurance() {
		CarInsuranceDirectSellingFirstActivity.startActivity(getActivity());
	}

	/**
	 * 跳转到车币商城
	 */
	private void gotoMoney() {
		Intent intent = new Intent(getActivity(), MyCarCoinsActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到红包大作战界面
	 */
	private void gotoRedEnvelog() {
		Intent intent = new Intent(getActivity(), IllegalListActivity.class);
		// Type 1 selects the red-envelope mode of the shared list screen.
		intent.putExtra("Type", 1);
		startActivity(intent);
	}

	/**
	 * 跳转到到车保养界面
	 */
	private void gotoRepair() {
		Intent intent = new Intent(getActivity(), ServicesOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到设置界面
	 */
	private void gotoSetting() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	private void gotoLogin() {
		// Shows the notice before starting the login screen, so the user sees why the screen
		// changed.
		Utils.ShowToast(getActivity(), "使用此功能请先登录", Toast.LENGTH_LONG);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action refreshes only its own badge, reading the flags from LoadData instead of
			// the intent.
			if (intent.getAction().equals("com.prirotra.ycm.new.message.notify"))// 新消息
				message.setRedPointVisible(LoadData
						.isNew_message() || LoadData.isNew_activity_message());
			else if (intent.getAction().equals(
					"com.prirotra.ycm.new.message.redbagnotify"))// 新的红包大作战
				red_envelop.setRedBagPointVisible(LoadData
						.isRedbag_new_message());
		}
	};

	@Override
	public void onDestroy() {// 解除监听
		try {
			// Any exception from unregistering, for example if the receiver is no longer
			// registered, is swallowed so destruction still reaches super.onDestroy.
			getActivity().unregisterReceiver(this.receiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
