/*
 * Shows the user's messages with a time, title, body and a divider between rows. Unread messages
 * (status 0) use darker text colors. Tapping a row marks it read locally, sends a MessagesRead
 * request whose callbacks do nothing, and opens a target page. Messages of type 1 or 4 open the
 * order screen registered in OrderFactory's maps for their order_type. All other messages open
 * SurfInternetActivity with their activity_url.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.SurfInternetActivity;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MessageList;
import com.prirotra.ycm.common.webapi.MessagesRead;
import com.prirotra.ycm.data.order.OrderFactory;

import java.util.List;

/**
 * 功能:我的消息适配器
 */
public class MyMessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageList.MyMessageListResult.MessageInfo> orderList;
	private LayoutInflater inflater;
	
	public MyMessageAdapter(Context context,List<MessageList.MyMessageListResult.MessageInfo> orderList) {
		this.context=context;
		this.orderList=orderList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public MessageList.MyMessageListResult.MessageInfo getItem(int position) {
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
		// Hides the divider under the last row only.
		holder.diver_line.setVisibility(position<orderList.size()-1?View.VISIBLE:View.GONE);
		setMessageColor(holder,orderList.get(position).status);
		holder.msg_time.setText(orderList.get(position).addTime);
		// Appending "" turns a null title into the text "null" instead of passing null.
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
			// Ignores taps that the utility treats as a fast repeat, so one tap does not open the
			// target twice.
			if (!Utils.isFastDoubleClick()) {
				// Setting status to 1 makes setMessageColor pick grey the next time this row is
				// bound. The local value stays 1 even if the request below fails.
				getItem(position).status = 1;//已读
				MessagesRead messagesRead = new MessagesRead(getItem(position).id);
				messagesRead.asyncRequest(context,new IRestApiListener<MessagesRead.Response>() {
					@Override
					public void onSuccess(int statusCode,MessagesRead.Response response) {
					}
					@Override
					public void onFailure(int statusCode,Throwable error,MessagesRead.Response content) {
					}
				});
				//进入消息对应的页面
				startActivity(position);
			}
		}
	}
	
	/**
	 * 设置消息字体颜色
	 * @param holder
	 * @param status
	 */
	private void setMessageColor(Holder holder,int status){
		// Status 0 gets dark colors (#333333 title, #666666 body). Any other status gets #999999
		// for both.
		holder.msg_content.setTextColor(Color.parseColor(status == 0 ? "#333333"
				: "#999999"));
		holder.msg_content_msg.setTextColor(Color.parseColor(status == 0 ? "#666666"
				: "#999999"));
	}
	
	private void startActivity(int position) {
		if (getItem(position).type == 1||getItem(position).type == 4) {
			String orderType = getItem(position).order_type;
			// An order screen opens only when order_type is present and has a class registered in
			// ORDER_TYPE_CLASS; otherwise a long toast is shown.
			if (orderType != null
					&& OrderFactory.ORDER_TYPE_CLASS.get(orderType) != null) {
				final Intent intent = new Intent(context,
						OrderFactory.ORDER_TYPE_CLASS.get(orderType));
				intent.putExtra("titleRes",
						OrderFactory.ORDER_TYPE_TITLE.get(orderType));
				// A positive value is used as a string resource id, and that string is passed as
				// extra_info.
				if (OrderFactory.ORDER_TYPE_EXTRA_INFO.get(orderType) > 0) {
					intent.putExtra(
							"extra_info",
							context.getString(OrderFactory.ORDER_TYPE_EXTRA_INFO
									.get(orderType)));
				}
				// Only illegal_payment orders get the customer-service flag and TYPE 1.
				if (orderType.equals("illegal_payment")) {
					intent.putExtra("call_customer_service", true);
					intent.putExtra("TYPE",1);
				}
				intent.putExtra("order_id", getItem(position).order_id);
				intent.putExtra("order_type", orderType);
				intent.putExtra("addFinishButton", false);
				intent.putExtra("refetch", true);
				context.startActivity(intent);
			} else {
				Utils.ShowToast(context, "订单类型不正确", Toast.LENGTH_LONG);
			}
		} else{
			// Every type other than 1 and 4 opens the web page screen with the message title and
			// activity_url.
			String activity_url = getItem(position).activity_url;
			Intent intent = new Intent(context, SurfInternetActivity.class);
			intent.putExtra("title", getItem(position).title);
			intent.putExtra("url", activity_url);
			context.startActivity(intent);
		}
	}
	
	private class Holder {
		private TextView msg_time;
		private TextView msg_content;
		private TextView msg_content_msg;
		private RelativeLayout msg_layout;
		private View diver_line;
		private MyLayoutClick myLayoutClick;
	}
	
}
