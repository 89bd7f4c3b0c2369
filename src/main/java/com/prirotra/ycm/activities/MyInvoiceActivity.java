/*
 * Lists the user's invoices from the MyInvoice web request in a pull-to-refresh AutoListView.
 * obtainData runs on start and on each refresh, cancels any request still pending, and refills
 * MyInvoiceAdapter with the full result. Every outcome ends the refresh animation and turns off
 * load-more, so the list is always a single page. The nav edit button opens
 * AddInvoiceInfoActivity.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.MyInvoice;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyInvoiceActivity extends Activity implements AutoListView.OnRefreshListener {

	private NavigationBarView navigationBarView;
	private AutoListView myinvoice_list;
	private MyInvoice myInvoice;
	private MyInvoiceAdapter myinvoiceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invoice);
		initView();
		setListener();
		obtainData();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		myInvoice = new MyInvoice();
		navigationBarView = (NavigationBarView) findViewById(R.id.my_invoice_NavigationBarView);
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		// The right-hand nav button is made visible and labelled here, and in setListener it opens
		// the add-invoice screen.
		navigationBarView.setEditText("发票");
		myinvoice_list = (AutoListView) findViewById(R.id.my_invoice_list);
		myinvoiceAdapter = new MyInvoiceAdapter(this);
		myinvoice_list.setAdapter(myinvoiceAdapter);
		// This activity is the refresh listener, so a pull calls onRefresh, which reloads through
		// obtainData.
		myinvoice_list.setOnRefreshListener(this);
		obtainData();
	}

	/**
	 * 点击事件
	 */
	private void setListener() {
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		navigationBarView.getEditBtn().setOnClickListener(viewOnClickListener);
		
		
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.left_layout){
				finish();
			}else if(v.getId() == R.id.nav_edit_btn){
				Intent intent = new Intent(MyInvoiceActivity.this,AddInvoiceInfoActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void obtainData() {
		myInvoice.cancelRequests();
		myInvoice.asyncRequest(this, new IRestApiListener<MyInvoice.Response>() {
			@Override
			public void onSuccess(int statusCode, MyInvoice.Response response) {
				if (response.isSuccess()) {
					try{
						// Automatic notification is turned off so that clear and addAll do not
						// each redraw the list; the single notifyDataSetChanged below redraws once
						// after the new rows are in place.
						myinvoiceAdapter.setNotifyOnChange(false);
						myinvoiceAdapter.clear();
						myinvoiceAdapter.addAll(response.getResult().list);
						myinvoice_list.onRefreshComplete();
						myinvoice_list.setResultSize(response.getResult().list.size());
						myinvoiceAdapter.notifyDataSetChanged();
						// Load-more is disabled because each response already holds the whole
						// list.
						myinvoice_list.setLoadEnable(false);
					}catch(Exception e){
						
					}
					
				} else {
					// On an unsuccessful response the old rows stay in the adapter, but the
					// refresh ends and the result size is reported as 0.
					myinvoice_list.onRefreshComplete();
					myinvoice_list.setResultSize(0);
					myinvoiceAdapter.notifyDataSetChanged();
					Utils.showWebApiMessage(MyInvoiceActivity.this, response, "获取发票信息失败");
					myinvoice_list.setLoadEnable(false);
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, MyInvoice.Response response) {
				try {
					// Waits 700 ms before showing the error and ending the refresh.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Utils.showWebApiMessage(MyInvoiceActivity.this, response, "获取发票信息失败");
				myinvoice_list.onRefreshComplete();
				myinvoice_list.setResultSize(0);
				myinvoiceAdapter.notifyDataSetChanged();
				myinvoice_list.setLoadEnable(false);

			}
		});
	}

	@Override
	public void onRefresh() {
		obtainData();
	}

	private class MyInvoiceAdapter extends ArrayAdapter<MyInvoice.MyinvoiceResult.MyInvoiceInfo> {
		private LayoutInflater inflater;

		public MyInvoiceAdapter(Context context) {
			// Passing 0 as the resource is fine because getView inflates my_invoice_item itself.
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_invoice_item, parent, false);
				holder = new Holder();
				holder.invoice_head = (TextView) convertView.findViewById(R.id.my_invoice_head_detail);
				holder.invoice_body = (TextView) convertView.findViewById(R.id.my_invoice_body_detail);
				holder.invoice_price = (TextView) convertView.findViewById(R.id.my_invoice_price_detail);
				holder.invoice_time = (TextView) convertView.findViewById(R.id.my_invoice_time_detail);
				holder.diver_line = convertView.findViewById(R.id.diver_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Hides the divider only on the last row: with 3 invoices, positions 0 and 1 show it
			// and position 2 does not.
			holder.diver_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			holder.invoice_head.setText((getItem(position)).invoice_title);
			holder.invoice_body.setText((getItem(position)).invoice);
			holder.invoice_price.setText("￥" + (getItem(position)).totalPrice);
			// Locale.US keeps the digits and separators of yyyy-MM-dd fixed whatever the device
			// locale is.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			// An invoice without a payment time shows the fixed text "00-00-00" instead of a date.
			if((getItem(position)).payTime==null){
				holder.invoice_time.setText("00-00-00");
			}else{
				String time = df.format((getItem(position)).payTime);
				holder.invoice_time.setText(time);
			}
			return convertView;
		}

		private class Holder {
			private TextView invoice_body;
			private TextView invoice_head;
			private TextView invoice_price;
			private TextView invoice_time;
			private View diver_line;
		}
	}

}
