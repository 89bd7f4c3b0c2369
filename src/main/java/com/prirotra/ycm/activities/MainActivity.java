/*
 * Hosts the app's four bottom tabs (home, services, news, my info) in a FragmentTabHost and keeps
 * the home tab in step with car and violation data. On creation it starts push, sets up image
 * loading and builds the tabs. It then refreshes the home fragment and requests violation records
 * for each stored car that has none cached. When no user is logged in, it also fetches system
 * parameters and tries auto-login. Violation results land in the shared LoadData.illegal map,
 * keyed by the car id as a string, and the home fragment is then told to recount. Results from the
 * add-car and edit-car screens trigger the same refresh path, and back must be pressed twice
 * within two seconds to leave.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.socialize.utils.Log;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Paramters;
import com.prirotra.ycm.common.webapi.ViolationsSearch;
import com.prirotra.ycm.fragments.HomePageFragment;
import com.prirotra.ycm.fragments.MyInfoFragment;
import com.prirotra.ycm.fragments.NewsFragment;
import com.prirotra.ycm.fragments.SpecialServicesFragment;
import com.prirotra.ycm.umeng.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends
		BoldTextTabFragmentActivity{
	protected static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Each tag is both the tab spec id and, in FragmentTabHost, the fragment's tag. That is how
	 * updatePanda, updateIllegal and updateViewPager find the home fragment later.
	 */
	private static final String FRAGMENT_TAG_HOME = "home";
	private static final String FRAGMENT_TAG_SERVICES = "services";
	private static final String FRAGMENT_TAG_NEWS = "news";
	private static final String FRAGMENT_TAG_MYINFO = "myinfo";
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;
	private PushAgent mPushAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.LOG = true;
		setContentView(R.layout.activity_main);
		// umeng推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		android.util.Log.i(TAG, "DeviceToken:" + UmengUtils.getDeviceToken(this));

		Utils.configImageLoader(MainActivity.this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// create tab
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		LayoutInflater flater = LayoutInflater.from(this);
		mTabHost.getTabWidget().setDividerDrawable(null);

		// 创建第一个tab
		TabHost.TabSpec tabSpecSearch = mTabHost.newTabSpec(FRAGMENT_TAG_HOME);
		View indicatorSearch = createTabIndicator(flater, mTabHost,
				R.string.tab_home_page, R.drawable.btn_main_home,
				R.layout.tab_indicator_main_activity);
		tabSpecSearch.setIndicator(indicatorSearch);
		mTabHost.addTab(tabSpecSearch, HomePageFragment.class, null);

		// 创建第二个tab
		TabHost.TabSpec tabSpecCool = mTabHost
				.newTabSpec(FRAGMENT_TAG_SERVICES);

		View indicatorCool = createTabIndicator(flater, mTabHost,
				R.string.tab_special_services, R.drawable.btn_main_service,
				R.layout.tab_indicator_main_activity);
		tabSpecCool.setIndicator(indicatorCool);
		mTabHost.addTab(tabSpecCool, SpecialServicesFragment.class, null);

		// 创建第三个tab
		TabHost.TabSpec tabSpecRealtime = mTabHost
				.newTabSpec(FRAGMENT_TAG_NEWS);
		View indicatorRealtime = createTabIndicator(flater, mTabHost,
				R.string.tab_news, R.drawable.btn_main_news,
				R.layout.tab_indicator_main_activity);
		tabSpecRealtime.setIndicator(indicatorRealtime);
		mTabHost.addTab(tabSpecRealtime, NewsFragment.class, null);

		// 创建第四个tab
		TabHost.TabSpec tabSpecMine = mTabHost.newTabSpec(FRAGMENT_TAG_MYINFO);
		View indicatorMine = createTabIndicator(flater, mTabHost,
				R.string.tab_my_info, R.drawable.btn_main_myinfo,
				R.layout.tab_indicator_main_activity);
		tabSpecMine.setIndicator(indicatorMine);
		mTabHost.addTab(tabSpecMine, MyInfoFragment.class, null);

		// The listener is attached only after all four tabs exist. The current tab's label is
		// bolded here because the listener was not yet set when the first tab became current.
		mTabHost.setOnTabChangedListener(this);
		// 加粗当前TAB页的文字
		setTabTextBoldEnabled(mTabHost.getCurrentTab(), true);
		//显示_panda
		updatePanda(false);
		
		getIllegalData();
		
		// Only when logged out are the system parameters fetched and an auto-login attempted from
		// saved login information.
		if (!Utils.isLogin()) {
			// 未登录时取系统参数，有保存的登录信息时自动登录
			getParamters();
			AutoLoginUtils.autoLogin(this, MainActivity.class);
		}
	}

	/**
	 * 获得系统参数（协议、广告等地址）
	 */
	private void getParamters() {
		// A successful response with a non-null result is stored in LoadData for later reads, such
		// as the bank card agreement URL. Failures are ignored, which leaves any earlier
		// parameters in place.
		new Paramters().asyncRequest(this, new IRestApiListener<Paramters.Response>() {
			@Override
			public void onSuccess(int statusCode, Paramters.Response response) {
				if (response != null && response.isSuccess() && response.getResult() != null) {
					LoadData.setParams(response.getResult());
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, Paramters.Response response) {
			}
		});
	}

	/**
	 * 
	 * @param iscarCount 是否添加车辆
	 */
	private void updatePanda(boolean iscarCount) {
		// Forwards the flag to the home fragment, found by its tab tag. Does nothing if no
		// fragment with that tag exists yet.
		HomePageFragment fragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME);
		if(fragment!=null)
			fragment.addPanda(iscarCount);
	}
	
	private void updateIllegal() {
		// Asks the home fragment to recount violations. Skipped when the fragment is not found.
		HomePageFragment fragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME);
		if(fragment!=null)
			fragment.updateIllegalCount();
	}
	
