/*
 * Lists areas for the user to pick and relays the pick back to its caller. The intent's
 * "insurance_area" flag chooses the source, InsuranceAreaList (whose reply also gives a
 * terminal_uuid) or Area, while "sign", default 1, is only forwarded. Both requests fill the
 * adapter the same way, and pull-to-refresh reruns obtainData. Tapping a row opens
 * ChooseCityActivity; its OK result is passed on through setResult, with the platform fields added
 * in insurance mode, and this page finishes.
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
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceAreaList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;

public class ChooseAreaActivity extends Activity implements OnRefreshListener {
	private NavigationBarView areaBar;
	private AutoListView listView;
	private ChooseAreaAdapter chooseAreaAdapter;
	/**
	 * Never read here; passed on unchanged to ChooseCityActivity.
	 */
	private int sign;// 标识是哪个界面
	
	//上门保险专用，平台代码
	public String terminal_uuid,platformCode="0000";
	
	//上门保险专用
	private InsuranceAreaList insuranceArea;
	//非上门保险时使用
	private Area area;
	/**
	 * Read once in initView; it decides which of insuranceArea or area gets built and which
	 * request obtainData sends.
	 */
	private boolean insurance_area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_area);

		initView();
		setListener();

		obtainData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the list each time the page returns to the foreground.
		chooseAreaAdapter.notifyDataSetChanged();
	}

	private void initView() {
		sign = getIntent().getIntExtra("sign", 1);
		insurance_area = getIntent().getBooleanExtra("insurance_area", false);

		areaBar = (NavigationBarView) findViewById(R.id.choose_area_NavigationBarView);
		areaBar.setTitle("地区");

		listView = (AutoListView) findViewById(R.id.choose_area_list);
		chooseAreaAdapter = new ChooseAreaAdapter(this, 1);
		listView.setAdapter(chooseAreaAdapter);
		listView.setOnRefreshListener(this);
		
		// Only one request object is built; obtainData checks the same flag, so it uses only the
		// one that exists.
		if (insurance_area) {
			insuranceArea = new InsuranceAreaList(platformCode,null);
		}else{
			area = new Area(null);
		}
	}

	private void setListener() {
		areaBar.getLeftBtn().setOnClickListener(viewOnClickListener);
		listView.setOnItemClickListener(viewOnItemClickListener);
	}

	private OnClickListener viewOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;

			default:
				break;
			}
		}
	};

	private OnItemClickListener viewOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ChooseAreaActivity.this,
					ChooseCityActivity.class);
			intent.putExtra("sign", sign);
			intent.putExtra("data",
					(Serializable) chooseAreaAdapter.getItem(position - 1));
			intent.putExtra("insurance_area", insurance_area);
			startActivityForResult(intent, 1);
		}
	};

	private void obtainData() {
		if (insurance_area == false) {
			// Cancels any request still running before sending a new one, so an earlier reply
			// cannot overwrite a refresh.
			area.cancelRequests();
			area.asyncRequest(this, new IRestApiListener<Area.Response>() {
				@Override
				public void onSuccess(int statusCode, Area.Response response) {
					if (response.isSuccess()) {
						try {
							// Change notices are paused while clearing and refilling, then sent
							// once by notifyDataSetChanged after the refresh ends and
							// setResultSize gets the list size.
							chooseAreaAdapter.setNotifyOnChange(false);
							chooseAreaAdapter.clear();
							chooseAreaAdapter.addAll(response.getResult().list);

							listView.onRefreshComplete();
							listView.setResultSize(response.getResult().list
									.size());
							chooseAreaAdapter.notifyDataSetChanged();
						} catch (Exception ex) {
						}
					} else {
						// A failed reply shows an empty list with result size 0, plus a message.
						listView.onRefreshComplete();
						listView.setResultSize(0);
						chooseAreaAdapter.notifyDataSetChanged();
						Utils.showWebApiMessage(ChooseAreaActivity.this,
								response, "数据获取出错，请重试");
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
						Area.Response response) {
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseAreaActivity.this, response,
							"数据获取出错，请重试");
				}

			});

		}else{
			insuranceArea.cancelRequests();
			insuranceArea.asyncRequest(this, new IRestApiListener<InsuranceAreaList.Response>() {
				@Override
				public void onSuccess(int statusCode, InsuranceAreaList.Response response) {
					if (response.isSuccess()) {
						try {
							chooseAreaAdapter.setNotifyOnChange(false);
							chooseAreaAdapter.clear();
							// Kept so it can be added to the result returned to the caller.
							terminal_uuid = response.getResult().terminal_uuid;
							chooseAreaAdapter.addAll(response.getResult().list);

							listView.onRefreshComplete();
							listView.setResultSize(response.getResult().list
									.size());
							chooseAreaAdapter.notifyDataSetChanged();
						} catch (Exception ex) {
						}
					} else {
						listView.onRefreshComplete();
						listView.setResultSize(0);
						chooseAreaAdapter.notifyDataSetChanged();
						Utils.showWebApiMessage(ChooseAreaActivity.this,
								response, "数据获取出错，请重试");
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,
									  InsuranceAreaList.Response response) {
					listView.onRefreshComplete();
					listView.setResultSize(0);
					chooseAreaAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(ChooseAreaActivity.this, response,
							"数据获取出错，请重试");
				}

			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Passes ChooseCityActivity's text and AreaInfo on under the same keys, so callers
				// read one result format.
				String valueback = data.getStringExtra("valueback");
				AreaInfo areaInfo = (AreaInfo) data
						.getSerializableExtra("valueBackObject");

				Intent intent = new Intent();
				intent.putExtra("valueback", valueback);
				intent.putExtra("valueBackObject", areaInfo);
				//上门保险专用的
				if (insurance_area) {
					intent.putExtra("terminal_uuid", terminal_uuid);
					intent.putExtra("platformCode", platformCode);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same request as at startup.
		obtainData();
	}
}
