/*
 * First step of at-store repair, where the user picks a contact address and a 4S store in that
 * address's area. On creation ContactAddressView fetches the default address; that address, or one
 * picked in AddAddressInfoActivity, goes to getStores, which loads MaintenanceNearby4SList for the
 * area and fills StoreListAdapter through storeListListener. The selection is state shared by
 * onItemClick, the listener and the adapter's getView: mClickedPosition, mSelectedStoreInfo and
 * forceCheck. The next-step button passes the address and chosen store to the step 2 activity only
 * after checkInput accepts them.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MaintenanceNearby4SList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.ContactAddressView;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.List;

/**
 * 到店维修第一步：选择维修方式中的“到店维修”
 * 
 *
 */
public class ServiceSelect4sStoreActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ContactAddressView.IDefaultAddressListener, AutoListView.OnRefreshListener {
	protected static final String TAG = ServiceSelect4sStoreActivity.class.getSimpleName();
	
	/**
	 * The "store_id" key carries the whole store detail object, not an id.
	 */
	public static final String INTENT_KEY_STORE_INFO = "store_id";  // MaintenanceNearby4SListDetail
	public static final String INTENT_KEY_ADDRESS_INFO = "addressInfo";
	
	private NavigationBarView navigationBarView;
	
	// 联系地址的View
	private ContactAddressView mContactAddressView ;
	// 所选的地址信息
	private AddressList.AddressListInfoResult.AddressInfo mAddressInfo;
	