/**
 * 获得违章数据
 */
private void getIllegalData(){
	// Requests violations once per car. Cars with id -1 are skipped, and so are cars whose id
	// string already has a list in LoadData.illegal. A failed request stores nothing, so that car
	// is tried again on the next call, for example after returning from the add-car screen.
	for (CarList.CarInfoResult.CarInfo car : LoadData.getCarList()) {
		if(car.id != -1){
			if(LoadData.illegal.get(car.id + "") == null){
				RequestIllegalDada requst = new RequestIllegalDada(car);
				requst.search();
			}
		}
	}
}

/**
 * 查违章服务
 *
 */
public class RequestIllegalDada{
	private CarList.CarInfoResult.CarInfo info;
	
	public RequestIllegalDada(CarList.CarInfoResult.CarInfo info) {
		this.info = info;
	}
	
	/**
	 * Queries violations for this car's id with a null second argument. On a successful response
	 * whose list is non-null, that list replaces anything cached under the id string. The home
	 * fragment recounts after any successful response, even when the list is null.
	 */
	public void search(){
		ViolationsSearch search = new ViolationsSearch(info.id,null);
		search.asyncRequest(MainActivity.this, new IRestApiListener<ViolationsSearch.Response>() {
					@Override
					public void onSuccess(int statusCode,ViolationsSearch.Response response) {
						
						if(response != null && response.isSuccess() && response.getResult()!= null){
							//更新
							if(response.getResult().list != null ){
								if(LoadData.illegal.containsKey(info.id+"")){
									LoadData.illegal.remove(info.id+"");
								}
								LoadData.illegal.put(info.id+"", response.getResult().list);
							}
							updateIllegal();
						}
							
					}
					@Override
					public void onFailure(
							int statusCode,
							Throwable throwable,
							ViolationsSearch.Response response) {
					}
				});

	}
}


private List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> getData() {
	List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> list  = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
	
	
	return list;
}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results from the add-car and edit-car screens are handled. Other request
		// codes pass through the switch untouched.
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_ADD_CAR:
			if (resultCode == RESULT_OK) {
				// The true flag tells the home fragment a car was added. getIllegalData then
				// fetches violations for the new car, since its id has no cached entry.
				updatePanda(true);
				getIllegalData();
			}
			break;
		case RequestCode.REQUEST_CODE_EDIT_CAR:
			if (resultCode == RESULT_OK) {
				// The edited car's pager position stays -1 when no Intent comes back or the
				// carInfo_position extra is absent.
				int position = -1;
				if(data != null)
					position = data.getIntExtra("carInfo_position", -1);
				updatePanda(false);
				getIllegalData();
				updateViewPager(position);
			}
			break;
		}
	}
	
	private void updateViewPager(int position) {
		HomePageFragment fragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_HOME);
		if(fragment!=null)
			fragment.updatePager(position);
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at 10000 ms records mExitTime, and another at
		// 11500 ms gives 1500, which is not over 2000, so the default back handling runs. A press
		// at 12500 ms would instead show the toast again and reset the timer.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Utils.ShowToast(this,"再按一次退出程序", Toast.LENGTH_SHORT);
			mExitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

}
