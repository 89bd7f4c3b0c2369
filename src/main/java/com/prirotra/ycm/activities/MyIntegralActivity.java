/*
 * Shows the user's integral balance and opens related screens. The balance is read from LoadData
 * each time the screen resumes, so it follows changes made elsewhere. The shop and record buttons
 * both open HoldOnActivity and differ only by the title they pass. The rules link opens
 * SurfInternetActivity with a title and the integral_usage URL from LoadData.getParams().
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.view.NavigationBarView;

public class MyIntegralActivity extends Activity {

	private Button my_jifen_shop;
	private Button my_jifen_record;
	private TextView my_jifen_rules;
	private TextView my_jifen_number;
	private NavigationBarView navigationBarView;
	private RelativeLayout jifen_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		findView();
	}

	private void findView(){
		navigationBarView = (NavigationBarView)findViewById(R.id.main_NavigationBarView);
		my_jifen_shop = (Button)findViewById(R.id.my_jifen_shop);
		my_jifen_record = (Button)findViewById(R.id.my_jifen_record);
		my_jifen_rules = (TextView)findViewById(R.id.my_jifen_rules);
		my_jifen_number = (TextView)findViewById(R.id.my_jifen_number);
		jifen_bg = (RelativeLayout)findViewById(R.id.jifen_bg);
		
		// The background is set in code from Utils.getBitmapDrawable instead of from the layout.
		jifen_bg.setBackgroundDrawable(Utils.getBitmapDrawable(this,R.drawable.bg_jifen));
		
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each click handler here ignores taps that Utils.isFastDoubleClick reports as
				// repeats.
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});

		my_jifen_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					// 积分商城
					Intent i = new Intent(MyIntegralActivity.this,HoldOnActivity.class);
					i.putExtra("title", getResources().getString(R.string.integral_shop));
					startActivity(i);
				}
			}
		});
		my_jifen_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					// 积分记录
					Intent i = new Intent(MyIntegralActivity.this,HoldOnActivity.class);
					i.putExtra("title", getResources().getString(R.string.integral_record));
					startActivity(i);
				}
			}
		});
		my_jifen_rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					// 积分规则
					Intent i = new Intent(MyIntegralActivity.this,SurfInternetActivity.class);
					i.putExtra("title", getResources().getString(R.string.integral_rules));
					// The rules page loads whatever address LoadData.getParams().integral_usage
					// holds when the link is tapped.
					i.putExtra("url", LoadData.getParams().integral_usage);
					startActivity(i);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Set on resume rather than in onCreate, so returning from the shop or record screens
		// shows the current balance.
		my_jifen_number.setText(LoadData.getResources().integral+"");
		super.onResume();
	}
}
