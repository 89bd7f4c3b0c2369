/*
 * Lists the user's saved addresses, fetched through AddressList, in one of two modes chosen by the
 * only_choose intent extra. In choose mode a tapped address is returned to the caller as the
 * activity result and the activity finishes; otherwise a tap opens AddEditAddressActivity to edit
 * that address, and the add_address row opens it to add a new one. obtainData fills both the
 * adapter and resultList from each response. It runs from onCreate, from every onResume and on
 * each refresh callback from the list, and calls cancelRequests before each new request.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult;
import com.prirotra.ycm.common.webapi.AddressList.Response;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddAddressInfoActivity extends Activity implements OnRefreshListener{
	/**
	 * Boolean extra: true makes the screen only pick an address, and if it is absent it defaults
	 * to false, which is manage mode.
	 */
	public static final String INTENT_KEY_ONLY_CHOOSE="only_choose";
	private AutoListView address_list;
	private AddressAdapter addressAdapter;
	/**
	 * Mirrors the adapter's contents in the same order; item clicks read addresses from here
	 * rather than from the adapter.
	 */
	private List<AddressListInfoResult.AddressInfo> resultList=new ArrayList<AddressListInfoResult.AddressInfo>();
	private LinearLayout linearLayout;
	private AddressList addressList;
	private NavigationBarView navigationBarView;
	
	private boolean get_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_administration);
		initView();
		setListener();
	}
	
	private void initView(){
		get_address=getIntent().getBooleanExtra(AddAddressInfoActivity.INTENT_KEY_ONLY_CHOOSE, false);
		
		addressList=new AddressList();
		navigationBarView=(NavigationBarView)findViewById(R.id.address_admin_NavigationBarView);
		linearLayout=(LinearLayout)findViewById(R.id.add_address);
		address_list=(AutoListView)findViewById(R.id.address_list);
		addressAdapter=new AddressAdapter(this,get_address);
		// Change notifications are off so that clear and addAll in obtainData do not redraw the
		// list mid-update; each outcome calls notifyDataSetChanged itself.
		addressAdapter.setNotifyOnChange(false);
		address_list.setAdapter(addressAdapter);
		//监听刷新事件
		address_list.setOnRefreshListener(this);
				
		if(get_address){
			navigationBarView.setTitle("选择地址");
		}else{
			navigationBarView.setTitle("常用地址管理");
		}
		
		// First load; onResume runs right after onCreate and calls obtainData again, which first
		// calls cancelRequests, so on launch two requests are started back to back.
		obtainData();
	}
	
	private void setListener(){
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		linearLayout.setOnClickListener(viewOnClickListener);
		address_list.setOnItemClickListener(viewOnItemClickListener);
	}
	
	private View.OnClickListener viewOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only these two ids are handled; clicks from any other view do nothing.
			if(v.getId()==R.id.left_layout){
				finish();
			}else if(v.getId()==R.id.add_address){
				Intent intent=new Intent(AddAddressInfoActivity.this, AddEditAddressActivity.class);
				// The sign extra tells AddEditAddressActivity whether to add or edit, and the edit
				// path also passes the chosen address.
				intent.putExtra("sign", "add");
				startActivity(intent);
			}
		}
	};
	
	private OnItemClickListener viewOnItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if(get_address){
				//结束当前活动，返回上一层页面
				Intent data = new Intent();
				// Positions from the list are one ahead of resultList indices, so position 1
				// selects the first address; the result extra is keyed by the AddressInfo class
				// name.
				data.putExtra(AddressList.AddressListInfoResult.AddressInfo.class.getName(), (Serializable) resultList.get(position-1));
				setResult(RESULT_OK,data);
				finish(); 
			}else{
				Intent intent=new Intent(AddAddressInfoActivity.this, AddEditAddressActivity.class);
				intent.putExtra("sign", "edit");
				intent.putExtra("address", (Serializable) resultList.get(position-1));
				startActivity(intent);
			}
		
		}
	};
	
	private void obtainData(){
		addressList.cancelRequests();
		addressList.asyncRequest(AddAddressInfoActivity.this, new IRestApiListener<AddressList.Response>() {
						
			@Override
			public void onSuccess(int statusCode, Response response) {
				
				if(response.isSuccess()){		
					// A successful response with no list counts as empty: the adapter is cleared
					// and resultList is replaced by a fresh empty list.
					if(response.getResult().list==null){
					address_list.onRefreshComplete();
					address_list.setResultSize(0);
			        addressAdapter.clear();
			        resultList=new ArrayList<AddressListInfoResult.AddressInfo>();
					addressAdapter.notifyDataSetChanged();
			        address_list.setLoadEnable(false);
					}else{
						addressAdapter.setNotifyOnChange(false);
						addressAdapter.clear();
						addressAdapter.addAll(response.getResult().list);
						// resultList now refers to the response's own list, holding the same
						// elements the adapter just received.
						resultList=response.getResult().list;
					    address_list.onRefreshComplete();
					    address_list.setResultSize(response.getResult().list.size());
						addressAdapter.notifyDataSetChanged();
						address_list.setLoadEnable(false);
				}		
			}else{				
				// On an unsuccessful response the adapter and resultList keep their previous
				// entries; only the list state is reset and an error message is shown.
				address_list.onRefreshComplete();
				address_list.setResultSize(0);
				addressAdapter.notifyDataSetChanged();
				address_list.setLoadEnable(false);
				Utils.showWebApiMessage(AddAddressInfoActivity.this, response, "获取地址信息失败");
			}
		}
	
			
			@Override
			public void onFailure(int statusCode, Throwable error, Response response) {
				// On failure resultList is emptied in place and the adapter cleared, so adding the
				// now-empty list adds nothing and the screen shows no addresses.
				resultList.clear();
				addressAdapter.clear();
				addressAdapter.addAll(resultList);
				
				Utils.showWebApiMessage(AddAddressInfoActivity.this, response, "获取地址信息失败");
				
		
				address_list.onRefreshComplete();
				address_list.setResultSize(0);
				addressAdapter.notifyDataSetChanged();
				address_list.setLoadEnable(false);
				
				
			}
		});
	}
	
	
	/**
	 * Builds the address rows and hides the divider on the last row only, so with three items it
	 * shows on rows 0 and 1 and is gone on row 2.
	 */
	private class AddressAdapter extends ArrayAdapter<AddressListInfoResult.AddressInfo>{

		private LayoutInflater inflater;

		private boolean get_address;
		

		public AddressAdapter(Context context,boolean get_address) {
			// Resource id 0 is never used for inflation because getView builds every row from
			// address_administration_item itself.
			super(context,0);
			this.get_address=get_address;
			inflater = LayoutInflater.from(context);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			Holder holder;
			// Each row is inflated once and its child views are cached in a Holder stored as the
			// view's tag, so recycled rows reuse that Holder.
			if(view==null){
				view=inflater.inflate(R.layout.address_administration_item, parent, false);
				holder=new Holder();
				holder.address_name=(TextView)view.findViewById(R.id.add_admin_name_tv);
				holder.address_telphone=(TextView)view.findViewById(R.id.add_admin_telphone_tv);
				holder.address_address=(TextView)view.findViewById(R.id.add_admin_address_tv);
				holder.address_post=(TextView)view.findViewById(R.id.add_admin_post_tv);		
				holder.image=(ImageView)view.findViewById(R.id.add_admin_iv);
				holder.diver_line=view.findViewById(R.id.diver_line);
				view.setTag(holder);
			}else{
				holder=(Holder) view.getTag();
			}
			
			// 最后一条数据隐藏分割线
			holder.diver_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			
			holder.address_name.setText(getItem(position).trueName);
			
			// The stored telephone is decrypted with DESedeCoder before display, while the name,
			// zip and address (area_name followed by area_info) are shown as stored.
			holder.address_telphone.setText(DESedeCoder.decrypt(getItem(position).telephone));
			holder.address_address.setText(getItem(position).area_name+getItem(position).area_info);
			holder.address_post.setText(getItem(position).zip);
			
			// get_address was copied at construction, so the row image is hidden in choose mode
			// and shown in manage mode.
			if(get_address){
				holder.image.setVisibility(View.GONE);
			}else{
				holder.image.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
		private class Holder{
			private TextView address_name;
			private TextView address_telphone;
			private TextView address_address;
			private TextView address_post;
			private ImageView image;
			private View diver_line;
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time this screen returns to the foreground, so addresses added or edited
		// in AddEditAddressActivity appear once it finishes.
		obtainData();
	}

	@Override
	public void onRefresh() {
		obtainData();
	}

	
}
