/*
 * Coin home screen. onResume shows the cached balance from LoadData, and its rows and buttons open
 * the buy or withdraw form in MyCarCoinsActionActivity, or MyCarCoinsInfoActivity in "details",
 * "buy" or "withdraw" state. Only the buy form is started for a result (request 100); returning
 * from it makes getData fetch ResourceInfo, copy four fields into the LoadData cache, and refresh
 * the balance label. The withdraw path instead relies on onResume reading the cache that a
 * successful withdrawal has updated.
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
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ResourceInfo;
import com.prirotra.ycm.view.NavigationBarView;

public class MyCarCoinsActivity extends Activity{
	
	private NavigationBarView navigationBarView;
	private Button buy_car_coins, withdraw_car_coins;
	private RelativeLayout consumer_details_layout, buy_record_layout, withdraw_record_layout;
	private TextView car_coins_notify, my_car_coin_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_coins);
		findView();
	}
	
	private void findView(){
		navigationBarView = (NavigationBarView)findViewById(R.id.main_NavigationBarView);
		buy_car_coins = (Button)findViewById(R.id.buy_car_coins);
		withdraw_car_coins = (Button)findViewById(R.id.withdraw_car_coins);
		
		consumer_details_layout = (RelativeLayout)findViewById(R.id.consumer_details_layout);
		buy_record_layout = (RelativeLayout)findViewById(R.id.buy_record_layout);
		withdraw_record_layout = (RelativeLayout)findViewById(R.id.withdraw_record_layout);
		car_coins_notify = (TextView)findViewById(R.id.car_coins_notify);
		my_car_coin_number = (TextView)findViewById(R.id.my_car_coin_number);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		
		buy_car_coins.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, MyCarCoinsActionActivity.class);
					intent.putExtra("state", "buy");
					// Started for a result so that returning from the buy flow triggers getData in
					// onActivityResult.
					startActivityForResult(intent, 100);
				}
				
			}
		});
		
		withdraw_car_coins.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, MyCarCoinsActionActivity.class);
					intent.putExtra("state", "withdraw");
					// Started without a result; the shown balance changes through onResume reading
					// the cache written on a successful withdrawal.
					startActivity(intent);
				}
			}
		});
		
		consumer_details_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, MyCarCoinsInfoActivity.class);
					intent.putExtra("state", "details");
					startActivity(intent);
				}
			}
		});
		
		buy_record_layout.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, MyCarCoinsInfoActivity.class);
					intent.putExtra("state", "buy");
					startActivity(intent);
				}
			}
		});
		
		withdraw_record_layout.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, MyCarCoinsInfoActivity.class);
					intent.putExtra("state", "withdraw");
					startActivity(intent);
				}
			}
		});
		
		car_coins_notify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(MyCarCoinsActivity.this, SurfInternetActivity.class);
					intent.putExtra("title", getResources().getString(R.string.car_coins_notify));
					intent.putExtra("url", LoadData.getParams().belovedCarCoin_usage);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so cached changes made by other screens appear
		// here.
		my_car_coin_number.setText(Utils.getCeil(LoadData.getResources().available));
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// The result code is not checked, so any return from the buy screen, including backing
			// out, reloads the data. onActivityResult runs before onResume, so the cached value is
			// shown first and replaced when the request completes.
			getData();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*重新获取爱车币*/
    private void getData(){
    	Utils.showProgressDialog(MyCarCoinsActivity.this, "正在查询爱车币数量");
    	ResourceInfo info = new ResourceInfo();
    	info.asyncRequest(MyCarCoinsActivity.this, new IRestApiListener<ResourceInfo.Response>() {
    		
    		@Override
			public void onSuccess(int code, ResourceInfo.Response response) {
    			Utils.cancelProgressDialog();
    			if(response.isSuccess()){
    				ResourceInfo.Resource res = response.getResult();
    				// A successful response with a null result leaves both the cache and the label
    				// unchanged.
    				if(res!=null){
    					// Updates the shared cache so that other screens reading LoadData see the
    					// fresh values.
    					LoadData.getResources().coupon_amount = res.coupon_amount;
    					LoadData.getResources().red_packet_amount = res.red_packet_amount;
    					LoadData.getResources().available = res.available;
    					LoadData.getResources().integral = res.integral;
    					my_car_coin_number.setText(Utils.getCeil(LoadData.getResources().available));
    				}
    			}else {
    				Utils.showWebApiMessage(MyCarCoinsActivity.this, response, "查询爱车币数量失败");
    			}
			}

			@Override
			public void onFailure(int code, Throwable e, ResourceInfo.Response errorResponse) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCarCoinsActivity.this, errorResponse, "查询爱车币数量失败");
			}
        	});
    }

}
