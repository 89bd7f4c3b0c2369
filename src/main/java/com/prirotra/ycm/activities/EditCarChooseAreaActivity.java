/*
 * Lets the user review and edit a list of chosen cities, then returns the edited list to the
 * caller. The caller's list arrives as "city_list". obtainData fetches top-level areas and fills
 * one adapter with a header row (id -1), the chosen cities, a second header (id -2), and then the
 * fetched areas. Tapping a chosen city removes it. Tapping an area opens EditCarChooseCityActivity
 * with request code 1, and the list that screen returns replaces the chosen list and rebuilds the
 * rows. The back key, a back press and the bar's left button all go through intentResult, which
 * returns the current list under "valueBackObject" with RESULT_OK.
 */
package com.prirotra.ycm.activities;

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
import android.widget.RelativeLayout;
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

public class EditCarChooseAreaActivity extends Activity implements AutoListView.OnRefreshListener {
	
    /**标记*/
	private int sign=0;
	private NavigationBarView areaBar;
	private EditCarChooseAreaAdapter chooseAreaAdapter;
	private AutoListView listView;
	
	/**已选择的城市*/
	private List<AreaLayer.AreaLayerResult.AreaInfo> choosedAreaInfoList=new ArrayList<AreaLayer.AreaLayerResult.AreaInfo>();
	/**
	 * Top-level areas from the last successful fetch, kept so onActivityResult can rebuild the
	 * rows without fetching again. It stays empty until the first success.
	 */
	private List<AreaLayer.AreaLayerResult.AreaInfo> areaInfoList=new ArrayList<AreaLayer.AreaLayerResult.AreaInfo>();
	/**
	 * Current request, kept so a new fetch can cancel the previous one.
	 */
	private Area area;
	
	
    public String terminal_uuid;
    public String platformCode = "0000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_car_choose_area);
		
		initView();
		setListener();
		obtainData();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Redraws the visible rows whenever the screen returns to the foreground.
		chooseAreaAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		
		sign=getIntent().getIntExtra("sign", 1);
		// The caller must supply this list: row building and the size checks in getView and the
		// click handler dereference it.
		choosedAreaInfoList=(List<AreaLayer.AreaLayerResult.AreaInfo>)getIntent().getSerializableExtra("city_list");

		areaBar=(NavigationBarView) findViewById(R.id.edit_car_choose_area_NavigationBarView);
		areaBar.setTitle("地区");
		
