/*
 * Lets the user pay an order with car coins. The amount, the order id and an optional coupon id
 * arrive as intent extras, and the balance shown comes from the shared resource holder in
 * LoadData. The pay button is enabled only while a non-blank password is typed and that balance
 * covers the amount. Paying sends the order, the coupon and an MD5 hash of the password to
 * BelovedCarCoinPay; on success it updates the shared balance and coupon count, sets RESULT_OK and
 * closes. A top-up that returns OK redraws from the cache, then refetches the balance through
 * ResourceInfo.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BelovedCarCoinPay;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ResourceInfo;
import com.prirotra.ycm.view.NavigationBarView;

/**
 * 爱车币支付
 */
public class MyCarCoinsPayActivity extends Activity {

	/**
	 * Extra keys the caller uses to pass the amount, the order and the coupon to this screen.
	 */
	public static final String PAY_COINS = "pay_coins";
	public static final String ORDER_ID = "order_id";
	public static final String COUPON_ID = "coupon_id";

	private NavigationBarView navigationBarView;
	private TextView my_car_coin_number, my_car_coin_pay_number, car_coins_notify;
	private EditText my_car_coin_pay_password;
	private Button car_coins_pay_btn;
	private TextView car_coins_pay_notify;

	private String password;
	private double pay_coins = 0;
	/**
	 * Boxed Long so coupon_id can be null when no coupon applies.
	 */
	private Long order_id, coupon_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_coins_pay);
		// Missing extras default to zero, so a caller that passes no amount makes any balance,
		// even zero, cover the payment.
		pay_coins = getIntent().getDoubleExtra(PAY_COINS, 0);
		order_id = getIntent().getLongExtra(ORDER_ID, 0L);
		coupon_id = getIntent().getLongExtra(COUPON_ID, 0L);
		// A coupon id of 0 means no coupon, so it becomes null before it reaches the pay request.
		if (coupon_id == 0l) {
			coupon_id = null;
		}
		findView();
		setListener();
	}

	private void findView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		my_car_coin_number = (TextView) findViewById(R.id.my_car_coin_number);
		my_car_coin_pay_number = (TextView) findViewById(R.id.my_car_coin_pay_number);
		car_coins_notify = (TextView) findViewById(R.id.car_coins_notify);
		my_car_coin_pay_password = (EditText) findViewById(R.id.my_car_coin_pay_password);
		car_coins_pay_btn = (Button) findViewById(R.id.car_coins_pay_btn);
		car_coins_pay_notify = (TextView) findViewById(R.id.car_coins_pay_notify);

	}

	private void setListener() {
		// 导航 返回按钮
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick())
					finish();
			}
		});
		// 导航 充值按钮
		navigationBarView.getEditBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(MyCarCoinsPayActivity.this, MyCarCoinsActionActivity.class);
					intent.putExtra("state", "buy");
					// Request code 1 is the one onActivityResult watches to refresh the balance
					// after a top-up.
					startActivityForResult(intent, 1);
				}
			}
		});

		// 爱车币支付规则
		car_coins_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(MyCarCoinsPayActivity.this, SurfInternetActivity.class);
					intent.putExtra("title", getResources().getString(R.string.car_coins_pay_notify));
					intent.putExtra("url", LoadData.getParams().car_money_protocol);
					startActivity(intent);
				}
			}
		});
		// 确认支付
		car_coins_pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Log.i("car_coins_pay_btn", "pay requested");
					// The progress dialog is shown before the request, and every callback path
					// cancels it.
					Utils.showProgressDialog(MyCarCoinsPayActivity.this, "支付中...");
					// Only the MD5 hash of the password is sent. password is non-null here because
					// the button is enabled only after the text watcher has stored non-blank text.
					BelovedCarCoinPay requset = new BelovedCarCoinPay(order_id, coupon_id, Utils.stringToMD5(password));
					requset.asyncRequest(MyCarCoinsPayActivity.this, new IRestApiListener<BelovedCarCoinPay.Response>() {
						@Override
						public void onSuccess(int statusCode, BelovedCarCoinPay.Response response) {
							Utils.cancelProgressDialog();
							if (response.isSuccess() && response.getResult() != null) {
								// The server returns the new coin balance and coupon count, and
								// they are written into the shared LoadData resources so other
								// screens see them.
								LoadData.getResources().available = response.getResult().coin;
								LoadData.getResources().coupon_amount = response.getResult().coupon_count;
								Utils.showWebApiMessage(MyCarCoinsPayActivity.this, response, "支付成功");
								my_car_coin_number.setText(Utils.getCeil(LoadData.getResources().available));
								my_car_coin_pay_number.setText("");
								// RESULT_OK tells the caller the payment went through before this
								// screen closes.
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								Utils.showWebApiMessage(MyCarCoinsPayActivity.this, response, "支付失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable throwable, BelovedCarCoinPay.Response response) {
							Utils.cancelProgressDialog();
							Utils.showWebApiMessage(MyCarCoinsPayActivity.this, response, "支付失败");
						}
					});

				}

			}
		});
		my_car_coin_pay_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit copies the text into password and re-checks whether paying is
				// allowed.
				password = my_car_coin_pay_password.getText().toString();
				chargePayBtnEnable();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// initData first shows the cached balance, then getData refetches it and calls initData
		// again once the new values arrive.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			initData();
			getData();
		}
	}

	private void initData() {

		my_car_coin_number.setText(Utils.getCeil(LoadData.getResources().available));
		my_car_coin_pay_number.setText(Utils.getCeil(pay_coins));
		// The shortfall notice shows when the balance is below the amount; with 5 available and 8
		// to pay the compare is negative, so the notice is visible.
		car_coins_pay_notify.setVisibility(Utils.compareDoubleByBouble(LoadData.getResources().available, pay_coins) < 0 ? View.VISIBLE : View.GONE);
		chargePayBtnEnable();
	}

	private void chargePayBtnEnable() {
		// Enabled only if the password has a non-whitespace character and the balance is at least
		// the amount; 10 available and 10 to pay enables it.
		if (!TextUtils.isEmpty(password) && !password.trim().equals("") && LoadData.getResources().available >= pay_coins)
			car_coins_pay_btn.setEnabled(true);
		else
			car_coins_pay_btn.setEnabled(false);
	}

	@Override
	protected void onResume() {
		// Redraws from the shared cache each time the screen comes to the front, including the
		// first show after onCreate.
		initData();
		super.onResume();
	}

	/**
	 * 查询资产
	 */
	private void getData() {

		Utils.showProgressDialog(this, "正在查询爱车币数量");
		ResourceInfo request = new ResourceInfo();
		request.asyncRequest(MyCarCoinsPayActivity.this, new IRestApiListener<ResourceInfo.Response>() {
			@Override
			public void onSuccess(int statusCode, ResourceInfo.Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					ResourceInfo.Resource res = response.getResult();
					// A successful reply with no result leaves the display unchanged and shows no
					// message.
					if (res != null) {
						LoadData.getResources().coupon_amount = res.coupon_amount;
						LoadData.getResources().red_packet_amount = res.red_packet_amount;
						LoadData.getResources().available = res.available;
						LoadData.getResources().integral = res.integral;
						initData();
					}
				} else {
					Utils.showWebApiMessage(MyCarCoinsPayActivity.this, response, "查询爱车币数量失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, ResourceInfo.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCarCoinsPayActivity.this, response, "查询爱车币数量失败");
			}
		});

	}
}
