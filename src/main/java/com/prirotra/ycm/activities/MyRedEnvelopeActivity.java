/*
 * Shows the user's red envelopes as a grid of unopened-envelope icons, each labelled with the day
 * it was added, and refetches them from the server on every resume. onCreate clears the red_bag
 * notification and the new-message flag, then findView binds the grid to the shared list. onResume
 * calls loadData, which refills that list from the server and stores the envelope total globally.
 * Tapping an icon opens MyRedEnvelopeInfoActivity with request code 100; if that screen reports
 * success and an id, the matching entry is removed locally.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.RedEnvelopeList;
import com.prirotra.ycm.common.webapi.RedEnvelopeList.RedEnvelopeListResult.RedEnvelopeInfo;
import com.prirotra.ycm.view.MyGridView;
import com.prirotra.ycm.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyRedEnvelopeActivity extends Activity {

	private MyGridView gridView;
	private MyAdapter mAdapter;
	private NavigationBarView navigationBarView;
	
	/**
	 * The only backing list. MyAdapter keeps this same reference, so loadData and onActivityResult
	 * change it in place and only need notifyDataSetChanged; assigning a new list here would leave
	 * the grid showing the old one.
	 */
	private List<RedEnvelopeInfo> list = new ArrayList<RedEnvelopeInfo>();
	
	private ScrollView red_envelope_scroll ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope);
		NotificationManager manger = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		//清除通知
		manger.cancel(LoadData.getNotifyId("red_bag"));
		//清除红包是否有新消息的标识
		LoadData.setRedbag_new_message(false);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the detail screen. onActivityResult is
		// delivered before onResume, so a local removal is immediately followed by a fresh fetch.
		loadData();
	}
	
	private void findView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		gridView = (MyGridView) findViewById(R.id.red_envelope_list);
		red_envelope_scroll = (ScrollView) findViewById(R.id.red_envelope_scroll);
		// Deferred to the view's message queue so the scroll to the top runs after the first
		// layout pass rather than before any content exists.
		red_envelope_scroll.post(new Runnable() {
            @Override
            public void run() {
            	red_envelope_scroll.scrollTo(0, 0);
            }
        });
		mAdapter = new MyAdapter(this, list);
		gridView.setAdapter(mAdapter);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadData() {
		// The dialog is cancelled in both onSuccess and onFailure, so it never stays up after the
		// request ends.
		Utils.showProgressDialog(this, "正在获取红包列表");
		final RedEnvelopeList redEnvelopeList = new RedEnvelopeList();
		redEnvelopeList.asyncRequest(this, new IRestApiListener<RedEnvelopeList.Response>() {
			@Override
			public void onSuccess(int statusCode, RedEnvelopeList.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					RedEnvelopeList.RedEnvelopeListResult result = response.getResult();
					if (result != null) {
						// The total goes into shared resources for use outside this screen. The
						// list is cleared before refilling so repeated resumes don't stack
						// duplicates; a null or empty result.list leaves the grid empty.
						LoadData.getResources().red_packet_amount = result.total;
						list.clear();
						List<RedEnvelopeInfo> mlist = result.list;
						if (mlist != null && mlist.size() > 0) {
							list.addAll(mlist);
						}
					}
					// Called even when result is null, in which case the list is unchanged and the
					// grid simply redraws the old entries.
					mAdapter.notifyDataSetChanged();
				} else {
					Utils.showWebApiMessage(MyRedEnvelopeActivity.this, response, "获取红包列表失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, RedEnvelopeList.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyRedEnvelopeActivity.this, response, "获取红包列表失败");
			}
		});
	}
	
	/**
	 * One listener per inflated cell. Its position is mutable because recycled cells are rebound
	 * to other rows, and list.get runs at click time so it reads the current contents.
	 */
	private class MyImageOnClick implements android.view.View.OnClickListener{
		private int position;
		public MyImageOnClick(int position){
			this.position = position;
		}
		public void setData(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyRedEnvelopeActivity.this,MyRedEnvelopeInfoActivity.class);
			RedEnvelopeInfo redEnvelope = list.get(position);
			intent.putExtra("RedEnvelope", redEnvelope);
			// Request code 100 is the only case handled in onActivityResult.
			startActivityForResult(intent,100);
			overridePendingTransition(R.anim.zoom_enter, R.anim.alpha_exit);
		}
		
	}
	
	private class MyAdapter extends BaseAdapter{
		private List<RedEnvelopeInfo> list;
		private Context context;
		private LayoutInflater inflater;
		private SimpleDateFormat format;
		public MyAdapter(Context context,List<RedEnvelopeInfo> list){
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			// Day-only pattern (year-month-day); Locale.US keeps the digits in ASCII whatever the
			// device language is.
			format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.red_envelope_item, parent, false);
				holder.red_envelope_img = (ImageView) convertView.findViewById(R.id.red_envelope_img);
				//红包领取日期
				holder.red_envelope_name = (TextView) convertView.findViewById(R.id.red_envelope_name);
				holder.myImageOnClick = new MyImageOnClick(position);
				holder.red_envelope_img.setOnClickListener(holder.myImageOnClick);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// 显示未开启红包
			holder.red_envelope_img.setBackgroundDrawable(Utils.getBitmapDrawable(context, R.drawable.red_envelope));
			
			holder.myImageOnClick.setData(position);
			
			// A null addTime shows an empty label instead of failing in format.
			holder.red_envelope_name.setText(list.get(position).addTime == null ? "" : format.format(list.get(position).addTime));
			
			return convertView;
		}
		
		class Holder{
			ImageView red_envelope_img;
			TextView red_envelope_name;
			private MyImageOnClick myImageOnClick;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:
				if (resultCode == RESULT_OK) {
					boolean success = data.getBooleanExtra("success", false);
					long id = data.getLongExtra("id", -1);
					if (success && id != -1) {
						// Scans from the end and removes only the first match; the break keeps any
						// other entries with the same id. An id with no match just leaves the list
						// as it is.
						for (int i = list.size() - 1; i >= 0; i--) {
							if (list.get(i).id == id) {
								list.remove(i);
								break;
							}
						}
						// Redraws only when the detail screen reported success; a cancelled or
						// failed result leaves the grid as loaded.
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
