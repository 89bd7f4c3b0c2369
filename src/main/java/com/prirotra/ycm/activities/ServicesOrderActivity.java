/*
 * Booking menu: the back button closes it, and three button ids open the door-to-door maintenance,
 * 4S-store maintenance and home insurance booking flows.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

/**
 *	汽车服务订单预约页面
 *
 */
public class ServicesOrderActivity extends Activity implements View.OnClickListener {
	private NavigationBarView navigationBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_order);
		initView();
		setListener();
	}

	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.services_order_NavigationBarView);
	}
	private void setListener() {
		// Only the back button's listener is set here.
		navigationBarView.getLeftBtn().setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout://返回
			ServicesOrderActivity.this.finish();
			break;
		case R.id.services_order_green_button://上门服务
			// Door-to-door service opens the home-visit maintenance booking, which titles itself
			// with the button's label.
			startActivity(new Intent(this, ServicesOrderHomeActivity.class));
			break;
		case R.id.services_order_orange_button://4s保养预约
			startActivity(new Intent(this, ServiceSelect4sStoreActivity.class));
			break;
		case R.id.services_order_blue_button://保险上门预约
			// CLEAR_TOP is set, and the insurance flow receives MainActivity's class plus this
			// menu's class name as extras.
			startActivity(new Intent(
					this,
					ServiceHomeInsuranceActvity.class)
					.putExtra(
							"com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity",
							MainActivity.class)
					.putExtra(
							"activity_name_to_return", 
							ServicesOrderActivity.class.getName())
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			break;
		}
	}
}
