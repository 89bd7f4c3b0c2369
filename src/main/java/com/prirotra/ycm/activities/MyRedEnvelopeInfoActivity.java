/*
 * Opens one red envelope, passed in the "RedEnvelope" extra, as soon as the screen is created, and
 * shows what it held. onCreate picks coupon or points mode from type (1 coupon, 0 points) and
 * derives the display strings. findView binds views, animations and buttons, initData fills the
 * result panel, and openRedEnvelope calls RedEnvelopeOpenUp. Only a successful reply without
 * status 1 fades from the waiting panel to the result panel and updates the shared counters.
 * open_success is shared by the return button and the back key, which send it and the envelope id
 * back to the list screen.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.RedEnvelopeList;
import com.prirotra.ycm.common.webapi.RedEnvelopeOpenUp;

import java.util.HashMap;
import java.util.Map;

public class MyRedEnvelopeInfoActivity extends Activity{
	
	/**
	 * Two display modes. COUPON is the default, so any type other than 0 is shown as a coupon.
	 */
	enum STATE{
		COUPON,
		INTEGRAL;
	}
	
	private RedEnvelopeList.RedEnvelopeListResult.RedEnvelopeInfo redEnvelope;
	
	private STATE state = STATE.COUPON;
	
	private RelativeLayout red_envelope_wait, red_envelope_layout, red_envelope_coupon_layout;
	private TextView red_envelope_text1, red_envelope_type, red_envelope_type2, red_envelope_name, red_envelope_number, red_envelope_text2, red_envelope_jifen_text,red_envelope_wait_text,red_envelope_number_unit;
	private Button my_check_btn, my_red_envelope_btn;
	
	
	private AlphaAnimation alphain, alphaout;
	
	private String coupon_type;
	private String coupon_number;
	private String coupon_name;
	private long integral_number;
	
	/**
	 * Shown only when coupon_type is 2; it is overwritten from the envelope for type 1.
	 */
	private double discount = 10.0;//折扣 默认为10
	
	/**
	 * Set true only at the end of a successful open, after the counters change. The back key and
	 * the return button read it.
	 */
	private boolean open_success = false;//是否成功打开过红包
	/**
	 * Set by status 2 from the server; it stops coupon_amount from being incremented.
	 */
	private boolean coupon_expired = false;//领取的优惠券是否过期
	
	/**
	 * Maps service codes to display names; a known code overrides the generic name in
	 * getCouponName.
	 */
	private static HashMap<String, String> couponServiceTypeMap = new HashMap<String, String>();
	
	static {
		couponServiceTypeMap.put("illegal_payment", "违章代缴");
		couponServiceTypeMap.put("onekey_rescue", "一键救援");
		couponServiceTypeMap.put("appoint_service", "维修保养");
		couponServiceTypeMap.put("car_insurance", "直通车险");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope_info);
		redEnvelope = (RedEnvelopeList.RedEnvelopeListResult.RedEnvelopeInfo) this.getIntent().getSerializableExtra("RedEnvelope");
		if(redEnvelope != null && redEnvelope.type == 1){
			this.state = STATE.COUPON;
			this.coupon_type = redEnvelope.coupon_type_name;
			// Goes through int so the shown amount has no decimal part.
			this.coupon_number = (int)redEnvelope.coupon_price + "";
			discount = redEnvelope.coupon_discount;
		}else if(redEnvelope != null && redEnvelope.type == 0){
			this.state = STATE.INTEGRAL;
			this.integral_number = redEnvelope.integral;
		}
		coupon_name = getCouponName(redEnvelope.coupon_service_type);
		findView();
		initData();
		openRedEnvelope();
	}
	
	/**
	 * Starts from a generic name: the discount name when type is 1 and coupon_type is 2, otherwise
	 * the cash name. A known service code then replaces it, so "onekey_rescue" yields the rescue
	 * name whatever the coupon type; a null or unknown code keeps the generic name.
	 */
	private String getCouponName(String coupon_service_type) {
		String couponname;
		if (redEnvelope != null && redEnvelope.type == 1 && redEnvelope.coupon_type == 2) {
			couponname = "折扣优惠";
		} else {
			couponname = "现金优惠";
		}
		if (coupon_service_type != null && couponServiceTypeMap.containsKey(coupon_service_type)) {
			couponname = couponServiceTypeMap.get(coupon_service_type);
		}
		return couponname;
	}

	private void openRedEnvelope() {
		RedEnvelopeOpenUp redEnvelopeOpenUp = new RedEnvelopeOpenUp(redEnvelope.id);
		redEnvelopeOpenUp.asyncRequest(this, new IRestApiListener<RedEnvelopeOpenUp.Response>() {
			@Override
			public void onSuccess(int statusCode, RedEnvelopeOpenUp.Response response) {
				if (response.isSuccess()) {
					// Decrements the shared unopened count, never below zero. This happens before
					// status is read, so it also drops when the envelope turns out to be expired.
					if (LoadData.getResources().red_packet_amount > 0) {
						LoadData.getResources().red_packet_amount--;
					}
					// Status 1 (envelope expired) returns early: the waiting panel stays up, no
					// reward is counted and open_success stays false. Status 2 (coupon expired)
					// still shows the result panel but skips the coupon count.
					if (response.getResult() != null && ((Map)response.getResult()).get("status") != null) {
						int status = Integer.parseInt(((Map)response.getResult()).get("status").toString());
						if (status == 1) {
							red_envelope_wait_text.setText("红包已过期");
							return;
						} else if (status == 2) {
							coupon_expired = true;
							red_envelope_wait_text.setText("优惠券已过期");
						}
					}
					// Credits the reward to the shared totals: one coupon for type 1, or
					// integral_number points for type 0.
					if (redEnvelope.type == 1) {
						if (!coupon_expired) {
							LoadData.getResources().coupon_amount++;
						}
					} else if (redEnvelope.type == 0) {
						LoadData.getResources().integral += integral_number;
					}
					// Visibility is switched at once and the fades play over it; the animation end
					// listeners set the final states again.
					red_envelope_wait.setVisibility(View.GONE);
					red_envelope_layout.setVisibility(View.VISIBLE);
					red_envelope_wait.startAnimation(alphaout);
					red_envelope_layout.startAnimation(alphain);
					open_success = true;
				} else {
					// Generic failure text first, then replaced by a more specific message if the
					// reply carries status 1 or 2.
					red_envelope_wait_text.setText("红包打开失败，请稍后再试");
					if (response.getResult() != null && ((Map)response.getResult()).get("status") != null) {
						int status = Integer.parseInt(((Map)response.getResult()).get("status").toString());
						if (status == 1) {
							red_envelope_wait_text.setText("红包已过期");
						} else if (status == 2) {
							coupon_expired = true;
							red_envelope_wait_text.setText("优惠券已过期");
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, RedEnvelopeOpenUp.Response response) {
				// On a network failure the waiting panel stays visible and open_success stays
				// false.
				red_envelope_wait_text.setText(R.string.red_envelope_load_failed);
			}
		});
	}
	
	/**
	 * Fills the result panel from state. For a discount coupon (coupon_type 2) it shows the
	 * discount with the 折 unit, e.g. 8.5 shows "8.5" 折; otherwise it shows the whole-number price
	 * with 元. Points mode hides the coupon panel and shows integral_number.
	 */
	private void initData(){
		if(state == STATE.COUPON){
			red_envelope_coupon_layout.setVisibility(View.VISIBLE);
			red_envelope_jifen_text.setVisibility(View.GONE);
			red_envelope_text1.setText(R.string.red_envelope_coupon_text1);
			red_envelope_type.setText(R.string.red_envelope_type11);
			red_envelope_text2.setText(R.string.red_envelope_coupon_text2);
			my_check_btn.setText(R.string.red_envelope_coupon_btn);
			red_envelope_name.setText(coupon_name+"");
			if(redEnvelope != null && redEnvelope.coupon_type == 2){
				red_envelope_number.setText(discount+"");
				red_envelope_number_unit.setText("折");
			}else{
				red_envelope_number.setText(coupon_number+"");
				red_envelope_number_unit.setText("元");
			}
			Log.i("initData", "coupon_number:"+coupon_number);
		}else{
			red_envelope_coupon_layout.setVisibility(View.GONE);
			red_envelope_jifen_text.setVisibility(View.VISIBLE);
			red_envelope_text1.setText(R.string.red_envelope_jifen_text1);
			red_envelope_type.setText(R.string.red_envelope_type12);
			red_envelope_text2.setText(R.string.red_envelope_jifen_text2);
			my_check_btn.setText(R.string.red_envelope_jifen_btn);
			red_envelope_jifen_text.setText(integral_number+"");
		}
	}
	
	@SuppressLint("NewApi") 
	private void findView(){
		red_envelope_wait = (RelativeLayout) findViewById(R.id.red_envelope_wait);
		red_envelope_layout = (RelativeLayout) findViewById(R.id.red_envelope_layout);
		red_envelope_coupon_layout = (RelativeLayout) findViewById(R.id.red_envelope_coupon_layout);
		
		red_envelope_text1 = (TextView) findViewById(R.id.red_envelope_text1);
		red_envelope_type = (TextView) findViewById(R.id.red_envelope_type);
		red_envelope_type2 = (TextView) findViewById(R.id.red_envelope_type2);
		red_envelope_name = (TextView) findViewById(R.id.red_envelope_name);
		red_envelope_number = (TextView) findViewById(R.id.red_envelope_number);
		red_envelope_text2 = (TextView) findViewById(R.id.red_envelope_text2);
		red_envelope_jifen_text = (TextView) findViewById(R.id.red_envelope_jifen_text);
		red_envelope_wait_text = (TextView) findViewById(R.id.red_envelope_wait_text);
		red_envelope_number_unit = (TextView) findViewById(R.id.red_envelope_number_unit);
		my_check_btn = (Button) findViewById(R.id.my_check_btn);
		my_red_envelope_btn = (Button) findViewById(R.id.my_red_envelope_btn);
		
		red_envelope_wait.setVisibility(View.VISIBLE);
		red_envelope_layout.setVisibility(View.GONE);
		red_envelope_wait.setBackgroundDrawable(Utils.getBitmapDrawable(this,R.drawable.bg_red_envelope_load));
		red_envelope_layout.setBackgroundDrawable(Utils.getBitmapDrawable(this,R.drawable.bg_red_envelope));
		red_envelope_coupon_layout.setBackgroundDrawable(Utils.getBitmapDrawable(this, R.drawable.bg_red_envelope_coupon));
		
		// Fade-in from 0.1 to full opacity over 1000 ms; its end listener forces the result panel
		// visible.
		alphain = new AlphaAnimation(0.1f, 1.0f);
		alphain.setDuration(1000);
		alphain.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				red_envelope_layout.setVisibility(View.VISIBLE);
			}
		});
		
		// Fade-out from full to zero over 1000 ms; its end listener hides the waiting panel.
		alphaout = new AlphaAnimation(1.0f, 0.0f);
		alphaout.setDuration(1000);
		alphaout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				red_envelope_wait.setVisibility(View.GONE);
			}
		});
		
		// Jumps to the coupon or points list and finishes without setResult, so the list screen
		// gets no success extra and removes nothing locally. It still refetches on resume.
		my_check_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state == STATE.COUPON){
					Intent intent = new Intent(MyRedEnvelopeInfoActivity.this,MyCouponActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(MyRedEnvelopeInfoActivity.this,MyIntegralActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.alpha_enter, R.anim.zoom_exit);
			}
		});
		// Sends open_success and the envelope id with RESULT_OK; the list screen removes the entry
		// only when success is true.
		my_red_envelope_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("success", open_success);
				intent.putExtra("id", redEnvelope.id);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.alpha_enter, R.anim.zoom_exit);
			}
		});
	}
	
	/**
	 * 按键入口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				// Before a successful open, back sends success=false with RESULT_OK, so the list
				// keeps the entry. After a successful open, break falls through to the default
				// handling, which sends no extras.
				if (!open_success) {
					Intent intent = new Intent();
					intent.putExtra("success", open_success);
					intent.putExtra("id", redEnvelope.id);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.alpha_enter, R.anim.zoom_exit);
					return true;
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
