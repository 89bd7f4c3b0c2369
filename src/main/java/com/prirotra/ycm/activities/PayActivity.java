/*
 * Lets the user pay for an order by coins, bank card (two variants) or WeChat, optionally applying
 * a coupon and part of their car coins. onCreate reads the order, price, coupon list and any
 * earlier payment state from the launching Intent, then findView, setListener and initData build
 * the screen. Coupon choice, the coin checkbox and the coin input all feed getPayMoney, which
 * redraws the amount shown. orderPayReq sends the payment to the server and either opens a WebView
 * page for it (request 200) or hands WeChat parameters to sendPayReq. A successful request sets
 * payMode, so the next onResume shows the fixed repeat-payment layout instead of the coupon and
 * coin inputs.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BelovedCarCoinAvailable;
import com.prirotra.ycm.common.webapi.CouponList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderPay;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;
import com.prirotra.ycm.view.ChooseCardTypeDialog;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.PaymentResultView;
import com.prirotra.ycm.wxapi.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, TextWatcher {
	/**
	 * Intent extra keys the caller must use when launching this screen; some other extras below
	 * are read by literal names instead.
	 */
	public static final String GOODS_NAME = "goods_name";
	public static final String TOTAL_PRICE = "totalPrice";
	public static final String COIN_TOTAL_PRICE = "coin_totalPrice";
	public static final String ORDER_NO = "order_no";
	public static final String ORDER_ID = "order_id";
	public static final String COUPON_LIST = "coupon_list";
	public static final String KEY_RMB_PAY_FEE = "rmb_pay_fee";
	public static final String KEY_TOTAL_CAR_COINS = "total_car_coins";
	public static final String KEY_AVAILABLE_CAR_COINS = "available_car_coins";

	private LinearLayout choose_coupon_layout;
	private TextView choose_coupon_text;
	private TextView pay_object_name;// 购买的名称
	private TextView pay_number;// 需要支付的钱数
	private RelativeLayout coupon_layout;// 优惠券布局选择
	private LinearLayout pay_car_coins;// 爱车币支付
	private View pay_car_coins_line;
	private boolean buy_car_coins = false; // 是否是购买爱车币
	private LinearLayout pay_yinhangka_jianshe;// 银行卡之 建设
	private LinearLayout pay_yinhangka_yinlian;// 银行卡之银联支付
	private LinearLayout pay_zhifubao;// 支付宝支付
	private LinearLayout pay_weixin;// 微信支付
	private NavigationBarView navigationBarView;
	/**
	 * SDK handle used only by sendPayReq, which registers it with the appid from each server reply
	 * before sending.
	 */
	private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private double pay_numbers;// 总价
	private double carcoins_num;// 爱车币总价
	private String orderNo;
	private long orderId;
	private String goods_name;

	// 有优惠券时添加一个“不使用”选项，用于用户切换不优惠
	private ChooseCardTypeDialogEntitiy couponInfoEntitiy;
	/**
	 * Currently applied coupon, or null for none; getPayMoney, getPayCoins and orderPayReq all
	 * read it, and the dialog's "不使用" entry resets it to null.
	 */
	private CouponList.CouponListInfoResult.CouponListInfo couponInfo;
	/**
	 * Options shown in the coupon dialog: one "不使用" entry with id -1, then one entry per coupon,
	 * in couponList order.
	 */
	private List<ChooseCardTypeDialogEntitiy> couponEntitiyList = new ArrayList<ChooseCardTypeDialogEntitiy>();
	private List<CouponList.CouponListInfoResult.CouponListInfo> couponList = new ArrayList<CouponList.CouponListInfoResult.CouponListInfo>();

	private TextView choose_coupon_item_text;

	/**
	 * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * while it still points at that instance.
	 */
	public static PayActivity instance = null;

	private LinearLayout firstPayLayout;
	private LinearLayout secondPayLayout;
	private PaymentResultView secondPayView;

	/**
	 * Null or empty means first payment (see isFirstPay); any other value fixes the coupon and
	 * coins for a repeat payment.
	 */
	private String payMode;
	/**
	 * Whole coins sent with the order; on a first payment it is reread from the input box in
	 * orderPayReq, on a repeat payment it keeps the Intent value.
	 */
	private int usedCarCoins;
	private int totalCarCoins;
	private int availableCarCoins;
	private double rmb_pay_fee;
	/**
	 * Coupon used by an earlier payment; -1 from the Intent or null means none, and only ids of 0
	 * or more are sent again.
	 */
	private Long usedCouponID;
	private String usedCouponName;

	private CheckBox checkBoxUseCarCoins;
	private TextView textViewTotalCarCoins;
	private TextView textViewAvailableCarCoins;
	private EditText textViewCarCoinsUserInput;
	private BelovedCarCoinAvailable carCoinRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_pay);
		Intent intent = this.getIntent();
		// Missing numeric extras fall back to -1 (prices, order id) or 0 (coin counts and RMB
		// fee).
		pay_numbers = intent.getDoubleExtra(TOTAL_PRICE, -1);
		orderNo = intent.getStringExtra(ORDER_NO);
		orderId = intent.getLongExtra(ORDER_ID, -1);
		carcoins_num = intent.getDoubleExtra(COIN_TOTAL_PRICE, -1);
		goods_name = intent.getStringExtra(GOODS_NAME);
		buy_car_coins = intent.getBooleanExtra("buy_car_coins", false);
		payMode = intent.getStringExtra("pay_mode");
		// for the case of partial payment
		usedCouponName = intent.getStringExtra("used_coupon_name");
		// getLongExtra returns a primitive, so this field is never null at start; null appears
		// only after a successful first payment without a coupon.
		usedCouponID = intent.getLongExtra("used_coupon_id", -1);
		usedCarCoins = intent.getIntExtra("car_coin_used", 0);
		totalCarCoins = intent.getIntExtra(KEY_TOTAL_CAR_COINS, 0);
		availableCarCoins = intent.getIntExtra(KEY_AVAILABLE_CAR_COINS, 0);
		rmb_pay_fee = intent.getDoubleExtra(KEY_RMB_PAY_FEE, 0);

		// With no coin price passed (default -1), coin payment uses the RMB total, so getPayCoins
		// starts from the same number as getPayMoney.
		if (Utils.compareDoubleByBouble(carcoins_num, 0) <= 0) {
			// 如果carcoins_num 为0也就是说没有传递爱车币，先默认给给pay_numbers 的值
			carcoins_num = pay_numbers;
		}
		// When buying coins the list stays the empty ArrayList, so the coupon row and dialog stay
		// hidden; otherwise getSerializableExtra may yield null.
		if (!buy_car_coins) // 购买爱车币界面不进行优惠卷的获取
			couponList = (List<CouponList.CouponListInfoResult.CouponListInfo>) intent
					.getSerializableExtra(COUPON_LIST);
		// The initial selection is a separate "不使用" object, not the list's first entry; it is
		// passed to the dialog as the current choice.
		if (couponList != null && couponList.size() > 0) {
			couponInfoEntitiy = new ChooseCardTypeDialogEntitiy("不使用", -1L);
			couponEntitiyList.add(new ChooseCardTypeDialogEntitiy("不使用", -1L));
			for (int i = 0; i < couponList.size(); i++)
				couponEntitiyList
						.add(new ChooseCardTypeDialogEntitiy(couponList.get(i)));
		}

		// The coupon list must be built first, because findView and initData decide texts and
		// visibility from it.
		findView();
		setListener();
		initData();
	}

	/**
	 * A repeat payment is signalled by the caller passing "pay_mode", or by a successful
	 * orderPayReq in this instance.
	 */
	private boolean isFirstPay() {
		return payMode == null || payMode.isEmpty();
	}

	private void findView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		pay_object_name = (TextView) findViewById(R.id.pay_object_name);
		coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);
		choose_coupon_layout = (LinearLayout) findViewById(R.id.choose_coupon_layout);
		pay_car_coins = (LinearLayout) findViewById(R.id.pay_car_coins);
		pay_yinhangka_jianshe = (LinearLayout) findViewById(R.id.pay_yinhangka_jianshe);
		pay_yinhangka_yinlian = (LinearLayout) findViewById(R.id.pay_yinhangka_yinlian);
		pay_zhifubao = (LinearLayout) findViewById(R.id.pay_zhifubao);
		pay_weixin = (LinearLayout) findViewById(R.id.pay_weixin);
		choose_coupon_text = (TextView) findViewById(R.id.choose_coupon_text);
		pay_number = (TextView) findViewById(R.id.pay_number);

		pay_car_coins_line = findViewById(R.id.pay_car_coins_line);
		choose_coupon_item_text = (TextView) findViewById(R.id.choose_coupon_item_text);
		// Only set when coupons exist; it starts as the "不使用" label.
		if (couponInfoEntitiy != null)
			choose_coupon_item_text.setText(couponInfoEntitiy
					.getChoose_dialog_tv());
		checkBoxUseCarCoins = (CheckBox) findViewById(R.id.CheckBoxUseCarCoins);
		textViewCarCoinsUserInput = (EditText) findViewById(R.id.text_view_car_coins_input);
		textViewTotalCarCoins = (TextView) findViewById(R.id.text_view_car_coin_count);
		textViewAvailableCarCoins = (TextView) findViewById(R.id.text_view_car_coin_can_use);

		firstPayLayout = (LinearLayout) findViewById(R.id.first_pay_layout);
		secondPayLayout = (LinearLayout) findViewById(R.id.second_pay_layout);
		secondPayView = (PaymentResultView) findViewById(R.id.paymentResultView);
	}

	/**
	 * Coin payment and coupons are hidden when buying coins; the amount starts at the full price
	 * with no coupon or coins applied.
	 */
	private void initData() {
		if (buy_car_coins) {
			pay_car_coins.setVisibility(View.GONE);
			pay_car_coins_line.setVisibility(View.GONE);
			choose_coupon_layout.setVisibility(View.GONE);
		} else {
			pay_car_coins.setVisibility(View.VISIBLE);
			pay_car_coins_line.setVisibility(View.VISIBLE);
			if (couponList != null && couponList.size() > 0)
				choose_coupon_layout.setVisibility(View.VISIBLE);
			else
				choose_coupon_layout.setVisibility(View.GONE);
		}
		pay_object_name.setText(goods_name + "");
		choose_coupon_text.setText(R.string.pay_coupon_name);
		pay_number.setText(getResources().getString(R.string.pay_number,
				Utils.getStringByDouble(pay_numbers)));
	}

	/**
	 * First payment shows coin totals and the editable inputs; repeat payment shows only the
	 * earlier coupon name, coins and RMB fee in secondPayView.
	 */
	private void updatePayInfoLayout() {
		if (isFirstPay()) {
			firstPayLayout.setVisibility(View.VISIBLE);

			textViewTotalCarCoins.setText(String.valueOf(totalCarCoins));
			textViewAvailableCarCoins.setText(String.valueOf(availableCarCoins));

			secondPayLayout.setVisibility(View.GONE);
		} else {
			firstPayLayout.setVisibility(View.GONE);
			secondPayLayout.setVisibility(View.VISIBLE);

			secondPayView.setPayInfo(usedCouponName, usedCarCoins, rmb_pay_fee);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so after a successful request and return from the payment page the
		// layout switches to the repeat view.
		if (!buy_car_coins) {
			updatePayInfoLayout();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setListener() {
		navigationBarView.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click handler first drops rapid repeat taps via
						// Utils.isFastDoubleClick.
						if (Utils.isFastDoubleClick()) {
							return;
						}
						finish();
					}
				});

		coupon_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// Nothing to choose without coupons, so the dialog is never opened with only the
				// "不使用" entry.
				if (couponList == null || couponList.size() == 0) {
					return;
				}

				ChooseCardTypeDialog dialog = new ChooseCardTypeDialog(
						PayActivity.this, couponEntitiyList,
						2,
						couponInfoEntitiy);
				dialog.setOnChooseCardTypeListener(new ChooseCardTypeDialog.OnChooseCardTypeListener() {

					@Override
					public void onChoose(
							ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy) {
						couponInfoEntitiy = chooseCardTypeDialogEntitiy;
						if (couponInfoEntitiy != null) {
							// An entry without an object is the "不使用" choice, which clears the
							// coupon; the amount is then recomputed with the coins currently
							// typed.
							if (couponInfoEntitiy.getObject() != null)
								couponInfo = (CouponList.CouponListInfoResult.CouponListInfo) couponInfoEntitiy
										.getObject();
							else
								couponInfo = null;
							choose_coupon_item_text
									.setText(couponInfoEntitiy
											.getChoose_dialog_tv());
							pay_number.setText(getResources()
									.getString(
											R.string.pay_number,
											Utils.getStringByDouble(getPayMoney(
													couponInfo,
													getInputCarCoins()))));
						}
					}
				});
				dialog.show();
			}
		});
		// 爱车币支付：全额用爱车币（及所选优惠券）支付，结果回到onActivityResult的100
		pay_car_coins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(PayActivity.this, MyCarCoinsPayActivity.class);
				// Coin payment ignores the typed coin count; it pays the whole coin price after
				// the coupon, and the result comes back as request 100.
				intent.putExtra(MyCarCoinsPayActivity.PAY_COINS, getPayCoins(couponInfo));
				intent.putExtra(MyCarCoinsPayActivity.ORDER_ID, orderId);
				if (couponInfo != null)
					intent.putExtra(MyCarCoinsPayActivity.COUPON_ID, couponInfo.coupon_id);
				startActivityForResult(intent, 100);
			}
		});
		pay_yinhangka_jianshe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// The numbers passed to orderPayReq select the payment type string: 0 ccbpay, 1
				// unionpay, 3 weixin.
				orderPayReq(0);
			}
		});
		pay_yinhangka_yinlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				orderPayReq(1);
			}
		});
		pay_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				orderPayReq(3);
			}
		});

		// car coin payment
		checkBoxUseCarCoins.setOnCheckedChangeListener(this);
		textViewCarCoinsUserInput.addTextChangedListener(this);
	}

	/**
	 * Returns 0 when the checkbox is off or the box is empty, so an unchecked box never lowers the
	 * price.
	 */
	private double getInputCarCoins() {
		double ret = 0;
		if (checkBoxUseCarCoins.isChecked()) {
			String carCoinsInput = textViewCarCoinsUserInput.getEditableText()
					.toString();
			if (carCoinsInput != null && !carCoinsInput.isEmpty()) {
				ret = Double.parseDouble(carCoinsInput);
			}
		}
		return ret;
	}

	/**
	 * Type 1 subtracts a fixed amount, type 2 multiplies by discount/10, then coins are subtracted
	 * and the result clamped at 0. Example: 100 with a 20 off coupon and 30 coins gives 50; with
	 * discount 8 it is 100*8/10 = 80, minus 30 gives 50; 100-20-90 would be -10, shown as 0.
	 */
	private double getPayMoney(
			CouponList.CouponListInfoResult.CouponListInfo couponInfo,
			double usedCarCoins) {
		Log.d("paylog", "paylog:pay_numbers = " + pay_numbers);
		double pay_number = pay_numbers;
		if (couponInfo != null && couponInfo.coupon_type == 1)// 通过优惠券进行支付计算
			pay_number = (pay_numbers - couponInfo.coupon_amount);
		else if (couponInfo != null && couponInfo.coupon_type == 2)
			pay_number = (pay_numbers * couponInfo.coupon_discount) / 10;

		// minus the used car coins
		pay_number -= usedCarCoins;

		if (pay_number < 0)
			pay_number = 0;

		return pay_number;
	}

	/**
	 * Same coupon rules applied to the coin price, but type 1 uses coupon_coin_amount and no typed
	 * coins are subtracted. Example: 200 coins with a 50 coin coupon gives 150; discount 9 gives
	 * 180.
	 */
	private double getPayCoins(
			CouponList.CouponListInfoResult.CouponListInfo couponInfo) {
		Log.d("paylog", "paylog:carcoins_num = " + carcoins_num);

		double pay_coins = carcoins_num;
		if (couponInfo != null && couponInfo.coupon_type == 1)// 通过优惠券进行支付计算
			pay_coins = carcoins_num - couponInfo.coupon_coin_amount;
		else if (couponInfo != null && couponInfo.coupon_type == 2)
			pay_coins = carcoins_num * couponInfo.coupon_discount / 10;

		if (pay_coins < 0)
			pay_coins = 0;

		return pay_coins;
	}

	/**
	 * firstPay is captured before the async call so the callbacks act on the mode the request was
	 * sent in, even though success changes payMode.
	 */
	private void orderPayReq(final int typeId) {
		String type = null;
		switch (typeId) {
		case 0:
			type = "ccbpay";// 建设
			break;
		case 1:
			type = "unionpay";// 银联
			break;
		case 2:
			type = "tianan";// 天安支付
			break;
		case 3:
			type = "weixin";// 微信支付
			break;
		}
		Utils.showProgressDialog(this, "订单支付中......");

		final boolean firstPay = isFirstPay();
		if (firstPay) {
			// The cast drops the fraction, so 12.7 typed coins are sent as 12.
			usedCarCoins = (int) getInputCarCoins();
		}
		// A coupon picked now wins; only on a repeat payment with no pick is the earlier coupon id
		// resent.
		String couponId = (couponInfo != null) ? "" + couponInfo.coupon_id : null;
		if (couponId == null && !firstPay && usedCouponID != null && usedCouponID >= 0)
			couponId = String.valueOf(usedCouponID);

		OrderPay orderPay = new OrderPay(orderNo, null, type,
				couponId,
				usedCarCoins);

		orderPay.asyncRequest(this,
				new IRestApiListener<OrderPay.Response>() {

					@Override
					public void onSuccess(int arg0,
							final OrderPay.Response response) {
						Utils.cancelProgressDialog();
						// Success needs both a success flag and non-empty data; data is a JSON
						// parameter object for WeChat and a page URL for the other types.
						if (response.isSuccess()
								&& response.getResult() != null
								&& StringUtils
										.isNotEmpty(response
												.getResult().data)) {

							// change the UI to reflect the payment info of this
							// transaction
							payMode = String.valueOf(typeId);
							// Records what the first payment used so updatePayInfoLayout can show
							// it on the repeat view.
							if (firstPay) {
								usedCouponName = (couponInfo == null) ? null
										: couponInfo.coupon_name;
								usedCouponID = (couponInfo == null) ? null
										: Long.valueOf(couponInfo.coupon_id);
							}

							if (typeId == 3) {
								Map<String, Object> paramsMap = null;
								try {
									ObjectMapper objectMapper = new ObjectMapper();

									// Jackson reads the first JSON value in data as a Map; any
									// parse failure leaves paramsMap null and nothing is sent to
									// WeChat.
									paramsMap = objectMapper
											.readValues(
													new JsonFactory()
															.createParser(response
																	.getResult().data),
													Map.class).next();

								} catch (Exception e) {
									e.printStackTrace();
								}

								if (paramsMap != null) {
									sendPayReq(paramsMap);
								}

							} else {
								// 不是微信支付，进入web进行支付
								Intent intent = new Intent();
								intent.setClass(PayActivity.this,
										SurfInternetActivity.class);
								// Only the title differs per type; the union pay page also hides
								// the navigation bar.
								switch (typeId) {
								case 0:
									intent.putExtra(
											"title",
											PayActivity.this
													.getString(R.string.pay_yinhangka_jianshe));
									break;
								case 1:
									intent.putExtra(
											"title",
											PayActivity.this
													.getString(R.string.pay_yinhangka_yinlian));
									intent.putExtra("show_navigation_bar", false);// 不显示标题
									break;
								case 2:
									intent.putExtra("title", "天安支付");
									break;
								}
								intent.putExtra(
										"url",
										response
												.getResult().data);// 获得需要返回的URL
								// The page's result returns as request 200 in onActivityResult.
								PayActivity.this.startActivityForResult(intent,
										200);
							}
						} else {
							Utils.showWebApiMessage(PayActivity.this, response,
									"订单支付失败");
							// After a failed first payment the coins are cleared and the box is
							// reread on the next try. A repeat payment keeps its fixed count.
							if (firstPay)
								usedCarCoins = 0;
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1,
							OrderPay.Response response) {
						// Transport failures show the same message and also reset the coins of a
						// first payment.
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(PayActivity.this, response,
								"订单支付失败");
						if (firstPay)
							usedCarCoins = 0;
					}
				});
	}

	/**
	 * Each of appid, partnerid, prepayid, noncestr, timestamp and sign must be present in the map,
	 * since toString is called on each value.
	 */
	private void sendPayReq(Map<String, Object> paramsMap) {
		// 获取APPID
		String appid = paramsMap.get("appid").toString();// 开放平台ID
		Log.d("paylog", "paylog:appid = " + appid);
		msgApi.registerApp(appid);

		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = paramsMap.get("partnerid").toString();
		req.prepayId = paramsMap.get("prepayid").toString();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = paramsMap.get("noncestr").toString();
		req.timeStamp = paramsMap.get("timestamp").toString();
		req.sign = paramsMap.get("sign").toString();
		// Also stores the appid in the shared static Constants.APP_ID before the request is sent.
		Constants.APP_ID = appid;
		msgApi.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from coin payment (100) or the web page (200) closes this screen and
		// passes RESULT_OK to the caller; other results keep it open for another try.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK);
				finish();
			}
			break;
		case 200:
			// 网页支付返回
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Disabling the box also ignores any typed coins, because the amount is recomputed with 0.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isChecked()) {
			textViewCarCoinsUserInput.setEnabled(true);
			pay_number.setText(getResources().getString(R.string.pay_number,
					Utils.getStringByDouble(getPayMoney(couponInfo,
							getInputCarCoins()))));
		} else {
			textViewCarCoinsUserInput.setEnabled(false);
			pay_number.setText(getResources().getString(R.string.pay_number,
					Utils.getStringByDouble(getPayMoney(couponInfo, 0))));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Out-of-range input is replaced by the available count; that setText triggers this method
		// again with a valid value before the amount is redrawn. Example: typing 500 with 120
		// available resets the box to 120.
		String inputCarCoins = s.toString();
		if (inputCarCoins != null && !inputCarCoins.isEmpty()) {
			double inputCarCoinsCount = Double.parseDouble(inputCarCoins);
			if (inputCarCoinsCount > availableCarCoins
					|| inputCarCoinsCount < 0) {
				Utils.ShowToast(this, "输入的爱车币数目必须在可用爱车币范围内", Toast.LENGTH_SHORT);
				textViewCarCoinsUserInput.setText(String
						.valueOf(availableCarCoins));
			}

			// recalculate the rmb to be paid
			pay_number.setText(getResources().getString(R.string.pay_number,
					Utils.getStringByDouble(getPayMoney(couponInfo,
							getInputCarCoins()))));
		}

	}
}