	/**
	 * Set when a new store list arrives so the first row is drawn checked, and therefore selected
	 * by getView, until the user taps a row.
	 */
	private boolean forceCheck=false;
	// 4S店列表
	private AutoListView mListView;
	// 用户选择的当前项所在位置
	private int mClickedPosition = -1;
	// 4S店列表的adapter
	private StoreListAdapter mStoreAdapter;
	// 用户选择的4S店
	private MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail mSelectedStoreInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_maintenance_selecte_store);
		navigationBarView=(NavigationBarView) findViewById(R.id.service_maitainance_select_store_navi_bar);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		
		mContactAddressView = (ContactAddressView)findViewById(R.id.service_maintanence_contactAddressView);

		mListView = (AutoListView) findViewById(R.id.store_list_view);
		mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        mListView.setOnItemClickListener(this);
		// The resource id 0 goes unused because getView inflates its own row layout.
		mStoreAdapter = new StoreListAdapter(this, 0);
        mListView.setOnRefreshListener(this);
        // Paging is off; the list only reloads through pull-to-refresh.
        mListView.setLoadEnable(false);
        // 自动获取默认联系地址
        mContactAddressView.getDefaultAddressInfo(this);
        mListView.setAdapter(mStoreAdapter);
        mListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout: // 导航返回
			finish();
			break;
		case R.id.service_maintainance_store_button_next_step: // 下一步
			if(checkInput()){
				// 4S维修  手机预约信息
				Intent intent = new Intent(this, ServiceMaintenenceAtStoreStep2Activity.class);
				intent.putExtra(INTENT_KEY_ADDRESS_INFO, mAddressInfo);
				// checkInput has just confirmed the selected store is not null.
				intent.putExtra(INTENT_KEY_STORE_INFO,getSelectedStoreInfo());
				startActivity(intent);
			}
			
			break;
		case R.id.service_maintanence_contactAddressView://选择地址
			Intent intent = new Intent(this, AddAddressInfoActivity.class);
			// The address screen starts with only_choose set, and its answer arrives in
			// onActivityResult under REQUEST_CODE_SELECT_ADDRESS.
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, RequestCode.REQUEST_CODE_SELECT_ADDRESS);
			
			break;
			
		default:
			break;
		}
	}
	public MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail getSelectedStoreInfo(){
		return mSelectedStoreInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The list position is one ahead of the adapter index: position 1 selects store 0, and
		// position 0 gives -1, which checkInput rejects. Tapping the selected row again clears
		// the selection; the redraw only shows the current state.
		int newPosition = position-1;
		if (newPosition == mClickedPosition && mSelectedStoreInfo != null) {
			mSelectedStoreInfo = null;
		} else if (newPosition >= 0 && newPosition < mStoreAdapter.getCount()) {
			mSelectedStoreInfo = mStoreAdapter.getItem(newPosition);
		}
		mClickedPosition = newPosition;
		// Clearing forceCheck hands the checked state back to mSelectedStoreInfo; otherwise
		// deselecting the auto-checked first row would be drawn checked again.
		forceCheck=false;
		mStoreAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked address is stored under the AddressInfo class name.
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS:
			if (resultCode == Activity.RESULT_OK) {
				AddressList.AddressListInfoResult.AddressInfo info = (AddressList.AddressListInfoResult.AddressInfo)data.getSerializableExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName());
				// A result without an address leaves the previous address and store list in place.
				if (info != null) {
					mAddressInfo =info;
					// The label shows the area name and area detail joined by one space.
					mContactAddressView.setAddressContent(info.area_name + " " + info.area_info);
					getStores(info.area_id);
				}
			}
			break;
		default:
			break;
		}
	}
	// 根据地区获取4S店列表
	 private void getStores(long areaId){
		 	// Each listener path ends in onRefreshComplete, so the loading state started here is
		 	// always stopped.
		 	mListView.startLoading();
		 	MaintenanceNearby4SList req=new MaintenanceNearby4SList(areaId);
			req.asyncRequest(this, storeListListener);
	 }
	
	 @Override
	public void onDefaultAddressGot(AddressList.AddressListInfoResult.AddressInfo addressInfo) {
		mAddressInfo = addressInfo;
		// The default address reloads the store list without any user action.
		getStores(addressInfo.area_id);
	}

	 // 保证用户输入是合法的
	 protected boolean checkInput(){
			boolean result=false;
			// Both checks are needed: the position is -1 after an empty or failed load, and the
			// store is null after a row is deselected.
			if (mClickedPosition < 0 || getSelectedStoreInfo() == null) {
				Utils.ShowToast(this, "请选择4s店", Toast.LENGTH_SHORT);
			} else{
				result=true;
			}
			return result;
		}
	 
	 // 4S店获取成功但没有记录
	 private void onGetStoresNoResults(){
		 mListView.onRefreshComplete();
		 // Resetting to -1 makes checkInput reject Next until a new list loads, even if
		 // mSelectedStoreInfo still holds an earlier store.
		 mClickedPosition = -1;
		 // mStores is null before the first successful load. clear() empties the list object taken
		 // from the earlier response.
		 if( mStoreAdapter.mStores != null ){
			 mStoreAdapter.mStores.clear();
			 mStoreAdapter.notifyDataSetChanged();
		 }
		 Utils.ShowToast(this, "没有找到符合条件的4s店", Toast.LENGTH_SHORT);
	 }
	 
	 // 4s店获取失败
	 private void onGetStoresFail(MaintenanceNearby4SList.Response response){
		 mListView.onRefreshComplete();
		 mClickedPosition = -1;
		 if( mStoreAdapter.mStores != null ){
			 mStoreAdapter.mStores.clear();
			 mStoreAdapter.notifyDataSetChanged();
		 }
		 Utils.showWebApiMessage(this, response, "获取4s店列表失败.");
	 }
 
	 // 获取4s店列表接口
	 private IRestApiListener<MaintenanceNearby4SList.Response> storeListListener=new IRestApiListener<MaintenanceNearby4SList.Response>() {

		@Override
		public void onSuccess(int statusCode, MaintenanceNearby4SList.Response response) {
			if( response.isSuccess() ){
				if( response.getResult() == null )
					onGetStoresNoResults();
				else if(response.getResult().list.size() > 0){
					mListView.onRefreshComplete();
					// Preselects the first store; mSelectedStoreInfo is only set once getView
					// draws row 0, so checkInput sees no store until then.
					mClickedPosition = 0;
					forceCheck=true;
					List<MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail> storeInfoList =response.getResult().list;
					// The adapter keeps a reference to the response's list rather than a copy.
					mStoreAdapter.setStoreList(storeInfoList);
					mStoreAdapter.notifyDataSetChanged();
				} else {
					onGetStoresNoResults();
				}
			} else {
				onGetStoresFail(response);
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable e,
				MaintenanceNearby4SList.Response errorResponse) {
			onGetStoresFail(errorResponse);
		}
	};
	
    @Override
	public void onRefresh() {
		// Pull-to-refresh reloads the stores for the current address; with no address it stops the
		// indicator and asks for one.
		if( mAddressInfo != null )
			getStores(mAddressInfo.area_id);
		else{
			mListView.onRefreshComplete();
			Utils.ShowToast(this, "请选择地址", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Caches each row's subviews in the row's tag so recycled rows skip findViewById.
	 */
	static class StoreViewHolder {
		public ImageView icon;
		public TextView storeName;
		public TextView storeAddress;
		public TextView storePhoneNumber;
		public CheckBox checkedStateView;
	}

	private class StoreListAdapter extends ArrayAdapter<MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail> {
		/**
		 * Null until the first successful load; getCount then reports 0.
		 */
		List<MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail> mStores;
		
		public StoreListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public void setStoreList( List<MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail> storeList ){
			mStores = storeList;
		}
		
		@Override
		public int getCount() {
			return mStores == null ? 0 : mStores.size();
		}
		
		@Override
		public MaintenanceNearby4SList.MaintenanceNearby4SListDetailResult.MaintenanceNearby4SListDetail getItem(int position) {
			return mStores == null ? null : mStores.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return getItem(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreViewHolder holder;
			// A row layout is inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(ServiceSelect4sStoreActivity.this)
						.inflate(R.layout.item_4s_store_info, parent ,false);
				holder = new StoreViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.imageViewStoreIcon);
				holder.storeName = (TextView)convertView.findViewById(R.id.textViewStoreName);
				holder.storeAddress =(TextView)convertView.findViewById(R.id.textViewStoreAddress);
				holder.storePhoneNumber =(TextView)convertView.findViewById(R.id.textViewStorePhoneNumber);
				holder.checkedStateView = (CheckBox)convertView.findViewById(R.id.radioButton1);
				convertView.setTag(holder);
			} else {
				holder = (StoreViewHolder)convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(getItem(position).store_logo, holder.icon);
			holder.storeName.setText(mStores.get(position).store_name);
			holder.storeAddress.setText(mStores.get(position).store_address);
			holder.storePhoneNumber.setText(mStores.get(position).store_telephone);
			
			// The clicked row is drawn checked when it holds the selected store or forceCheck
			// holds it checked. Example: after loading, row 0 is forced checked; a tap on row 0
			// clears forceCheck and mSelectedStoreInfo, so it draws unchecked.
			if (mClickedPosition == position) {
				boolean toBeChecked = false;
				if (mSelectedStoreInfo != mStores.get(position)) { // 未选中或已取消选中
					toBeChecked = false;
				} else {
					toBeChecked = true;
				}
				if(forceCheck || toBeChecked ){
					toBeChecked =true;
				}else{
					toBeChecked =false;
				}
				
				holder.checkedStateView.setChecked(toBeChecked);
				// getView writes the selection back, so drawing the clicked row decides
				// mSelectedStoreInfo. Example: with forceCheck true and row 0 clicked, row 0 is
				// checked and becomes the selected store.
				if (toBeChecked) {
					mSelectedStoreInfo = mStores.get(position);
				} else {
					mSelectedStoreInfo = null;
				}
			}else{
				// Every row other than the clicked one is drawn unchecked, so at most one row
				// shows as checked.
				holder.checkedStateView.setChecked(false);
			}
			return convertView;
		}
	
	}
}
