/*
 * Shows the service personnel for the car model and area passed in by the previous screen, lets
 * the user tick at most one, and forwards the choice to the order confirmation screen. onCreate
 * reads a car and an address from the launching intent, then getNetData asks
 * MaintenanceServiceCorps for the matching list and loads it into ServicePeopleAdapter when the
 * reply succeeds. The ticked row is kept only as an index in pos. The adapter reads pos to set
 * each row's check box, and the confirm button turns it into an item through getServicePeopleItem.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceServiceCorps;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SmallStarGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @名称：ChooseServicePeopleActivity
 * @描述：选择服务兵页面
 */
@SuppressLint("UseSparseArrays")
public class ChooseServicePeopleActivity extends Activity {

	private CarList.CarInfoResult.CarInfo													carInfo;
	private AddressList.AddressListInfoResult.AddressInfo 									addressInfo;
	private MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo 	maintenanceServiceCorpsInfo;
	/**
	 * Starts empty and is replaced by the server's list on success, so getServicePeopleItem
	 * indexes the same items the adapter shows.
	 */
	private List<MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo> maintenanceServiceCorpsInfoList = new ArrayList<MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo>();		//创建推荐服务兵列表对象
	private ServicePeopleAdapter			adapter;	//服务兵适配器对象
	private NavigationBarView           	navigationBarView;//导航栏
	private ListView						listView;//列表
	private Button							button;
	/**
	 * Index of the ticked row, or -1 when none is ticked; the row click listener writes it, while
	 * dealView and getServicePeopleItem read it.
	 */
	private int								pos		= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_service_people);
		initView();
		// Both extras are keyed by the full class name, and the next step dereferences both, so
		// whoever starts this screen must supply a car and an address under those keys.
		carInfo = (CarList.CarInfoResult.CarInfo)getIntent().getSerializableExtra(CarList.CarInfoResult.CarInfo.class.getName());
		addressInfo = (AddressList.AddressListInfoResult.AddressInfo)getIntent().getSerializableExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName());
		// The car's model_id and the address's area_id decide which personnel the server returns.
		getNetData(carInfo.model_id, addressInfo.area_id);
		setListener();
	}

	//按车型和区域请求服务兵列表，并填充到列表中
	private void getNetData(long car_model_id, long area_id) {
		Utils.showProgressDialog(this, "正在获取服务兵列表");	//显示等待对话框
		MaintenanceServiceCorps maintenanceServiceCorps = new MaintenanceServiceCorps(car_model_id, area_id);

		// The adapter is attached empty before the request is sent, so the list stays blank until
		// onSuccess fills it.
		adapter = new ServicePeopleAdapter(this);
		listView.setAdapter(adapter);
		//发起异步请求
		maintenanceServiceCorps.asyncRequest(this, new IRestApiListener<MaintenanceServiceCorps.Response>() {
			@Override
			public void onSuccess(int statusCode, MaintenanceServiceCorps.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					// The field is replaced as well as the adapter, keeping position indexes in
					// both the same.
					maintenanceServiceCorpsInfoList = response.getResult().list;
					// Change notification is switched off so clear and addAll do not each redraw;
					// the single notifyDataSetChanged afterwards redraws once.
					adapter.setNotifyOnChange(false);
					adapter.clear();
					adapter.addAll(maintenanceServiceCorpsInfoList);
					adapter.notifyDataSetChanged();
				} else {
					Utils.showWebApiMessage(ChooseServicePeopleActivity.this, response, "获取服务兵列表失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, MaintenanceServiceCorps.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(ChooseServicePeopleActivity.this, response, "获取服务兵列表失败");
			}
		});
	}
	private void getServicePeopleItem(){
		// With nothing ticked, the item becomes null, and the next screen then receives null under
		// "servicepeopleinfo".
		if(pos != -1){
			maintenanceServiceCorpsInfo = maintenanceServiceCorpsInfoList.get(pos);
		}else{
			maintenanceServiceCorpsInfo = null;
		}
	}
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the ticked row again clears the choice, and tapping another row moves
				// it. For example, with pos 2, tapping row 2 gives -1 and tapping row 4 gives 4;
				// the redraw makes every check box follow pos.
				if(pos != -1 && pos == position){
					pos = -1;
					adapter.notifyDataSetChanged();
				}else{
					pos = position;
					adapter.notifyDataSetChanged();
				}
			}
		});
		//导航栏部分按钮事件
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getServicePeopleItem();
				Intent intent = new Intent(ChooseServicePeopleActivity.this,ServicesHomeOrderSureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("servicepeopleinfo",maintenanceServiceCorpsInfo);
				// The incoming extras (car and address) are copied first, then the chosen item is
				// added, so the confirmation screen receives all three.
				intent.putExtras(getIntent());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// 导航栏
		navigationBarView = (NavigationBarView) this.findViewById(R.id.chooseservicepeople_NavigationBarView);
		listView = (ListView)findViewById(R.id.lv_choosesp);
		button   = (Button)findViewById(R.id.btn_choosesp);
	}
	/**
	 * Starts this screen with the caller's bundle, which must carry the car and address extras
	 * that onCreate reads.
	 */
	public static void startActivity(Context context,Bundle bundle){
		Intent intent	=new Intent(context, ChooseServicePeopleActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);	//跳转至下一页面
	}
	/**
	 * @名称：ServicePeopleAdapter
	 * @描述：服务兵适配器
	 */
	private class ServicePeopleAdapter extends ArrayAdapter<MaintenanceServiceCorps.MaintenanceServiceCorpsInfoResult.MaintenanceServiceCorpsInfo> {
		private LayoutInflater			layoutInflater;	//布局加载器
		private ViewHolder				viewHolder;		//页面资源类对象

		public ServicePeopleAdapter(Context context) {
			super(context, 0);
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		/**
		 * Recycled rows reuse the holder stored in their tag. The shared viewHolder field is
		 * pointed at the current row's holder, which is why dealView must run straight after.
		 */
		private View createView(int position, View convertView) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.choose_service_people_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.choosesp_iv);
			viewHolder.textView  = (TextView)convertView.findViewById(R.id.choosesp_num);
			viewHolder.name		 = (TextView)convertView.findViewById(R.id.choosesp_name);
			viewHolder.address   = (TextView)convertView.findViewById(R.id.choosesp_address);
			viewHolder.smallStarGridView = (SmallStarGridView)convertView.findViewById(R.id.stargridview_choosesp);
			viewHolder.checkBox  = (CheckBox)convertView.findViewById(R.id.choosesp_check);
		}

		private void dealView(int position) {
			// Shows the order amount, the name and the store name, with StringBuilder turning each
			// value into text.
			viewHolder.textView.setText(new StringBuilder().append(getItem(position).order_amount).toString());
			viewHolder.name.setText(new StringBuilder().append(getItem(position).true_name).toString());
			viewHolder.address.setText(new StringBuilder().append(getItem(position).store_name).toString());

			// The cast drops the fraction, so a score of 4.7 shows 4 stars.
			int starnum = (int)getItem(position).score;
			viewHolder.smallStarGridView.setStarNnm(starnum);
			try{
				// Both branches set the box, so a recycled row never keeps the tick of the item it
				// showed before.
				if(pos == position){
					viewHolder.checkBox.setChecked(true);
				}else{
					viewHolder.checkBox.setChecked(false);
				}
			}catch(Exception e){
				
			}
			// The photo is requested from the shared ImageLoader only when a URL is present.
			if(StringUtils.isNotEmpty(getItem(position).photo_url)){
				ImageLoader.getInstance().displayImage(getItem(position).photo_url,viewHolder.imageView);
			}
		}
		
		class ViewHolder {
			public TextView			textView;
			public TextView			name;
			public TextView			address;
			public ImageView 		imageView;
			public SmallStarGridView	smallStarGridView;
			public CheckBox			checkBox;
		}
	}
}
