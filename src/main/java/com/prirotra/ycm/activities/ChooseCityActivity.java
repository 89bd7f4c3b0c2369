/*
 * Lists the child areas of the AreaInfo passed under "data" and returns the user's pick to the
 * caller. The "insurance_area" flag chooses which web API loads the list, both on creation and on
 * each pull-to-refresh. A tapped item's level decides the path. Level "1" opens ChooseZoneActivity
 * for one more step and relays its result, level "2" finishes at once, and other levels do
 * nothing. In both finishing paths the caller gets "valueback" and "valueBackObject" with
 * RESULT_OK.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.prirotra.ycm.R;
import com.prirotra.ycm.adapter.ChooseAreaAdapter;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.Area;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceAreaList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;

/**
 * 城市
 *
 */
public class ChooseCityActivity extends Activity implements OnRefreshListener{
	private NavigationBarView areaBar;
	private AutoListView listView;
	/**
	 * This defaults to 1 when absent. Only the value 2 selects adapter mode 2; any other value
	 * gets mode 1.
	 */
	private int sign; //哪个界面过来的
	/**
	 * This decides which one of area and insuranceArea is created. The other stays null, so
	 * obtainData must branch on this same flag.
	 */
	private boolean insurance_area; //是否自动保险地区
	
	private ChooseAreaAdapter chooseAreaAdapter;
	/**
	 * This is a required extra: its name and id are read without a null check in initView and
	 * obtainData.
	 */
	private AreaLayerResult.AreaInfo areaInfo;
	
