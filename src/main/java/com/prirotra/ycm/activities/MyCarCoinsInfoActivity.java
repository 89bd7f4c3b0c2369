/*
 * Shows one of three lists of car-coin records for the user: consumption details, coin purchases
 * or withdrawals, picked once from the "state" intent extra. onCreate fixes the mode, findView
 * sets the title, wires the adapter and list listeners, then starts the first load. loadData sends
 * the matching web request. Its callbacks rebuild the shared coininfoTest list and always post a
 * Message to CoinHandler on the main thread. The handler finishes the refresh or load indicator,
 * updates the result size and tells MyAdapter to redraw. The adapter wraps that same list and
 * shows one of three row layouts according to the mode.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarCoinConsumptionDetails;
import com.prirotra.ycm.common.webapi.CarCoinConsumptionDetails.CarCoinConsumptionDetailsResult.CarCoinConsumptionDetailsInfo;
import com.prirotra.ycm.common.webapi.CarCoinPurchaseRecords;
import com.prirotra.ycm.common.webapi.CarCoinPurchaseRecords.CarCoinPurchaseRecordsResult;
import com.prirotra.ycm.common.webapi.CarCoinPurchaseRecords.CarCoinPurchaseRecordsResult.CarCoinPurchaseRecordsInfo;
import com.prirotra.ycm.common.webapi.CarCoinWithdrawalRecord;
import com.prirotra.ycm.common.webapi.CarCoinWithdrawalRecord.CarCoinWithdrawalRecordResult;
import com.prirotra.ycm.common.webapi.CarCoinWithdrawalRecord.CarCoinWithdrawalRecordResult.CarCoinWithdrawalRecordInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.AutoListView.OnLoadListener;
import com.prirotra.ycm.view.AutoListView.OnRefreshListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the AutoListView refresh and load listeners, so a pull-down gesture calls onRefresh
 * and reaching the list end calls onLoad. Both go through loadData.
 */
