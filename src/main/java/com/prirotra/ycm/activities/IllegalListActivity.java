/*
 * Shows the violations of the user's cars, one car per ViewPager page, with a GridView of page
 * dots. Pager positions index the list from LoadData.getEditCarList directly. Each page change
 * resets the query city and reloads that car through ViolationsSearch, whose results fill the
 * single list held by IllegalAdapter and are cached in LoadData.illegal by car id. Every load path
 * ends in onRefreshComlete, which refreshes the list view and the count header. The city and pay
 * buttons hand off to other activities, and car edits reported back through onActivityResult
 * rebuild or reload the pages.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.IllegalAdapter;
import com.prirotra.ycm.adapter.PandaAdapter;
import com.prirotra.ycm.adapter.PointCountAdapter;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ViolationsSearch;
import com.prirotra.ycm.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class IllegalListActivity extends Activity implements AutoListView.OnRefreshListener {
	private String Tag = "IllegalListActivity";
	
	private TextView pay;
	private TextView illegal;
	private TextView city;
	private TextView cityChange;
	
	private ImageView back;
	private ViewPager viewPager;
	private PandaAdapter pandaAdapter;
	/**
	 * The page to jump to, without animation, when a drag starts; onPageSelected maps the two edge
	 * pages onto counterparts.
	 */
	int pageIndex;
	private GridView gridView;
	private PointCountAdapter pointAdapter;
	private IllegalAdapter illegalAdapter;
	private AutoListView listview;
	/**
	 * The adapter keeps this exact list object, so loads clear and refill it in place.
	 */
	private List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> 
	            list = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
	private List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> 
	            paylist = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();

	private List<CarList.CarInfoResult.CarInfo> carlist;
	private CarList.CarInfoResult.CarInfo carinfo;
	/**
	 * Starting page, taken from the Position extra with 1 as the default.
	 */
	private int position = 1;
	private Long city_id;// 换城市选择的查询城市，null时按车辆自己的城市查询
	
	private ViolationsSearch search;
	/**
	 * Main-thread handler used to defer updateIllegal after a page change.
	 */
	Handler handler=new Handler();
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.illegal_back:
				finish();
				break;
			case R.id.illegal_city_change:
				gotoCityChange();
				break;
			case R.id.illegal_pay_button:
				gotoPay();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal);
		position = getIntent().getIntExtra("Position", 1);
		Log.d(Tag, "trace:position = "+position);
		findView();
		addPanda(false);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
        @Override
        public void onPageSelected(int position) {//跳到下一屏
    		// Edge pages map for wraparound: with an adapter count of 6, selecting page 0 records
    		// 4 and selecting page 5 records 1; any other page records itself.
    		int count = viewPager.getAdapter().getCount();
    		pageIndex = position;
    		if(position==0){
    			pageIndex = count-2;
    		}else if(position == count-1){
    			pageIndex = 1;
    		}
            // updateIllegal reads getCurrentItem itself, so it runs 10 ms later rather than inside
            // this callback.
            handler.postDelayed(new Runnable(){
                public void run() {
                    updateIllegal();
                }
            }, 10); 
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {//滑动状态改变
        	if(state==ViewPager.SCROLL_STATE_DRAGGING){//开始滑动
        		// A drag that starts on an edge page first jumps to its recorded counterpart, so
        		// the drag continues from there.
        		viewPager.setCurrentItem(pageIndex, false);
        	}
            updateState();
        }
    };
    
	private void loadData(boolean force){
		// Nothing happens before addPanda has loaded carlist; after that, updateIllegal keeps
		// carinfo set.
		if (carlist != null) {
			if ( carinfo.id !=  -1 ){// id为-1的车辆不查询违章
				// With force false, a cached entry for this car is shown without a request; a
				// cached empty list counts as cached, and only a missing entry triggers a request.
				if (force == true || LoadData.illegal.get(carinfo.id+"") == null) {
					if (search != null)
						search.cancelRequests();
					// A pending search is cancelled first, then a new one is built for this car
					// and the current city_id.
					search = new ViolationsSearch(carinfo.id, city_id);
					search.asyncRequest(this, new IRestApiListener<ViolationsSearch.Response>() {
						@Override
						public void onSuccess(int statusCode, ViolationsSearch.Response response) {
							// Emptied before the response is examined, so a failed reply leaves
							// the page blank rather than showing older items.
							list.clear();
							if (response == null || response.isSuccess() == false
								|| response.getResult() == null) {
								Utils.showWebApiMessage(IllegalListActivity.this, response, "违章查询失败！");
							} else {
								LoadData.illegal.put(carinfo.id + "", response.getResult().list);// 缓存查询结果
								if (response.getResult().list != null){
									list.addAll(response.getResult().list);// 清空list后必须把response里面的东西放到list里面，list的引用关系无法改变
								}
							}
							// Called on success, on failure and on the cached path alike, so the
							// list view always leaves its loading state.
							onRefreshComlete();
						}

						@Override
						public void onFailure(int statusCode, Throwable error, ViolationsSearch.Response response) {
							Utils.showWebApiMessage(IllegalListActivity.this, response, "违章查询失败！");
							onRefreshComlete();
						}
					});
				} else {
					list.clear();
					list.addAll(LoadData.illegal.get(carinfo.id+""));
					onRefreshComlete();
				}
			} else {//carinfo.id=-1, clear list
				if (search != null)
					search.cancelRequests();
				// Cars with id -1 get no query; any pending search is cancelled and the list is
				// shown empty.
				list.clear();
				onRefreshComlete();
			}
		}
	}
	
	private List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> getData(){
		List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> list = new ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>();
		return list;
	}
	
	private void findView(){
		viewPager = (ViewPager) findViewById(R.id.illegal_viewpager);
		gridView = (GridView) findViewById(R.id.illegal_panda_count);
		viewPager.setOnPageChangeListener(pageChangeListener); 
		
		back = (ImageView) findViewById(R.id.illegal_back);//左侧按钮，点击时关闭页面
		pay = (TextView) findViewById(R.id.illegal_pay_button);
		pay.getPaint().setFakeBoldText(true);
		illegal = (TextView) findViewById(R.id.illegal_illegal);
		cityChange = (TextView) findViewById(R.id.illegal_city_change);
		city = (TextView) findViewById(R.id.illegal_city);
		listview = (AutoListView) findViewById(R.id.illegal_list);
		listview.setOnRefreshListener(this);
		// Only pull-to-refresh is used; load-more is off, and onRefresh reloads the current car.
		listview.setLoadEnable(false);
		illegalAdapter = new IllegalAdapter(this, list);
		listview.setAdapter(illegalAdapter);
		illegal.setText(Utils.getBoldText(this, R.string.home_illegal, "3", 2));
		
		back.setOnClickListener(btnOnClickListener);
		pay.setOnClickListener(btnOnClickListener);
		cityChange.setOnClickListener(btnOnClickListener);
	}

	private void gotoCityChange() {
		Intent i = new Intent(this, ChooseAreaActivity.class);
		// The chosen area comes back in onActivityResult under REQUEST_CODE_SELECT_CHOOSEAREA.
		i.putExtra("sign", 2);
		startActivityForResult(i, RequestCode.REQUEST_CODE_SELECT_CHOOSEAREA);			
}
	
	private void gotoPay(){
		paylist.clear();
		// Only items with can_pay true and status 0 are sent on. For example, three violations
		// where one has status 1 and one has can_pay false leave one item to pay.
		for (ViolationsSearch.ViolationsListResult.ViolationsDetailInfo illegal : list) {
			if (illegal.can_pay == true && illegal.status == 0)
				paylist.add(illegal);
		}
		if (paylist.size() == 0) {
			Utils.ShowToast(this, "没有需要处理的违章！", Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent(this, PayAgreementActivity.class); 
		// The cast holds because paylist is created as an ArrayList.
		intent.putExtra("IllegalList", (ArrayList<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>) paylist);
		intent.putExtra("CarInfo", carinfo);
		startActivity(intent);
	}
	
	private void addPanda(boolean NeedUpdate){
		carlist = LoadData.getEditCarList();
		// The last two entries are not counted as pages, so 5 entries give 3 dots; the count is
		// capped at 7.
		int pageCount = carlist.size() - 2;//去掉末尾两个标志位
		if(pageCount>7) pageCount = 7;
		pandaAdapter = new PandaAdapter(this, PandaAdapter.TYPE_ILLEGAL);
		pandaAdapter.setCarList(carlist);
		viewPager.setAdapter(pandaAdapter);
		// Set after setAdapter, so the pager has pages to select.
		viewPager.setCurrentItem(position);
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		// Each dot gets twice panda_point_size, so 3 dots make the grid 6 dot sizes wide.
		layoutParams.width = pageCount * 2* getResources().getDimensionPixelOffset(R.dimen.panda_point_size);
		gridView.setLayoutParams(layoutParams);
		pointAdapter = new PointCountAdapter(this, pageCount);
		gridView.setNumColumns(pageCount); 
		gridView.setAdapter(pointAdapter);
		updateState();
		updateIllegal();
		if(NeedUpdate == true)
			updatePager(carlist.size() - 3);
	}

	private void updatePager(int position){
		if(viewPager == null) return;
		if(position != -1) viewPager.setCurrentItem(position);//如果是添加了新车，则回到改车界面
		updateState();
		updateIllegal();
	}
	
	private void updateIllegal() {
		int current = viewPager.getCurrentItem();
		// The pager position indexes carlist directly, so the adapter and this field must hold the
		// same list.
		carinfo = carlist.get(current);
		city_id = null;// 换车后按该车的城市查询
		// An id of -1 hides the count and blanks the city.
		if (carinfo.id == -1) {
			illegal.setVisibility(View.INVISIBLE);
			city.setText("");
		} else {
			city.setText(String.format(getString(R.string.illegal_city), carinfo.city_name));
			illegal.setVisibility(View.VISIBLE);
			if (LoadData.illegal.get(carinfo.id + "") == null ||
				LoadData.illegal.get(carinfo.id + "").size() == 0) {
				illegal.setText(R.string.illegal_none);
			} else {
				String count = LoadData.illegal.get(carinfo.id + "").size() + "";
				illegal.setText(Utils.getBoldText(this, R.string.home_illegal, count, 2));
			}
		}
		//先清空，再把要加载的违章信息添加到Adapter维护的list里
		list.clear();//先清空
		// The adapter gets the cleared list before startLoading, so the previous car's items
		// disappear at once.
		illegalAdapter.setList(list,true);
		illegalAdapter.setCarInfo(carinfo);
		illegalAdapter.notifyDataSetChanged();
		listview.startLoading();
		loadData(true);// 总是强制更新
	}
	
	private void updateillegalCount(){
		// Refreshes the car pages too, then reads the count from the cache entry that loadData
		// writes; no entry, or an empty one, shows illegal_none.
		pandaAdapter.notifyDataSetChanged();
		if(LoadData.illegal.get(carinfo.id + "") == null ||
		   LoadData.illegal.get(carinfo.id + "").size() == 0){
			illegal.setText(R.string.illegal_none);
		} else {
			String count = LoadData.illegal.get(carinfo.id + "").size() + "";
			illegal.setText(Utils.getBoldText(this, R.string.home_illegal, count, 2));
		}
	}
	private void updateState(){
		int count = viewPager.getAdapter().getCount();
		// Maps pager positions to dot indexes: with an adapter count of 6, page 0 shows dot 3,
		// pages 1 to 4 show dots 0 to 3, and page 5 shows dot 0.
		int current = viewPager.getCurrentItem() - 1;
		if(current<0) current = count - 3;
		else if(current>count-3) current = 0;
		pointAdapter.setCurrentSelected(current);
		pointAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Any search still pending is cancelled before the activity goes away.
		if (search != null)
			search.cancelRequests();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always bypasses the cache.
		loadData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_CHOOSEAREA:// 换城市：按选择的城市重新查询
			if(resultCode == RESULT_OK) {
				// The chosen city holds only until the next page change, because updateIllegal
				// resets city_id to null.
				city_id = ((AreaLayer.AreaLayerResult.AreaInfo) data.getSerializableExtra("valueBackObject")).id;
				city.setText(String.format(getString(R.string.illegal_city), data.getStringExtra("valueback")));
				listview.startLoading();
				loadData(true);
			}
			break;
		case RequestCode.REQUEST_CODE_ADD_CAR:
			// With no break here, an added car also runs the REQUEST_CODE_EDIT_CAR branch below
			// after addPanda(true).
			if(resultCode == RESULT_OK) addPanda(true);
		case RequestCode.REQUEST_CODE_EDIT_CAR:
			if(resultCode == RESULT_OK) {
				// A deleted car rebuilds the pager and dots; otherwise the car list is reread and
				// the current page is queried again.
				if (data != null && data.getBooleanExtra("delete_carinfo", false)) {
					addPanda(false);
				} else {
					// 重新获取车辆
					carlist = LoadData.getEditCarList();
					updateIllegal();
				}
			}
		default:
		}	
	}

	private void onRefreshComlete(){
		Log.d(Tag, "trace:list.size = "+list.size());
		if (carinfo != null && carinfo.id == -1) {// special that -1
			list.clear();
		}
		// The adapter gets the list before the list view completes its refresh and redraws, then
		// updateillegalCount refreshes the header.
		illegalAdapter.setList(list, true);
		listview.onRefreshComplete();// 因为所有的结果都要在这里通知listview
		illegalAdapter.notifyDataSetChanged();
		updateillegalCount();
	}
}
