/*
 * Lists the user's cars in a pull-to-refresh list. The list fills first from the LoadData cache
 * and refetches from the CarList API on pull or after an edit reports success, writing fresh
 * results back to the cache. With the get_carinfo extra set the screen acts as a picker: tapping a
 * row returns that car and the edit icon is hidden. Otherwise a tap opens the add/edit screen for
 * that car with request code 50, and the add row opens it for a new car. The adapter and
 * carInfoList are kept holding the same cars in the same order so a tapped position maps to the
 * right car.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 汽车信息管理
 */
public class MyCarInfoActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener {
	private NavigationBarView navigationBarView;
	private AutoListView listView;
	private CarInfoAdapter adapter;
	private LinearLayout linearLayout;
	private TextView textView;
	/**
	 * Holds the cars the item click reads from; it is replaced whole on each load, not edited in
	 * place.
	 */
	private List<CarList.CarInfoResult.CarInfo> carInfoList = new ArrayList<CarList.CarInfoResult.CarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_carinfo_manager);
		initView();
		getLocalData();
		setListener();
	}

	// 从本地获取汽车信息列表
	private void getLocalData() {
		final List<CarList.CarInfoResult.CarInfo> localCarInfoList = LoadData.getCarList();
		// Auto-notify is turned off so clear and addAll do not each redraw the list; a single
		// notifyDataSetChanged at the end does it.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(localCarInfoList);
		// carInfoList now refers to the cached list itself.
		carInfoList = localCarInfoList;
		// Reporting the size and completing the refresh ends any pull-to-refresh that is in
		// progress.
		listView.setResultSize(localCarInfoList.size());
		listView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	// 从服务器获取汽车信息列表
	private void getNetData() {
		CarList carList = new CarList();
		carList.asyncRequest(this, new IRestApiListener<CarList.Response>() {
			@Override
			public void onSuccess(int statusCode, com.prirotra.ycm.common.webapi.CarList.Response response) {
				if (response.isSuccess()) {
					// On success the result is read without a null check.
					carInfoList = response.getResult().list;
					adapter.setNotifyOnChange(false);
					adapter.clear();
					adapter.addAll(carInfoList);
					// The server list replaces the cache, so a later getLocalData shows it.
					LoadData.setCarList(carInfoList);
					listView.setResultSize(carInfoList.size());
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();

				} else {
					// On failure the size is reported as 0 and the refresh is ended, but the rows
					// already in the adapter stay visible.
					listView.setResultSize(0);
					listView.onRefreshComplete();
					Utils.showWebApiMessage(MyCarInfoActivity.this, response, "获取车辆信息列表失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, com.prirotra.ycm.common.webapi.CarList.Response response) {
				listView.setResultSize(0);
				listView.onRefreshComplete();
				Utils.showWebApiMessage(MyCarInfoActivity.this, response, "获取车辆信息列表失败");
			}
		});
	}

	// 设置点击监听事件
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getIntent().getBooleanExtra("get_carinfo", false)) {
					Intent intent = new Intent();
					// Click positions run one ahead of carInfoList indexes, so position 1 reads
					// the car at index 0.
					intent.putExtra("carInfo", (Serializable) carInfoList.get(position - 1));
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// Any exception while looking up or packing the car falls back to the static
					// starter with null data. That call is not started for a result, so no refresh
					// follows it.
					try {
						Intent intent = new Intent(MyCarInfoActivity.this, MyAddEditCarInfoActivity.class);
						intent.putExtra("sign", "edit");
						intent.putExtra("editinfo", (Serializable) carInfoList.get(position - 1));
						MyCarInfoActivity.this.startActivityForResult(intent, 50);
					} catch (Exception e) {
						MyAddEditCarInfoActivity.startActivity(MyCarInfoActivity.this, "edit", null, null);
					}

				}
			}
		});
	}

	// 初始化view
	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.carinfo_NavigationBarView);
		textView = (TextView) findViewById(R.id.tv_addsomthing);
		listView = (AutoListView) findViewById(R.id.lv_myitem);
		linearLayout = (LinearLayout) findViewById(R.id.layout_addcar);
		textView.setText("新增车辆信息");

		if (getIntent().getBooleanExtra("get_carinfo", false)) {
			navigationBarView.setTitle("选择车辆");
		} else {
			navigationBarView.setTitle("车辆信息管理");
		}
		navigationBarView.getLeftBtn().setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		adapter = new CarInfoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// Load-more is switched off, so the list only ever refreshes as a whole.
		listView.setLoadEnable(false);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCarInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.layout_addcar) {
			Intent intent = new Intent(MyCarInfoActivity.this, MyAddEditCarInfoActivity.class);
			intent.putExtra("sign", "add");
			MyCarInfoActivity.this.startActivityForResult(intent, 50);
		} else if (viewId == R.id.left_layout) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the add/edit screen count: carinfosuccess true refetches from the
		// server, otherwise the list reloads from the cache.
		if (requestCode == 50) {
			if (resultCode == RESULT_OK) {
				if (data.getBooleanExtra("carinfosuccess", false)) {
					getNetData();
				} else {
					getLocalData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class CarInfoAdapter extends ArrayAdapter<CarList.CarInfoResult.CarInfo> {

		/**
		 * A single holder field is shared by the adapter; createView sets it before findView and
		 * dealView use it, so those two must only run from createView.
		 */
		private ViewHolder viewHolder;
		private LayoutInflater layoutInflater;

		public CarInfoAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(int position, View convertView) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.my_carinfo_manager_list_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The divider is hidden only on the last row; with 3 cars, positions 0 and 1 show it
			// and position 2 hides it.
			viewHolder.diver_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			dealView(position);

			return convertView;
		}

		private void findView(View convertView) {

			viewHolder.carName = (TextView) convertView.findViewById(R.id.car_name_listitem);

			viewHolder.carNum = (TextView) convertView.findViewById(R.id.car_num_listitem);

			viewHolder.diver_line = convertView.findViewById(R.id.diver_line);

			viewHolder.edit = (ImageView) convertView.findViewById(R.id.car_num_listitem_iv);
		}

		private void dealView(int position) {
			// In picker mode the edit icon is hidden, since tapping returns the car instead of
			// editing it.
			if (getIntent().getBooleanExtra("get_carinfo", false)) {
				viewHolder.edit.setVisibility(View.GONE);
			} else {
				viewHolder.edit.setVisibility(View.VISIBLE);
			}
			CarList.CarInfoResult.CarInfo carInfo = getItem(position);
			viewHolder.carName.setText(carInfo.car_name);
			viewHolder.carNum.setText(carInfo.car_number);
		}

		class ViewHolder {
			private TextView carName;
			private TextView carNum;
			private ImageView edit;
			private View diver_line;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always goes to the server, never to the cache.
		getNetData();
	}

}