public class MyCarCoinsInfoActivity extends Activity implements
		OnRefreshListener, OnLoadListener {

	/**
	 * Carries the end of each async request back to the list view. Each callback posts a Message
	 * here instead of touching the list view directly.
	 */
	private CoinHandler handler;

	private AutoListView car_coins_List;
	private MyAdapter mAdapter;
	/**
	 * The adapter is built with this very instance, so clearing or adding here changes the rows it
	 * shows. The view only redraws after CoinHandler calls notifyDataSetChanged. Reassigning the
	 * field would leave the adapter showing the old list.
	 */
	private List<CoinInfoTest> coininfoTest = new ArrayList<CoinInfoTest>();
	/**
	 * DETAILS is the mode kept when the "state" extra is missing, empty or holds an unrecognised
	 * value.
	 */
	private STATE state = STATE.DETAILS;

	/**
	 * Record count reported by the server. CoinHandler compares it with the list size. The initial
	 * 30 stays in effect until a reply with isSuccess true sets it.
	 */
	private int total = 30;

	private NavigationBarView navigationBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_coins_info);

		handler = new CoinHandler(this);

		// Only the exact values "details", "buy" and "withdraw" choose a mode. For example, "Buy"
		// or null leaves the default DETAILS.
		String statusString = getIntent().getStringExtra("state");
		if (!TextUtils.isEmpty(statusString)
				&& statusString.equals("details")) {
			state = STATE.DETAILS;
		} else if (!TextUtils.isEmpty(statusString)
				&& statusString.equals("buy")) {
			state = STATE.BUY_RECORD;
		} else if (!TextUtils.isEmpty(statusString)
				&& statusString.equals("withdraw")) {
			state = STATE.WITHDRAW_RECORD;
		}

		// Must run after state is decided, because the title, the adapter's mode and the first
		// request all read state.
		findView();
	}

	private void findView() {

		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		car_coins_List = (AutoListView) findViewById(R.id.car_coins_info_List);

		if (state == STATE.DETAILS) {
			navigationBarView.setTitle(getResources().getString(
					R.string.car_coins_details));
		} else if (state == STATE.BUY_RECORD) {
			navigationBarView.setTitle(getResources().getString(
					R.string.car_coins_buy_record));
		} else if (state == STATE.WITHDRAW_RECORD) {
			navigationBarView.setTitle(getResources().getString(
					R.string.car_coins_withdraw_record));
		}

		navigationBarView.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter takes its own copy of state here, so the row layout is fixed for the life of
		// the activity.
		mAdapter = new MyAdapter(this, coininfoTest, state);

		car_coins_List.setAdapter(mAdapter);

		car_coins_List.setOnRefreshListener(this);
		car_coins_List.setOnLoadListener(this);

		// The first load passes 0, so the handler ends it with onRefreshComplete, just as for a
		// pull-down refresh.
		loadData(0);

	}

	// what: 0 = refresh, 1 = load more. The request names no page, so each reply holds the whole
	// list and replaces the rows for both.
	private void loadData(final int what) {
		// Each branch sets total, clears the list, wraps each returned record in a
		// CoinInfoTest, and then always posts a message so the list's refresh or load indicator is
		// finished.
		switch (state) {
		case DETAILS:
			CarCoinConsumptionDetails consumptionDetails = new CarCoinConsumptionDetails();
			consumptionDetails.asyncRequest(this,
					new IRestApiListener<CarCoinConsumptionDetails.Response>() {
						@Override
						public void onSuccess(int statusCode,
								CarCoinConsumptionDetails.Response response) {
							// When isSuccess is false, the list is not cleared, so the rows
							// already shown stay.
							if (response.isSuccess()) {
								CarCoinConsumptionDetails.CarCoinConsumptionDetailsResult result = response
										.getResult();
								// Replaced on every reply with isSuccess true, so the end-of-list
								// test in CoinHandler uses the server's latest count.
								total = result.total;
								// The list is cleared only after a successful response
								// arrives. A reply with an empty or null list therefore
								// leaves the view empty.
								coininfoTest.clear();
								List<CarCoinConsumptionDetailsInfo> list = result.list;
								if (list != null && list.size() > 0) {
									for (CarCoinConsumptionDetailsInfo info : list) {
										Log.i("CarCoinConsumptionDetailsInfo",
												"id:" + info.id
														+ " order_type:"
														+ info.order_type
														+ " amount:"
														+ info.amount
														+ " addTime:"
														+ info.addTime
																.toString());
										coininfoTest.add(new CoinInfoTest(info));
									}
								}
							} else {
								Utils.showWebApiMessage(
										MyCarCoinsInfoActivity.this, response,
										"获取数据失败，请重试");
							}
							// what carries the caller's 0 or 1, so CoinHandler completes the
							// indicator that started this request.
							Message msg = new Message();
							msg.what = what;
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode,
								Throwable throwable,
								CarCoinConsumptionDetails.Response errorResponse) {
							// A transport failure changes neither coininfoTest nor total. The
							// handler then redraws the previous rows and stops the indicator.
							Utils.showWebApiMessage(MyCarCoinsInfoActivity.this,
									errorResponse, "获取数据失败，请重试");
							Message msg = new Message();
							msg.what = what;
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					});
			break;

		case BUY_RECORD:
			CarCoinPurchaseRecords carRecords = new CarCoinPurchaseRecords();
			carRecords
					.asyncRequest(
							this,
							new IRestApiListener<CarCoinPurchaseRecords.Response>() {
								@Override
								public void onSuccess(
										int statusCode,
										CarCoinPurchaseRecords.Response response) {
									if (response.isSuccess()) {
										CarCoinPurchaseRecordsResult result = response
												.getResult();
										// Same flow as the DETAILS branch: total and the rows are
										// replaced only on a reply with isSuccess true.
										total = result.total;
										coininfoTest.clear();
										List<CarCoinPurchaseRecordsInfo> list = result.list;
										if (list != null && list.size() > 0) {
											for (CarCoinPurchaseRecordsInfo info : list) {
												Log.i("CarCoinPurchaseRecordsInfo",
														"id:"
																+ info.id
																+ " totalPrice:"
																+ info.totalPrice
																+ " amount:"
																+ info.amount
																+ " addTime:"
																+ info.addTime
																		.toString());
												// Each purchase record is wrapped in its own
												// CoinInfoTest, so MyAdapter reads it back through
												// getBuyInfo.
												coininfoTest
														.add(new CoinInfoTest(
																info));
											}
										}
									} else {
										Utils.showWebApiMessage(
												MyCarCoinsInfoActivity.this,
												response, "获取数据失败，请重试");
									}
									Message msg = new Message();
									msg.what = what;
									msg.arg1 = 0;
									handler.sendMessage(msg);
								}

								@Override
								public void onFailure(
										int statusCode,
										Throwable throwable,
										CarCoinPurchaseRecords.Response errorResponse) {
									Utils.showWebApiMessage(
											MyCarCoinsInfoActivity.this,
											errorResponse, "获取数据失败，请重试");
									Message msg = new Message();
									msg.what = what;
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}
							});
			break;

		case WITHDRAW_RECORD:
			CarCoinWithdrawalRecord carWithdrawalRecord = new CarCoinWithdrawalRecord();
			carWithdrawalRecord
					.asyncRequest(
							this,
							new IRestApiListener<CarCoinWithdrawalRecord.Response>() {
								@Override
								public void onSuccess(
										int statusCode,
										CarCoinWithdrawalRecord.Response response) {
									if (response.isSuccess()) {
										CarCoinWithdrawalRecordResult result = response
												.getResult();
										// Same flow as the DETAILS branch: total and the rows are
										// replaced only on a reply with isSuccess true.
										total = result.total;

										coininfoTest.clear();

										List<CarCoinWithdrawalRecordInfo> list = result.list;
										if (list != null && list.size() > 0) {
											for (CarCoinWithdrawalRecordInfo info : list) {
												Log.i("CarCoinWithdrawalRecordInfo",
														"id:"
																+ info.id
																+ " amount:"
																+ info.amount
																+ " addTime:"
																+ info.addTime
																		.toString());
												// Each withdrawal record is wrapped so MyAdapter
												// reads it back through getWithdrawInfo.
												coininfoTest
														.add(new CoinInfoTest(
																info));
											}
										}
									} else {
										Utils.showWebApiMessage(
												MyCarCoinsInfoActivity.this,
												response, "获取数据失败，请重试");
									}
									Message msg = new Message();
									msg.what = what;
									msg.arg1 = 0;
									handler.sendMessage(msg);
								}

								@Override
								public void onFailure(
										int statusCode,
										Throwable throwable,
										CarCoinWithdrawalRecord.Response errorResponse) {
									Utils.showWebApiMessage(
											MyCarCoinsInfoActivity.this,
											errorResponse, "获取数据失败，请重试");
									Message msg = new Message();
									msg.what = what;
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}
							});
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh. Passing 0 makes the handler call onRefreshComplete.
		loadData(0);
	}

	@Override
	public void onLoad() {
		// Load-more. Passing 1 makes the handler call onLoadComplete. The request carries no
		// paging, so the rows are replaced rather than extended.
		loadData(1);
	}

	/**
	 * Draws rows straight from the activity's coininfoTest list, so getCount follows whatever
	 * loadData last put there.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<CoinInfoTest> list;
		private LayoutInflater inflater;
		private STATE state;
		private SimpleDateFormat dateFormat;

		public MyAdapter(Context context, List<CoinInfoTest> list,
				STATE sta) {
			this.list = list;
			this.state = sta;
			this.inflater = LayoutInflater.from(context);
			// Gives dates with minute precision on a 24-hour clock. The format is shared by all
			// rows of every mode.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since the wrapped records expose no id to the adapter.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Each recycled row keeps its looked-up child views in a Holder stored as the view's
			// tag, so findViewById runs only when a row is first inflated.
			final Holder holder;
			if (v == null) {
				holder = new Holder();
				v = this.inflater.inflate(R.layout.my_car_coins_info_item,
						parent, false);

				holder.paykind_tv = (TextView) v
						.findViewById(R.id.my_car_coins_pay_kind);
				holder.paytime_tv = (TextView) v
						.findViewById(R.id.my_car_coins_pay_time);
				holder.paymoney_tv = (TextView) v
						.findViewById(R.id.my_car_coins_pay_money);

				holder.buykind_tv = (TextView) v
						.findViewById(R.id.my_car_coins_buy_detail);
				holder.buymoney_tv = (TextView) v
						.findViewById(R.id.my_car_coins_buy_money_detail);
				holder.buytime_tv = (TextView) v
						.findViewById(R.id.my_car_coins_buy_time_detail);

				holder.cardnumber_tv = (TextView) v
						.findViewById(R.id.my_car_coins_money_card_detail);
				holder.cardmoney_tv = (TextView) v
						.findViewById(R.id.my_car_coins_money_money_detail);
				holder.cardtime_tv = (TextView) v
						.findViewById(R.id.my_car_coins_money_time);

				holder.paylayout = (RelativeLayout) v
						.findViewById(R.id.my_car_coins_pay_detail_layout);
				holder.buylayout = (RelativeLayout) v
						.findViewById(R.id.my_car_coins_buy_mark);
				holder.cardlayout = (RelativeLayout) v
						.findViewById(R.id.my_car_coins_money_mark);

				holder.diver_line = v.findViewById(R.id.diver_line);

				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			// Hides the divider only under the last row. With 3 rows, positions 0 and 1 show it
			// and position 2 hides it.
			if (position < list.size() - 1) {
				holder.diver_line.setVisibility(View.VISIBLE);
			} else {
				holder.diver_line.setVisibility(View.GONE);
			}

			// Every row inflates all three sub-layouts, and the mode shows one and hides the other
			// two. Visibility is set on every bind because recycled views are reused.
			if (state == STATE.DETAILS) {
				holder.paylayout.setVisibility(View.VISIBLE);
				holder.buylayout.setVisibility(View.GONE);
				holder.cardlayout.setVisibility(View.GONE);

				// Consumption rows show the order type, the time, and the amount passed through
				// Utils.getCeil with the 枚 unit appended.
				holder.paykind_tv.setText(list.get(position).getDetailsInfo().order_type);
				holder.paytime_tv.setText(dateFormat.format(list.get(position).getDetailsInfo().addTime));
				holder.paymoney_tv.setText(Utils.getCeil(list.get(position).getDetailsInfo().amount)
						+ "枚");
			} else if (state == STATE.BUY_RECORD) {
				holder.paylayout.setVisibility(View.GONE);
				holder.buylayout.setVisibility(View.VISIBLE);
				holder.cardlayout.setVisibility(View.GONE);

				// Purchase rows show the coin amount with the 枚 unit, the total price after the ￥
				// sign, and the purchase time.
				holder.buykind_tv.setText(Utils.getCeil(list.get(position).getBuyInfo().amount) + "枚");
				holder.buymoney_tv.setText("￥"
						+ Utils.getStringByDouble(list.get(position).getBuyInfo().totalPrice));
				holder.buytime_tv.setText(dateFormat.format(list.get(position).getBuyInfo().addTime));
			} else if (state == STATE.WITHDRAW_RECORD) {
				holder.paylayout.setVisibility(View.GONE);
				holder.buylayout.setVisibility(View.GONE);
				holder.cardlayout.setVisibility(View.VISIBLE);

				// Withdrawal rows show the card id after a fixed label, the amount in ￥ and the
				// time.
				holder.cardnumber_tv.setText("尾号 "+list.get(position).getWithdrawInfo().card_id);
				holder.cardmoney_tv.setText("￥"
						+ Utils.getStringByDouble(list.get(position).getWithdrawInfo().amount));
				holder.cardtime_tv.setText(dateFormat.format(list.get(position).getWithdrawInfo().addTime));
			}

			return v;
		}

		class Holder {
			private TextView paykind_tv;
			private TextView paytime_tv;
			private TextView paymoney_tv;

			private TextView buykind_tv;
			private TextView buymoney_tv;
			private TextView buytime_tv;

			private TextView cardnumber_tv;
			private TextView cardmoney_tv;
			private TextView cardtime_tv;

			private RelativeLayout paylayout;
			private RelativeLayout buylayout;
			private RelativeLayout cardlayout;

			private View diver_line;
		}
	}

	/**
	 * Static and holding only a WeakReference, so a message still queued after the activity
	 * finishes does not keep the activity in memory.
	 */
	private static class CoinHandler extends Handler {

		private WeakReference<MyCarCoinsInfoActivity> activityReference;

		public CoinHandler(MyCarCoinsInfoActivity moneyInfoActivity) {
			activityReference = new WeakReference<MyCarCoinsInfoActivity>(
					moneyInfoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i("CoinHandler", "msg.what:" + msg.what);
			MyCarCoinsInfoActivity context = activityReference.get();
			// If the activity is already collected, the message is dropped without touching any
			// view.
			if (context != null) {
				switch (msg.what) {
				case 0:
					context.car_coins_List.onRefreshComplete();
					break;

				case 1:
					context.car_coins_List.onLoadComplete();
					break;

				default:
					break;
				}

				// When the loaded row count equals the server total, 0 is passed; otherwise the
				// row count is passed. For example, with total 12, a list of 12 rows gives
				// setResultSize(0), while 10 rows give setResultSize(10).
				if (context.coininfoTest.size() == context.total) {
					context.car_coins_List.setResultSize(0);
				} else {
					context.car_coins_List
							.setResultSize(context.coininfoTest.size());
				}
				// Runs on every message, success or failure, so the list always redraws from the
				// current contents of coininfoTest.
				context.mAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * The three list modes. The activity and MyAdapter each hold one, fixed in onCreate.
	 */
	private enum STATE {
		DETAILS, BUY_RECORD, WITHDRAW_RECORD
	}

	/**
	 * Wraps one record of any of the three kinds. Each constructor sets only its own field and
	 * leaves the other two null. MyAdapter calls the getter that matches its mode. This works
	 * because loadData fills the list only in the branch for the current mode.
	 */
	public class CoinInfoTest {

		private CarCoinConsumptionDetailsInfo detailsInfo;
		private CarCoinPurchaseRecordsInfo buyInfo;
		private CarCoinWithdrawalRecordInfo withdrawInfo;

		public CoinInfoTest(CarCoinConsumptionDetailsInfo detailsInfo) {
			this.detailsInfo = detailsInfo;
		}

		public CoinInfoTest(CarCoinPurchaseRecordsInfo buyInfo) {
			this.buyInfo = buyInfo;
		}

		public CoinInfoTest(CarCoinWithdrawalRecordInfo withdrawInfo) {
			this.withdrawInfo = withdrawInfo;
		}

		public CarCoinConsumptionDetailsInfo getDetailsInfo() {
			return detailsInfo;
		}

		public void setDetailsInfo(CarCoinConsumptionDetailsInfo detailsInfo) {
			this.detailsInfo = detailsInfo;
		}

		public CarCoinPurchaseRecordsInfo getBuyInfo() {
			return buyInfo;
		}

		public void setBuyInfo(CarCoinPurchaseRecordsInfo buyInfo) {
			this.buyInfo = buyInfo;
		}

		public CarCoinWithdrawalRecordInfo getWithdrawInfo() {
			return withdrawInfo;
		}

		public void setWithdrawInfo(CarCoinWithdrawalRecordInfo withdrawInfo) {
			this.withdrawInfo = withdrawInfo;
		}
	}

}
