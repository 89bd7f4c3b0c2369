/*
 * Lists the maintenance service types for the car model and area given by the launching intent,
 * and returns the tapped type to the caller as an activity result. onCreate builds the views and
 * listeners, then obtainData requests MaintenanceServiceTypeList and fills ChooseTypeAdapter.
 * Pulling to refresh the AutoListView calls onRefresh, which runs obtainData again with the same
 * ids. Each row's detail button opens SurfInternetActivity with that type's name and url. A row
 * tap puts the item under "object", sets RESULT_OK and finishes.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;

/**
 * 维修服务类型选择界面
 */
public class ChooseTypeHomeActivity extends Activity implements AutoListView.OnRefreshListener {
	private NavigationBarView 					navigationBarView;								// 导航条
	private AutoListView 						listView;										// 维修服务列表
	private ChooseTypeAdapter 					chooseTypeAdapter;
	private MaintenanceServiceTypeList 			maintenanceServiceTypeList;
	private long 								car_model_id;
	private long 								area_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_type);
		initView();
		setListener();
		obtainData();
	}
	
	private void initView() {
		// Missing extras default to 0; obtainData copies these values into the request before
		// every call.
		area_id = getIntent().getLongExtra("area_id", 0);
		car_model_id = getIntent().getLongExtra("car_model_id", 0);
		// 导航栏
		navigationBarView = (NavigationBarView) this.findViewById(R.id.choose_type_NavigationBarView);
		listView = (AutoListView) findViewById(R.id.choose_type_list);
		chooseTypeAdapter = new ChooseTypeAdapter(this);
		listView.setAdapter(chooseTypeAdapter);
		listView.setOnRefreshListener(this);
		// Built with zeros; obtainData sets the real ids on its request each time, so this one
		// instance serves every refresh.
		maintenanceServiceTypeList = new MaintenanceServiceTypeList(0, 0);
	}
	
	private void setListener(){
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		listView.setOnItemClickListener(viewOnItemClickListener);
	}
	
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back closes the screen only when the clicked view's id is left_layout, so the view
			// from getLeftBtn has to carry that id.
			if(v.getId() == R.id.left_layout){
				ChooseTypeHomeActivity.this.finish();
			}
		}
	};
	
	private AdapterView.OnItemClickListener viewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// For example, tapping the first data row arrives as position 1 and returns adapter
			// item 0.
			Intent intent = new Intent();
			// 列表带有头部，位置需减一
			intent.putExtra("object", (Serializable) chooseTypeAdapter.getItem(position-1));
			// The caller receives the chosen item under "object".
			ChooseTypeHomeActivity.this.setResult(RESULT_OK, intent);
			ChooseTypeHomeActivity.this.finish();
		}
	};
	
	/**
	 * 适配器
	 */
	private class ChooseTypeAdapter extends ArrayAdapter<MaintenanceServiceTypeList.MaintenanceServiceTypeListInfoResult.MaintenanceServiceTypeListInfo> {
		private Context context;
		private LayoutInflater inflater;
		
		public ChooseTypeAdapter(Context context) {
			super(context, 0);
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.choose_type_adapter_layout, parent, false);
				holder = new Holder();
				holder.text = (TextView) view.findViewById(R.id.typeText);
				holder.detail = (Button) view.findViewById(R.id.typeBtn);
				// Only one listener is created per inflated row, so its position field must be
				// overwritten on every bind for the button to open the item the row currently
				// shows.
				holder.detailListener = new DetailListener(position);
				holder.detail.setOnClickListener(holder.detailListener);
				holder.type_line = view.findViewById(R.id.type_line);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// 复用的行需指向当前位置
			holder.detailListener.position = position;
			
			// The divider is hidden only on the last row; with 5 items, rows 0 to 3 show it and
			// row 4 does not.
			holder.type_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			holder.text.setText(getItem(position).goods_name);
			return view;
		}
		
		private class Holder {
			public TextView text;
			public View type_line;
			public Button detail;
			public DetailListener detailListener;
		}
		
		private class DetailListener implements View.OnClickListener {
			private int position;
			
			public DetailListener(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				// Reads the name and url at the position from the row's latest bind.
				Intent intent = new Intent(context, SurfInternetActivity.class);
				intent.putExtra("title", getItem(position).goods_name);
				intent.putExtra("url", getItem(position).url);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 获取数据
	 */
	private void obtainData() {
		// Any earlier request on this instance is cancelled before the ids are set and the call is
		// made again.
		maintenanceServiceTypeList.cancelRequests();
		maintenanceServiceTypeList.getRequest().car_model_id = car_model_id;
		maintenanceServiceTypeList.getRequest().area_id = area_id;
		maintenanceServiceTypeList.asyncRequest(this, new IRestApiListener<MaintenanceServiceTypeList.Response>() {
			@Override
			public void onSuccess(
					int statusCode,
					com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList.Response response) {
				if (response.isSuccess()) {
					try {
						// Notification is off during clear and addAll. The refresh indicator is
						// then ended, the result count is passed to the list, and a single redraw
						// follows.
						chooseTypeAdapter.setNotifyOnChange(false);
						chooseTypeAdapter.clear();
						chooseTypeAdapter.addAll(response.getResult().list);
						listView.onRefreshComplete();
						listView.setResultSize(response.getResult().list.size());
						chooseTypeAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				} else {
					// 延时
					try {
						// Waits 700 ms before ending the refresh, then reports zero results and
						// shows the server's message or the fallback text.
						Thread.sleep(700);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 通知刷新完成
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseTypeAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseTypeHomeActivity.this,response, "数据获取出错，请重试");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable,
					com.prirotra.ycm.common.webapi.MaintenanceServiceTypeList.Response response) {
				// 延时
				try {
					// Same handling as a failed reply: wait 700 ms, end the refresh with zero
					// results, and show the error message.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 通知刷新完成
				listView.onRefreshComplete();
				listView.setResultSize(0);
				chooseTypeAdapter.notifyDataSetChanged();
				Utils.showWebApiMessage(ChooseTypeHomeActivity.this,response, "数据获取出错，请重试");
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads with the car_model_id and area_id read in initView.
		obtainData();
	}
}
