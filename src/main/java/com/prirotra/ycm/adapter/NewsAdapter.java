/*
 * Shows news items in the same row layout the message list uses: a date, title, body and a divider
 * between rows. Each tap, after the fast-double-click check, opens SurfInternetActivity with the
 * item's title and url. No read state is tracked.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.SurfInternetActivity;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.InfomationList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 功能:消息中心资讯适配器
 */
public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<InfomationList.InfomationListResult.Infomation> orderList;
	private LayoutInflater inflater;
	/**
	 * One formatter is shared by all rows. The US locale keeps the yyyy-MM-dd output in ASCII
	 * digits.
	 */
	private SimpleDateFormat format;
	
	public NewsAdapter(Context context,List<InfomationList.InfomationListResult.Infomation> orderList) {
		this.context=context;
		this.orderList=orderList;
		inflater=LayoutInflater.from(context);
		format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public InfomationList.InfomationListResult.Infomation getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mymessage_adapter, parent,false);
			holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.msg_content_msg = (TextView) convertView.findViewById(R.id.msg_content_msg);
			holder.msg_layout = (RelativeLayout) convertView.findViewById(R.id.msg_layout);
			holder.diver_line = convertView.findViewById(R.id.diver_line);
			holder.myLayoutClick = new MyLayoutClick(position);
			holder.msg_layout.setOnClickListener(holder.myLayoutClick);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.myLayoutClick.setData(position);
		// The divider shows under every row except the last.
		holder.diver_line.setVisibility(position<orderList.size()-1?View.VISIBLE:View.GONE);
		// addTime goes to DateFormat.format(Object), which accepts a Date or a Number of epoch
		// milliseconds and throws IllegalArgumentException for anything else.
		holder.msg_time.setText(format.format(orderList.get(position).addTime));
		holder.msg_content.setText(orderList.get(position).title+"");
		holder.msg_content_msg.setText(orderList.get(position).content+"");
		return convertView;
	}
	
	private class MyLayoutClick implements View.OnClickListener {
		private int position;
		public MyLayoutClick(int position) {
			this.position=position;
		}
		public void setData(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Skips taps that arrive too soon after the previous one.
			if (!Utils.isFastDoubleClick()) {
				Intent intent=new Intent(context,SurfInternetActivity.class);
				intent.putExtra("title", getItem(position).title);
				intent.putExtra("url", getItem(position).url);
				context.startActivity(intent);
			}
		}
	}
	
	
	class Holder {
		private TextView msg_time;
		private TextView msg_content;
		private TextView msg_content_msg;
		private RelativeLayout msg_layout;
		private View diver_line;
		private MyLayoutClick myLayoutClick;
	}
}
