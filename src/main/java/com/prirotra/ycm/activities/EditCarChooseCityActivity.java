/*
 * Shows the cities under one area and lets the user toggle each one in or out of the chosen list,
 * then returns that list. The area ("data"), the current chosen list ("initselected_data") and
 * "sign" come from the starting intent. obtainData fetches the area's children and fills the
 * adapter. Row drawing and clicks both test membership by id through isSelectAreaInfo, and clicks
 * change the list through the add and remove helpers. The back key, a back press and the bar's
 * left button call intentResult, which returns the whole list under "valueBackObject" with
 * RESULT_OK.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Area;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditCarChooseCityActivity extends Activity implements AutoListView.OnRefreshListener {
	
	private NavigationBarView areaBar;
	private EditCarChooseCityAdapter chooseAreaAdapter;
	private AutoListView listView;
	/**
	 * Cities picked so far, replaced in initView by the caller's list. Entries are matched to
	 * cities by id only.
	 */
	private List<AreaLayer.AreaLayerResult.AreaInfo> choosedAreaInfoList=new ArrayList<AreaLayer.AreaLayerResult.AreaInfo>();
	private AreaLayer.AreaLayerResult.AreaInfo areaInfo;
	private Area area;
    /**标记*/
	private int sign;
	
	@SuppressLint("UseSparseArrays")
	private List<Integer> integers = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_car_choose_city);
		
		initView();
		setListener();
		obtainData();
	}

	
	/**
	 * 初始化view
	 */
	private void initView(){
		sign=getIntent().getIntExtra("sign", 1);
		// Both extras are required: areaInfo's name titles the bar and its id goes into the
		// request, and the chosen list is scanned on every row draw.
		areaInfo=(AreaLayer.AreaLayerResult.AreaInfo) getIntent().getSerializableExtra("data");
		choosedAreaInfoList=(List<AreaLayer.AreaLayerResult.AreaInfo>) getIntent().getSerializableExtra("initselected_data");
		areaBar=(NavigationBarView) findViewById(R.id.edit_car_choose_city_NavigationBarView);
		areaBar.setTitle(areaInfo.areaName);
		listView=(AutoListView) findViewById(R.id.edit_car_choose_city_list);
		if(sign==2){
			chooseAreaAdapter=new EditCarChooseCityAdapter(EditCarChooseCityActivity.this);
	        
			}else{
				
				chooseAreaAdapter=new EditCarChooseCityAdapter(EditCarChooseCityActivity.this);
			}
			
			listView.setAdapter(chooseAreaAdapter);
			listView.setOnRefreshListener(this);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		listView.setOnItemClickListener(viewOnItemClickListener);
		areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
	}
	
	@Override
	public void onBackPressed() {
		intentResult();
		super.onBackPressed();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			intentResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void intentResult(){
		Intent intent=new Intent();
		intent.putExtra("valueBackObject", (Serializable)choosedAreaInfoList);
		this.setResult(RESULT_OK,intent);
		this.finish();
	}
	
	private void obtainData() {
		if (area != null) {
			area.cancelRequests();
		}

		area = new Area();
		// Unlike the area screen, this request carries the chosen area's id as parent_id.
		area.getRequest().parent_id=areaInfo.id;

		area.asyncRequest(this, new IRestApiListener<Area.Response>() {
			@Override
			public void onSuccess(int statusCode, Area.Response response) {
				// Requires a non-null result and list before touching the adapter; if any check
				// fails, the error path runs.
				if (response.isSuccess()&&response.getResult()!=null&&response.getResult().list!=null) {
					try {
						// Notification is off so that clear and addAll redraw only once, at
						// notifyDataSetChanged, which turns it back on.
						chooseAreaAdapter.setNotifyOnChange(false);
						chooseAreaAdapter.clear();
						chooseAreaAdapter.addAll(response.getResult().list);
						
						listView.onRefreshComplete();
						chooseAreaAdapter.notifyDataSetChanged();
					} catch (Exception ex) {
					}
				} else {
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(EditCarChooseCityActivity.this, response, "数据获取出错，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, Area.Response response) {
				listView.onRefreshComplete();
				listView.setResultSize(0);
				chooseAreaAdapter.notifyDataSetChanged();
				Utils.showWebApiMessage(EditCarChooseCityActivity.this, response, "数据获取出错，请重试");
			}
		});
	}

	
	@Override
	public void onRefresh() {
		obtainData();
	}
	
	
	/**
	 * 城市列表的适配器
	 */
	public class EditCarChooseCityAdapter extends ArrayAdapter<AreaLayer.AreaLayerResult.AreaInfo> {

		/** 布局填充 */
		private LayoutInflater inflater;

		public EditCarChooseCityAdapter(Context context) {
			super(context, 0);

			inflater = LayoutInflater.from(context);
		}

		/** 
		 * View 缓存的持有对象
		 */
		private class Holder {
			public TextView text;
			public ImageView sign;
			public View area_line;
		}

		/**
		 * 获取列表行的View 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			
			View view = convertView;
			
			if (view == null) {
				view = inflater.inflate(R.layout.edit_car_procitzon_adapter, parent, false);
				holder = new Holder();
				holder.text = (TextView) view.findViewById(R.id.edit_car_text);
				holder.sign= (ImageView) view.findViewById(R.id.edit_car_sign);
				
				holder.area_line = view.findViewById(R.id.edit_car_area_line);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// Divider on every row except the last.
			holder.area_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			holder.text.setText(getItem(position).areaName);
			
			// Ticks any row whose id is in the chosen list, so the state survives refetches and
			// row recycling.
			if(isSelectAreaInfo(getItem(position))){
				holder.sign.setVisibility(View.VISIBLE);
			}else{
				holder.sign.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
	}
	
	/**
	 * 界面监听器
	 */
	private View.OnClickListener viewOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				intentResult();
				break;

			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener viewOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter index is one behind the list position, as on the area screen.
			AreaLayer.AreaLayerResult.AreaInfo cliceAreaInfoItem=chooseAreaAdapter.getItem(position-1);
			// Toggle: a chosen city is removed by id and any other city is appended. Checking
			// first keeps clicks from adding duplicates, and the notify redraws the ticks.
			if(isSelectAreaInfo(cliceAreaInfoItem)){
				removeSelectAreaInfo(cliceAreaInfoItem);
			}else{
				addSelectAreaInfo(cliceAreaInfoItem);
			}
			chooseAreaAdapter.notifyDataSetChanged();
		}
	};
	
	
	/**
	 * 判断城市是否已经被选中
	 * @param item
	 * @return
	 */
	private boolean isSelectAreaInfo(AreaLayer.AreaLayerResult.AreaInfo item){
		// Linear scan by id; with an empty list, nothing counts as selected.
		boolean bRet = false;
		for(AreaLayer.AreaLayerResult.AreaInfo element: choosedAreaInfoList){
			if (element.id == item.id) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * 将城市加入
	 * @param item
	 */
	public void addSelectAreaInfo(AreaLayer.AreaLayerResult.AreaInfo item){
		// Appends without checking; the click handler calls isSelectAreaInfo first.
		choosedAreaInfoList.add(item);
	}
	
	/**
	 * 将城市删除
	 * @param item
	 */
	public void removeSelectAreaInfo(AreaLayer.AreaLayerResult.AreaInfo item){
		// Removes only the first element with the same id. The break ends the for-each right after
		// the removal, because continuing to iterate a modified ArrayList throws
		// ConcurrentModificationException.
		for(AreaLayer.AreaLayerResult.AreaInfo element: choosedAreaInfoList){
			if(element.id==item.id){
				choosedAreaInfoList.remove(element);
				break;
			}
		}
	}

	
}