	private Area area;//搜索区域接口
	private InsuranceAreaList insuranceArea;//查询区域接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_area);
		initView();
		setListener();
		// This must come after initView, which creates the API object that obtainData uses.
		obtainData();
	}
	
	private void initView(){
		sign = getIntent().getIntExtra("sign", 1);
		insurance_area = this.getIntent().getBooleanExtra("insurance_area", false);
		areaInfo = (AreaInfo)getIntent().getSerializableExtra("data");
		areaBar = (NavigationBarView)findViewById(R.id.choose_area_NavigationBarView);
		areaBar.setTitle(areaInfo.areaName);
		listView = (AutoListView)findViewById(R.id.choose_area_list);
		if(sign == 2){
			chooseAreaAdapter = new ChooseAreaAdapter(this, 2);
		}else{
			chooseAreaAdapter = new ChooseAreaAdapter(this, 1);
		}
		listView.setAdapter(chooseAreaAdapter);
		listView.setOnRefreshListener(this);
		
		if(insurance_area){
			// The object is built once here; obtainData only resets its area id before each
			// request.
			insuranceArea = new InsuranceAreaList("0000",null);//查询区域接口
		}else{
			area = new Area(null);//搜索区域接口
		}
	}
	
	private void setListener(){
		listView.setOnItemClickListener(viewOnItemClickListener);
		areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
	}
	
	//view事件监听
	private OnItemClickListener viewOnItemClickListener = new OnItemClickListener(){	
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {	
			// List positions are offset by one from the adapter, so a tap at list position 1 reads
			// adapter item 0.
			String itemLevel = chooseAreaAdapter.getItem(arg2-1).level;
			// A null or "0" level is ignored, and so is any level other than "1" and "2".
			if(itemLevel != null && !itemLevel.equals("0")){
				if(itemLevel.equals("1")){
					Intent intent = new Intent(ChooseCityActivity.this, ChooseZoneActivity.class);
					intent.putExtra("valueArea", areaInfo.areaName);
				    intent.putExtra("valueObject", (Serializable)chooseAreaAdapter.getItem(arg2-1));
				    intent.putExtra("insurance_area", insurance_area);
					// Request code 1 matches the only case onActivityResult acts on.
					startActivityForResult(intent, 1);//响应onActivityResult()获取Data数据	
				}else if(itemLevel.equals("2")){
					Intent intent = new Intent();
					// This joins this screen's area name with the item's name; for example, "X"
					// and "Y" give "X Y".
					intent.putExtra("valueback", areaInfo.areaName+" "+chooseAreaAdapter.getItem(arg2-1).areaName);
					intent.putExtra("valueBackObject",(Serializable)chooseAreaAdapter.getItem(arg2-1));
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		}
	};
	
	private OnClickListener viewOnClickListener = new OnClickListener(){
		public void onClick(View arg0) {
			// The screen finishes only if the clicked view has the id left_layout, so the bar's
			// left button must carry that id.
			if(arg0.getId() == R.id.left_layout){
				finish();
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Any other result code leaves this screen open for another choice.
			if(resultCode==RESULT_OK){
				// The zone step's string and object are forwarded exactly as received.
				String valueback = data.getStringExtra("valueback");
				AreaInfo areaInfo = (AreaInfo)data.getSerializableExtra("valueBackObject");
				Intent intent = new Intent();
				intent.putExtra("valueback", valueback);
				intent.putExtra("valueBackObject",areaInfo);
				setResult(RESULT_OK,intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取区域
	 */
	private void obtainData(){
		if(!insurance_area){
			// Any earlier request on the same object is cancelled before the parent id is changed
			// and a new request is sent.
			area.cancelRequests();
			((area.getRequest())).parent_id = areaInfo.id;
			area.asyncRequest(this, new IRestApiListener<Area.Response>() {
				@Override
				public void onSuccess(int statusCode,Area.Response response) {
					if(response.isSuccess()){
						try {
							try {
								// Every outcome of the area request waits 700 ms before touching
								// the list, whereas the insurance branch updates at once.
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							// This stops clear and addAll from each triggering a redraw; the
							// single notifyDataSetChanged at the end redraws once.
							chooseAreaAdapter.setNotifyOnChange(false);
							chooseAreaAdapter.clear();
							chooseAreaAdapter.addAll(response.getResult().list);
							listView.onRefreshComplete();
							// The result size is the number of items returned, so an empty list
							// reports 0, as the failure paths do.
							listView.setResultSize(response.getResult().list.size());
							chooseAreaAdapter.notifyDataSetChanged();
						} catch (Exception e) {

						}
					}else{
						try {
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						listView.onRefreshComplete();
						// The failure paths report zero results but leave the current items in the
						// adapter.
						listView.setResultSize(0);
						chooseAreaAdapter.notifyDataSetChanged();
						Utils.showWebApiMessage(ChooseCityActivity.this,response, "数据获取出错，请重试");
					}
				}
				@Override
				public void onFailure(int statusCode, Throwable throwable,Area.Response response) {
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseCityActivity.this,response, "数据获取出错，请重试");
				}
			});
		}else{
			insuranceArea.cancelRequests();
			((insuranceArea.getRequest())).areaId = areaInfo.id;
			insuranceArea.asyncRequest(this, new IRestApiListener<InsuranceAreaList.Response>() {
				@Override
				public void onSuccess(int statusCode,InsuranceAreaList.Response response) {
					if(response.isSuccess()){
						try {
							chooseAreaAdapter.setNotifyOnChange(false);
							chooseAreaAdapter.clear();
							chooseAreaAdapter.addAll(response.getResult().list);
							listView.onRefreshComplete();
							listView.setResultSize(response.getResult().list.size());
							chooseAreaAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}else{
						listView.onRefreshComplete();
						listView.setResultSize(0);
						chooseAreaAdapter.notifyDataSetChanged();
						Utils.showWebApiMessage(ChooseCityActivity.this, response, "数据获取出错，请重试");
					}

				}
				@Override
				public void onFailure(int statusCode, Throwable throwable,InsuranceAreaList.Response response) {
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseCityActivity.this, response, "数据获取出错，请重试");
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the same load for the same parent area through the same API
		// object.
		obtainData();
		
	}

}
