/*
 * Lists the user's insurance policies, optionally filtered by start and end dates from two text
 * fields. loadData sends those dates in a MyInsuranceList request. Its callback refills the shared
 * list in place and posts message 1 or 2 to PolicyHandler, which ends the refresh state and
 * redraws the adapter that reads the same list. Tapping a row opens the policy's photos, or shows
 * a waiting notice when there are none. findView runs before loadData so that the fields, list
 * view and adapter exist.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MyInsuranceList;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyPolicyActivity extends Activity {

	private NavigationBarView navigationBarView;
	
	private TextView policy_start_time;
	private TextView policy_end_time;
	
	private ImageView policy_start_time_btn;
	private ImageView policy_end_time_btn;
	
	private RelativeLayout search_layout;
	
	private AutoListView policy_list;
	
	private PolicyAdapter policyAdapter;

	private PolicyHandler handler;
	
	private SimpleDateFormat dateformat;

	/**
	 * Date filters as read from the text fields. loadData strips the dashes, so yyyy-MM-dd goes
	 * out as yyyyMMdd, and turns an empty value into null, meaning no filter.
	 */
	private String start_time , end_time;

	/**
	 * Shared with PolicyAdapter, which holds this same reference. It is only cleared and refilled,
	 * never reassigned, so the adapter always sees the latest rows.
	 */
	private List<MyInsuranceList.MyInsuranceListResult.MyInsuranceInfo> list = new ArrayList<MyInsuranceList.MyInsuranceListResult.MyInsuranceInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_policy);
		// Must exist before loadData, because the request callback posts its results through it.
		handler = new PolicyHandler(this);
		// Formats each row's payTime; Locale.US keeps the digits ASCII whatever the device locale.
		dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		findView();
		loadData();
	}
	
	private void findView(){
		navigationBarView = (NavigationBarView) findViewById(R.id.policyNavigationBarView);
		policy_start_time = (TextView) findViewById(R.id.policy_start_time);
		policy_end_time = (TextView) findViewById(R.id.policy_end_time);
		policy_start_time_btn = (ImageView) findViewById(R.id.policy_start_time_btn);
		policy_end_time_btn = (ImageView) findViewById(R.id.policy_end_time_btn);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		policy_list = (AutoListView) findViewById(R.id.policy_list);
		policy_list.setLoadEnable(false);
		policyAdapter = new PolicyAdapter(this, list);
        policy_list.setAdapter(policyAdapter);
        search_layout.setEnabled(true);
        
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Pull-to-refresh reuses the filters left by the last search, which are already in their
		// dashless form.
		policy_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {				
			@Override
			public void onRefresh() {	
				loadData();
			}
		});
		
		search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filters are read from the fields only when the search area is tapped; changing a
				// date alone does not reload.
				start_time = policy_start_time.getText().toString().trim();
				end_time = policy_end_time.getText().toString().trim();
				Log.i("search_layout", "start_time:" + start_time + " end_time:" + end_time);
				loadData();
			}
		});
		
		policy_start_time_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDataTimeDialog(MyPolicyActivity.this, policy_start_time);
			}
		});
		
		policy_end_time_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDataTimeDialog(MyPolicyActivity.this, policy_end_time);
			}
		});
		// The first load uses the fields' initial text, or no filter when they are empty.
		start_time = policy_start_time.getText().toString().trim();
		end_time = policy_end_time.getText().toString().trim();
	}
	
	/**
	 * Normalises both filters and then starts the asynchronous request; results arrive only
	 * through the callback and the handler.
	 */
	private void loadData(){
		if(start_time != null){
			start_time = start_time.replace("-", "");
			if(start_time.length() == 0){
				start_time = null;
			}
		}
		if(end_time != null){
			end_time = end_time.replace("-", "");
			if(end_time.length() == 0){
				end_time = null;
			}
		}
		MyInsuranceList myInsuranceList = new MyInsuranceList(start_time , end_time , null);
    	// Every success and failure path posts to handler, so the refresh indicator is cleared
    	// even when the request fails.
    	myInsuranceList.asyncRequest(this, new IRestApiListener<MyInsuranceList.Response> (){
			@Override
			public void onSuccess(int statusCode, MyInsuranceList.Response response) {
				if(response.isSuccess()){
					MyInsuranceList.MyInsuranceListResult result = response.getResult();
	            	if(result != null){ 
        				List<MyInsuranceList.MyInsuranceListResult.MyInsuranceInfo> mlist = result.list;
        				// Cleared before adding, so each load replaces the rows rather than
        				// appending; a null or empty result list leaves it empty.
        				list.clear();
        				if(mlist != null && mlist.size() > 0){
        					list.addAll(mlist);
        				}
        				handler.sendEmptyMessage(1);
	            	}else{
	            		handler.sendEmptyMessage(1);
	            	}
				}else{
					// On a failure status the old rows stay, and the "failed to get data, please
					// retry" prompt is passed to Utils along with the response.
					Utils.showWebApiMessage(MyPolicyActivity.this, response, "获取数据失败，请重试");
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable, MyInsuranceList.Response response) {
				Utils.showWebApiMessage(MyPolicyActivity.this, response, "获取数据失败，请重试");
				handler.sendEmptyMessage(2);
			}
			
		});
	}
	
	/**
	 * Tells the list view how many rows the last load produced; it returns 0 when list is null.
	 */
	public int getListSize(){
		int listSize = 0;
		if(list != null){
			listSize = list.size();
		}
		return listSize;
	}
	
	/**
	 * Static and weakly referenced, so a queued message does not keep a finished activity alive;
	 * messages for a collected activity are dropped.
	 */
	private static class PolicyHandler extends Handler{
		private WeakReference<MyPolicyActivity> mContext;
		public PolicyHandler(MyPolicyActivity context){
			mContext = new WeakReference<MyPolicyActivity>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyPolicyActivity myPolicyActivity = mContext.get();
			if(myPolicyActivity != null){
				switch (msg.what) {
				// Message 1 (loaded) and message 2 (failed) get the same handling: stop the
				// refresh, report the current size and redraw.
				case 1:
					myPolicyActivity.policy_list.onRefreshComplete();
					myPolicyActivity.policy_list.setResultSize(myPolicyActivity.getListSize());
					myPolicyActivity.policyAdapter.notifyDataSetChanged();
					break;
				case 2:
					myPolicyActivity.policy_list.onRefreshComplete();
					myPolicyActivity.policy_list.setResultSize(myPolicyActivity.getListSize());
					myPolicyActivity.policyAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	
	/**
	 * Binds policy rows from the activity's shared list; getCount and getView read it live on each
	 * call.
	 */
	private class PolicyAdapter extends BaseAdapter {
		
		private List<MyInsuranceList.MyInsuranceListResult.MyInsuranceInfo> list;

		private Context context;

		private LayoutInflater inflater;

		public PolicyAdapter(Context context, List<MyInsuranceList.MyInsuranceListResult.MyInsuranceInfo> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.my_policy_item, parent,	false);
				holder.policy_layout = (RelativeLayout) convertView.findViewById(R.id.policy_layout);
				holder.policy_name = (TextView) convertView.findViewById(R.id.policy_name);
				holder.policy_time = (TextView) convertView.findViewById(R.id.policy_time);
				// The click listener is created once per inflated row and retargeted through
				// setData on every bind, because a recycled row shows a different position.
				holder.policyLayoutClick = new PolicyLayoutClick(position);
				holder.policy_layout.setOnClickListener(holder.policyLayoutClick);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.policyLayoutClick.setData(position);
			
			holder.policy_name.setText(list.get(position).goods_name + "");
			// A null payTime shows as an empty string; otherwise it is formatted as yyyy-MM-dd.
			holder.policy_time.setText(list.get(position).payTime == null ? "" : dateformat.format(list.get(position).payTime));
			return convertView;
		}
		
		private class Holder {
			private RelativeLayout policy_layout;
			private TextView policy_name;
			private TextView policy_time;
			private PolicyLayoutClick policyLayoutClick;
		}

		private class PolicyLayoutClick implements View.OnClickListener{

			private int position;
			
			public PolicyLayoutClick(int position){
				this.position = position;
			}
			
			public void setData(int position){
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Reads the list at click time for the row's current position. At least one photo
				// opens PhotoViewActivity with them under photolist; otherwise a long toast says
				// the policy is waiting for the back end to upload it.
				if(list.get(position).photo != null && list.get(position).photo.length > 0){
					Intent intent = new Intent(context , PhotoViewActivity.class);
					intent.putExtra("photolist", list.get(position).photo);
					context.startActivity(intent);
				}else{
					Utils.ShowToast(context, "等待后台上传保单信息" , Toast.LENGTH_LONG);
				}
			}
			
		}
		
	}
	
}
