/*
 * Lets the user search car brands and models for an insurance quote, pick one row, and pass the
 * choice on to InsuranceOfferActivity. The InsuranceInfo carried in the intent seeds an
 * InsuranceModelsList request, with the ID card and phone encrypted by DESedeCoder. Once that
 * first search succeeds, later searches go through InsuranceModelsReLoad, which carries only the
 * platform code and terminal uuid. The result list, the adapter and the button all share
 * mSelectedPosition. A broadcast announcing that an insurance order was created closes the screen.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceModelsList;
import com.prirotra.ycm.common.webapi.InsuranceModelsReLoad;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarBrandActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Read from the "insurance" extra in findView and dereferenced right away. The selected brand
	 * model is written into it before it is forwarded.
	 */
	private InsuranceInfo insurance;

	private NavigationBarView barView;
	private EditText brand_edit;
	private RelativeLayout search_layout;
	private Button btn_car_insurance;
	/**
	 * Builds the full request. It is used only until a first search succeeds; after that
	 * brandReLoad takes over.
	 */
	private InsuranceModelsList brand;
	private InsuranceModelsReLoad brandReLoad; // 第二次搜索
	/**
	 * The same list instance is handed to ListAdapter, so it is cleared and refilled in place and
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo> list = new ArrayList<InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo>();
	private ListView car_model_list;
	private ListAdapter adapter;
	/**
	 * -1 means no row is chosen. Each non-empty search result sets it to 0, and a tap sets it to
	 * the tapped row. It drives the row checkboxes and checkButton.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Becomes false only inside a successful first-search reply, so a failed first search repeats
	 * the full InsuranceModelsList request on the next tap.
	 */
	private boolean isFirstSearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_insurance_brand);

		// When an order is created, this listener finishes the activity so the brand screen does
		// not remain underneath.
		IntentFilter filter = new IntentFilter("com.prirotra.ycm.insurance.order.create");
		registerReceiver(receiver, filter);

		findView();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.prirotra.ycm.insurance.order.create"))
			{
				ChooseCarBrandActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and any such exception is ignored here.
		try
		{
			unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
		}

		super.onDestroy();
	}

	private void findView()
	{
		insurance = (InsuranceInfo) getIntent().getSerializableExtra("insurance");

		barView = (NavigationBarView) findViewById(R.id.car_model_NavigationBarView);
		brand_edit = (EditText) findViewById(R.id.brand_edit);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		btn_car_insurance = (Button) findViewById(R.id.btn_car_insurance);

		car_model_list = (ListView) findViewById(R.id.car_model_list);
		adapter = new ListAdapter(this, list);
		car_model_list.setAdapter(adapter);

		// New cars get the insurance_btn label; other cars get register_next_step.
		if (insurance.isNewCar)
			btn_car_insurance.setText(getString(R.string.insurance_btn));
		else
			btn_car_insurance.setText(getString(R.string.register_next_step));

		barView.getLargeEditBtn().setVisibility(View.VISIBLE);
		barView.setLargeEditText("上门保险");

		barView.getLeftBtn().setOnClickListener(this);
		barView.getLargeEditBtn().setOnClickListener(this);
		search_layout.setOnClickListener(this);
		btn_car_insurance.setOnClickListener(this);
		car_model_list.setOnItemClickListener(this);

		// The request is built once from the insurance data: "0" for a new car, otherwise "1"; the
		// area id is turned into a string; and start_time is passed in two argument slots.
		// brand_name is filled in per search by firstSearch.
		brand = new InsuranceModelsList(insurance.platformCode, insurance.terminal_uuid, insurance.isNewCar ? "0" : "1",
		        insurance.license_plate, new StringBuilder().append(insurance.areaInfo.id).toString(),
		        insurance.areaInfo.areaName, insurance.owner_name, DESedeCoder.encrypt(insurance.ID_card), 
		        DESedeCoder.encrypt(insurance.phone), insurance.chassis_number, insurance.engine_number, null,
		        insurance.register_time, insurance.start_time, insurance.start_time, insurance.isTransfer,
		        insurance.transfer_time);
		// Only the platform code and terminal uuid are given here; brand_name is set before each
		// later search.
		brandReLoad = new InsuranceModelsReLoad(insurance.platformCode, insurance.terminal_uuid, null);
		
		// mSelectedPosition is still -1 at this point, so the next-step button starts disabled.
		checkButton();
	}

	@Override
	public void onClick(View v)
	{
		// Taps arriving in quick succession are dropped so a request or activity is not started
		// twice.
		if (Utils.isFastDoubleClick())
			return;

		switch (v.getId())
		{
		case R.id.left_layout:
			finish();
			break;

		case R.id.search_layout:
		{
			// Input that is empty after trimming only shows a toast and sends no request.
			if (brand_edit.getText() == null || !StringUtils.isNotEmpty(brand_edit.getText().toString().trim()))
			{
				Utils.ShowToast(this, "品牌车型为空！", Toast.LENGTH_SHORT);
				break;
			}

			if (isFirstSearch)
			{
				firstSearch();
			}
			else
			{
				moreSearch();
			}
			break;
		}

		case R.id.nav_edit_btn_large:// 上门保险
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
			// ServiceHomeInsuranceActvity. The extras tell that flow which screen to return to.
			startActivity(new Intent(ChooseCarBrandActivity.this, ServiceHomeInsuranceActvity.class)
			        .putExtra(ServiceHomeInsuranceOrderCreatedActivity.class.getName(), MainActivity.class)
			        .putExtra("activity_name_to_return", MainActivity.class.getName()).setFlags(
			                Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.btn_car_insurance:
			// Guards the list.get below against an empty list or no selection.
			if(mSelectedPosition < 0 || list == null || list.size() == 0)
			{
				Utils.ShowToast(this, "未选择品牌车型", Toast.LENGTH_SHORT);
				break;
			}
			// The chosen entry is stored on the InsuranceInfo, and the whole object travels on as
			// the "insurance" extra.
			insurance.brand_model = list.get(mSelectedPosition);
			Intent intent = new Intent(this, InsuranceOfferActivity.class);
			intent.putExtra("insurance", insurance);
			startActivity(intent);
			break;
		}

	}

	private void firstSearch()
	{
		// Any request still in flight is cancelled so that its late reply cannot overwrite the
		// results of this newer search.
		brand.cancelRequests();
		brand.getRequest().brand_name = brand_edit.getText().toString().trim(); // 品牌车型
		Utils.showProgressDialog(this, "正在获取品牌列表");
		brand.asyncRequest(this, new IRestApiListener<InsuranceModelsList.Response>()
		{
			@Override
			public void onSuccess(int statusCode, com.prirotra.ycm.common.webapi.InsuranceModelsList.Response response)
			{
				Utils.cancelProgressDialog();

				// On success the old rows are always dropped. The selection then becomes the first
				// new row, or -1 when nothing came back, in which case no toast is shown here,
				// unlike moreSearch.
				if (response.isSuccess())
				{
					isFirstSearch = false;

					com.prirotra.ycm.common.webapi.InsuranceModelsList.InsuranceModelsListInfoResult result = response
					        .getResult();
					list.clear();
					if (result != null && result.list != null && result.list.size() > 0)
					{
						mSelectedPosition = 0;
						list.addAll(result.list);
					}else{
						mSelectedPosition = -1;
					}
					adapter.notifyDataSetChanged();
					checkButton();
				}
				else
				{
					// A server-side failure leaves the list, the selection and isFirstSearch
					// unchanged.
					Utils.showWebApiMessage(ChooseCarBrandActivity.this, response, "获取品牌列表失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, InsuranceModelsList.Response response)
			{
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(ChooseCarBrandActivity.this, response, "获取品牌列表失败");
			}
		});
	}

	private void moreSearch()
	{
		// Follows the same cancel, set name, request order as firstSearch, but on the reload
		// request.
		brandReLoad.cancelRequests();
		brandReLoad.getRequest().brand_name = brand_edit.getText().toString().trim(); // 品牌车型

		Utils.showProgressDialog(this, "正在获取品牌列表");
		brandReLoad.asyncRequest(this, new IRestApiListener<InsuranceModelsReLoad.Response>()
		{
			@Override
			public void onSuccess(int statusCode, InsuranceModelsReLoad.Response response)
			{
				Utils.cancelProgressDialog();

				if (response.isSuccess())
				{
					InsuranceModelsList.InsuranceModelsListInfoResult result = response.getResult();
					list.clear();
					if (result != null && result.list != null && result.list.size() > 0)
					{
						mSelectedPosition = 0;
						list.addAll(result.list);
					}
					else
					{
						// An empty reply clears the list, disables the button through checkButton,
						// and tells the user that nothing matched.
						mSelectedPosition = -1;
						Utils.ShowToast(ChooseCarBrandActivity.this, "品牌查询结果为空", Toast.LENGTH_SHORT);
					}
					adapter.notifyDataSetChanged();
					checkButton();
				}
				else
				{
					Utils.showWebApiMessage(ChooseCarBrandActivity.this, response, "获取品牌列表失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable,
			        com.prirotra.ycm.common.webapi.InsuranceModelsReLoad.Response response)
			{
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(ChooseCarBrandActivity.this, response, "获取品牌列表失败");
			}
		});
	}

	/**
	 * Holds no state of its own beyond the shared list; the checked row is read from the outer
	 * mSelectedPosition.
	 */
	private class ListAdapter extends BaseAdapter
	{
		private List<InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo> list;
		private LayoutInflater inflater;

		public ListAdapter(Context context,
		        List<InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo> list)
		{
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder viewHolder;

			// Row views are inflated once and then recycled, and the Holder cached in the tag
			// avoids repeated findViewById calls.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.insurance_car_brand_item, parent, false);

				viewHolder = new Holder();
				convertView.setTag(viewHolder);
				viewHolder.brandName = (TextView) convertView.findViewById(R.id.textViewStoreName);
				viewHolder.purchasePrice = (TextView) convertView.findViewById(R.id.textViewStoreAddress);
				viewHolder.marketDate = (TextView) convertView.findViewById(R.id.textViewStorePhoneNumber);
				viewHolder.checkedStateView = (CheckBox) convertView.findViewById(R.id.radioButton1);
			}
			else
			{
				viewHolder = (Holder) convertView.getTag();
			}

			viewHolder.brandName.setText(list.get(position).brandName);
			// Only the year part of marketDate is shown, through getShowYear.
			viewHolder.marketDate.setText(getShowYear(list.get(position).marketDate));
			viewHolder.purchasePrice.setText("" + list.get(position).purchasePrice);
			// The check state is reset on every bind because recycled rows may still carry another
			// row's state.
			if (mSelectedPosition == position)
				viewHolder.checkedStateView.setChecked(true);
			else
				viewHolder.checkedStateView.setChecked(false);
			return convertView;
		}
		
		/**
		 * Keeps at most the first four characters and appends "款". For example, "2015-06" becomes
		 * "2015款" and "201" becomes "201款". When StringUtils.isNotEmpty rejects the date, the
		 * result is an empty string.
		 */
		private String getShowYear(String date){
			if(StringUtils.isNotEmpty(date)){
				if(date.length() > 4){
					return date.substring(0, 4)+"款";
				}else{
					return date+"款";
				}
			}
			return "";
		}

		private class Holder
		{
			private TextView brandName;
			private TextView marketDate;
			private TextView purchasePrice;
			private CheckBox checkedStateView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Re-binding every visible row through notifyDataSetChanged moves the single checkmark to
		// the tapped row.
		mSelectedPosition = position;
		adapter.notifyDataSetChanged();
		Log.i("onItemClick", "mSelectedPosition:" + mSelectedPosition);
	}
	
	private void checkButton(){
		
		// The button is enabled exactly when a row index is selected.
		btn_car_insurance.setEnabled(this.mSelectedPosition >= 0);
	}
}