		listView=(AutoListView) findViewById(R.id.edit_car_choose_area_list);
		chooseAreaAdapter=new EditCarChooseAreaAdapter(EditCarChooseAreaActivity.this);
		listView.setAdapter(chooseAreaAdapter);
		listView.setOnRefreshListener(this);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
		listView.setOnItemClickListener(viewOnItemClickListener);
	}
	
	
	private void obtainData() {
		// onRefresh can call this while a fetch is still running, so the previous request is asked
		// to cancel before it is replaced.
		if (area != null) {
			area.cancelRequests();
		}

		area = new Area();
		
		area.asyncRequest(this, new IRestApiListener<Area.Response>() {
			@Override
			public void onSuccess(int statusCode, Area.Response response) {
				if (response.isSuccess()) {
					try {
						areaInfoList = response.getResult().list;
	
						// Turns off ArrayAdapter's per-change notification so that clear and the
						// adds redraw only once, at the notifyDataSetChanged below, which also
						// turns notification back on.
						chooseAreaAdapter.setNotifyOnChange(false);
						chooseAreaAdapter.clear();
						
						// Negative ids mark header rows: getView hides the name and layout for
						// them and shows a caption instead, and the click handler ignores them.
						// For example, with two chosen cities the adapter holds header(-1), city,
						// city, header(-2), then the areas.
						AreaLayer.AreaLayerResult.AreaInfo selectAreaInfoTitle=new AreaLayer.AreaLayerResult.AreaInfo();
						selectAreaInfoTitle.areaName="当前选择城市";
						selectAreaInfoTitle.id=-1;
						chooseAreaAdapter.add(selectAreaInfoTitle);
						chooseAreaAdapter.addAll(choosedAreaInfoList);
						
						AreaLayer.AreaLayerResult.AreaInfo allAreaInfoTitle=new AreaLayer.AreaLayerResult.AreaInfo();
						allAreaInfoTitle.areaName="按省级行政区选择城市";
						allAreaInfoTitle.id=-2;
						chooseAreaAdapter.add(allAreaInfoTitle);
						chooseAreaAdapter.addAll(areaInfoList);
						
						listView.onRefreshComplete();
						chooseAreaAdapter.notifyDataSetChanged();
					} catch (Exception ex) {
					}
				} else {
					// On an unsuccessful response the existing rows stay; the refresh indicator is
					// closed and a message is shown.
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(EditCarChooseAreaActivity.this, response, "数据获取出错，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, Area.Response response) {
				listView.onRefreshComplete();
				listView.setResultSize(0);
				chooseAreaAdapter.notifyDataSetChanged();
				Utils.showWebApiMessage(EditCarChooseAreaActivity.this, response, "数据获取出错，请重试");
			}
		});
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
	
	
	/**
	 * Packs the chosen list as the result and closes the screen. onActivityResult here reads the
	 * city screen's result under this same key.
	 */
	private void intentResult(){
		
		Intent intent=new Intent();
		intent.putExtra("valueBackObject", (Serializable)choosedAreaInfoList);
		this.setResult(RESULT_OK,intent);
		this.finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the city screen started from the click handler. Its result carries the
		// whole edited list, so it replaces choosedAreaInfoList outright.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				
				choosedAreaInfoList=(List<AreaLayer.AreaLayerResult.AreaInfo>)data.getSerializableExtra("valueBackObject");

				// Rebuilds the rows the same way obtainData does, but reuses areaInfoList instead
				// of fetching.
				chooseAreaAdapter.setNotifyOnChange(false);
				chooseAreaAdapter.clear();
				
				AreaLayer.AreaLayerResult.AreaInfo selectAreaInfoTitle=new AreaLayer.AreaLayerResult.AreaInfo();
				selectAreaInfoTitle.areaName="当前选择城市";
				selectAreaInfoTitle.id=-1;
				chooseAreaAdapter.add(selectAreaInfoTitle);
				chooseAreaAdapter.addAll(choosedAreaInfoList);
				
				AreaLayer.AreaLayerResult.AreaInfo allAreaInfoTitle=new AreaLayer.AreaLayerResult.AreaInfo();
				allAreaInfoTitle.areaName="按省级行政区选择城市";
				allAreaInfoTitle.id=-2;
				chooseAreaAdapter.add(allAreaInfoTitle);
				chooseAreaAdapter.addAll(areaInfoList);
				
				listView.onRefreshComplete();
				chooseAreaAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	};
	
	@Override
	public void onRefresh() {
		obtainData();
	}
	
	/**
	 * 地区列表的适配器
	 */
	public class EditCarChooseAreaAdapter extends ArrayAdapter<AreaLayer.AreaLayerResult.AreaInfo> {

		/** 布局填充 */
		private LayoutInflater inflater;

		/**
		 * Resource id 0 is never inflated, because getView builds every row itself.
		 */
		public EditCarChooseAreaAdapter(Context context) {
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
			public TextView choosedText;
			public TextView cityText;
			public RelativeLayout layout;
		}

		/**
		 * 获取列表行的View 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			AreaLayer.AreaLayerResult.AreaInfo drawItem;
			View view = convertView;
			
			// Inflates views and looks up their children only for new rows; recycled rows reuse
			// the Holder stored in their tag.
			if (view == null) {
				view = inflater.inflate(R.layout.edit_car_procitzon_adapter, parent, false);
				holder = new Holder();
				holder.text = (TextView) view.findViewById(R.id.edit_car_text);
				holder.sign= (ImageView) view.findViewById(R.id.edit_car_sign);
				holder.area_line = view.findViewById(R.id.edit_car_area_line);
				holder.choosedText=(TextView) view.findViewById(R.id.edit_car_choose_area_text1);
				holder.cityText=(TextView) view.findViewById(R.id.edit_car_choose_area_text2);
				holder.layout=(RelativeLayout) view.findViewById(R.id.edit_car_rl);
				
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			
			drawItem = getItem(position);
			
			// Each row shows the -1 caption, the -2 caption, or the area name. Every visibility is
			// set on both branches because a recycled row still carries the previous row's state.
			if(drawItem.id == -1){
				holder.choosedText.setVisibility(View.VISIBLE);
			}else{
				holder.choosedText.setVisibility(View.GONE);
			}
			
			if(drawItem.id == -2){
				holder.cityText.setVisibility(View.VISIBLE);
			}else{
				holder.cityText.setVisibility(View.GONE);
			}
			
			// Divider on all but the last row; for example, with 6 items rows 0–4 get it.
			holder.area_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			
			if(drawItem.id<0){
				holder.text.setVisibility(View.GONE);
				holder.layout.setVisibility(View.GONE);
			}else{
				holder.text.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.VISIBLE);
			}
			
			holder.text.setText(drawItem.areaName);
			
			// The tick shows on adapter indices 1..size of the chosen list, which are the
			// chosen-city rows; with 2 chosen, that is indices 1 and 2.
			if(position>0&&position<=choosedAreaInfoList.size()&&choosedAreaInfoList.size()>0){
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
			
            // The adapter item is read at position-1, one behind the list position. position>1
            // skips adapter index 0, the -1 header.
            if(position>1){
            	AreaLayer.AreaLayerResult.AreaInfo clickAreaInfo=chooseAreaAdapter.getItem(position-1);

            	// Positions 2..size+1 are chosen cities. For example, with 2 chosen, position 3 is
            	// adapter index 2 and choosedAreaInfoList index 1. Removing from both keeps them
            	// aligned, and remove redraws on its own because the last notifyDataSetChanged
            	// turned notification back on.
            	if(position<=choosedAreaInfoList.size()+1&&choosedAreaInfoList.size()>0&&clickAreaInfo.id>=0){
            		chooseAreaAdapter.remove(clickAreaInfo);
					choosedAreaInfoList.remove(position-2);
            	}else if(clickAreaInfo.id>=0){
        			Intent intent=new Intent(EditCarChooseAreaActivity.this,EditCarChooseCityActivity.class);
        			intent.putExtra("sign", sign);
        			intent.putExtra("data", clickAreaInfo);
                    intent.putExtra("initselected_data", (Serializable)choosedAreaInfoList);
        			startActivityForResult(intent, 1);
        		}    	
            }
		}
	};
}
