/*
 * Shows an insurance package quote of the "auto_insurance_freestyle" kind and lets the user
 * re-request it with the coverage rows currently held by the adapter. onCreateView reads the
 * InsuranceInfo argument, wires the views, fills the totals from any earlier quote, and fetches a
 * quote unless one already succeeded. Each successful quote replaces insurance.insuranceOffer,
 * refills the shared row list and enables the proceed button, which passes the same InsuranceInfo
 * to NewCarInsuredCompletionActivity. An offer-update broadcast disables that button again until a
 * later quote succeeds.
 */
package com.prirotra.ycm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.NewCarInsuredCompletionActivity;
import com.prirotra.ycm.adapter.InsuranceAdapter;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo.Response;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.view.MixPaymentInfoView;
import com.prirotra.ycm.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class InsuranceFreestyleFragment extends Fragment {

	/**
	 * Comes from the fragment arguments; its insuranceOffer is overwritten on each successful
	 * quote, and the whole object is handed to the completion activity.
	 */
	private InsuranceInfo insurance;
	private TextView insurance_business_number, insurance_traffic_number, insurance_actual_number;
	private Button insurance_offer_btn, insurance_offer_get;
	private MyListView myListView;
	private InsuranceAdapter insuranceAdapter;
	/**
	 * Owned here and shared with insuranceAdapter; the quote callback clears and refills it in
	 * place, so the adapter shows new rows without being rebuilt.
	 */
	private List<QuotationListInfo> list = new ArrayList<>();
	private InsuranceMealPriceInfo priceInfo;
	private MixPaymentInfoView mixPayView;
	/**
	 * Enabled state of the proceed button; only a successful quote with a result sets it true, and
	 * the update broadcast sets it false.
	 */
	private boolean checkButton = false;
	/**
	 * Fields outlive a recreated view in the same fragment instance, so this stops a second
	 * automatic fetch after one has succeeded.
	 */
	private boolean initSuccess = false;
	/**
	 * True while a user-started re-quote is in flight; both callbacks reset it, and getData only
	 * sends the edited rows when it is set.
	 */
	private boolean reGetPrice = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered each time a view is created and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.prirotra.ycm.insurance.offer.update");
		getActivity().registerReceiver(receiver, filter );
		// Expects the arguments to hold an InsuranceInfo under the key "insurance"; without
		// arguments getArguments() returns null and this line throws.
		insurance = (InsuranceInfo) getArguments().getSerializable("insurance");
		View view = inflater.inflate(R.layout.fragment_insurance_off, container, false);
		// findView must run first: it sets the text views and mixPayView that initData writes to,
		// and creates the priceInfo that getData uses.
		findView(view);
		initData();
		if (!initSuccess) {
			getData();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		try
		{
		   getActivity().unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
			// receiver may not be registered
		}
		super.onDestroy();
	}
	
	private void findView(View view) {
		insurance_business_number = (TextView) view.findViewById(R.id.insurance_business_number);
		insurance_traffic_number = (TextView) view.findViewById(R.id.insurance_traffic_number);
		insurance_actual_number = (TextView) view.findViewById(R.id.insurance_actual_number);
		insurance_offer_btn = (Button) view.findViewById(R.id.insurance_offer_btn);
		insurance_offer_get = (Button) view.findViewById(R.id.insurance_offer_get);
		myListView = (MyListView) view.findViewById(R.id.insurance_content_list);
		// The third argument is true here and false in the recommend fragment.
		insuranceAdapter = new InsuranceAdapter(getActivity(), list, true);
		myListView.setAdapter(insuranceAdapter);
		insuranceAdapter.notifyDataSetChanged();
		// Both fragments inflate the same layout; only this one makes the re-quote button visible.
		insurance_offer_get.setVisibility(View.VISIBLE);

		// checkButton is still false here, so the proceed button starts disabled until a quote
		// arrives.
		checkButton();
		// One request object is reused for every fetch, so a later re-quote changes its insureList
		// in place.
		priceInfo = new InsuranceMealPriceInfo(insurance.platformCode, insurance.terminal_uuid, "auto_insurance_freestyle", insurance.brand_model.vehicleSelectId, null);
		insurance_offer_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(), NewCarInsuredCompletionActivity.class);
					intent.putExtra("insurance", insurance);
					startActivity(intent);
				}
			}
		});

		insurance_offer_get.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while reGetPrice is true is ignored, so re-quotes never overlap.
				if (!Utils.isFastDoubleClick() && !reGetPrice) {
					reGetPrice = true;
					getData();
				}
			}
		});
		mixPayView = (MixPaymentInfoView) view.findViewById(R.id.view_mix_pay);
	}

	private void initData() {
		// With sumPremium 3000 and car_coin_available 200, the actual total shows ￥3000 formatted
		// by getStringByDouble, and mixPayView gets 3000 - 200 = 2800 as the amount left to pay.
		if (insurance.insuranceOffer != null) {
			insurance_business_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.sySumPremium));
			insurance_traffic_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.jqTaxPremium));
			insurance_actual_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.sumPremium));
			mixPayView.setPaymentCount(insurance.insuranceOffer.car_coin_total, insurance.insuranceOffer.car_coin_available, insurance.insuranceOffer.sumPremium - insurance.insuranceOffer.car_coin_available);
		} else {
			// With no quote yet, every total shows ￥0 and the mixed-payment view gets all zeros.
			insurance_business_number.setText("￥" + 0);
			insurance_traffic_number.setText("￥" + 0);
			insurance_actual_number.setText("￥" + 0);
			mixPayView.setPaymentCount(0,0,0.0);
		}
	}

	private void checkButton() {
		insurance_offer_btn.setEnabled(checkButton);
	}

	private void getData() {
		// Any pending request on the shared priceInfo is cancelled before a new one starts.
		priceInfo.cancelRequests();
		Utils.showProgressDialog(getActivity(), "正在获取套餐报价");
		// The automatic first fetch leaves insureList as the constructor built it; only a re-quote
		// sends the adapter's current rows.
		if (reGetPrice) {
			priceInfo.getRequest().insureList = getInsureList();
		}
		priceInfo.asyncRequest(getActivity(), new IRestApiListener<InsuranceMealPriceInfo.Response>() {
			@Override
			public void onSuccess(int statusCode, Response response) {
				Utils.cancelProgressDialog();
				reGetPrice = false;
				if (response.isSuccess()) {
					// Set even when the result is null, in which case the rows, totals and button
					// stay as they were.
					initSuccess = true;
					if (response.getResult() != null) {
						insurance.insuranceOffer = response.getResult();
						// Cleared only on a successful response with a result, so a failed fetch
						// keeps the previous rows on screen.
						list.clear();
						list.addAll(response.getResult().quotationList);
						insuranceAdapter.notifyDataSetChanged();
						insuranceAdapter.initData();
						initData();
						checkButton = true;
						checkButton();
					}
				} else {
					// initSuccess stays false here, so a later recreated view fetches again.
					Utils.showWebApiMessage(getActivity(), response, "获取报价失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, Response response) {
				reGetPrice = false;
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(getActivity(), response, "获取报价失败");
			}
		});
	}

	/**
	 * Turns each adapter row into a request entry, copying key, value and label. For six coverage
	 * keys it looks up a paired key elsewhere in the same list and sets deductableFlag to "1" when
	 * that row's value is not "0", otherwise "0". For example, a "cov_200" row with a "cov_911"
	 * row valued "2" gets flag "1". If the paired row is absent, or the key is not one of the six,
	 * the flag is not set here.
	 */
	private List<InsuranceMealPriceInfo.Request.InsureList> getInsureList() {
		List<InsuranceMealPriceInfo.Request.InsureList> insureList = new ArrayList<>();
		for (QuotationListInfo info : insuranceAdapter.getList()) {
			InsuranceMealPriceInfo.Request.InsureList insure = new InsuranceMealPriceInfo.Request.InsureList();
			if (info.key.equals("cov_200")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_911")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						// Only the first row with the paired key is used.
						break;
					}
				}
			} else if (info.key.equals("cov_500")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_921")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						break;
					}
				}
			} else if (info.key.equals("cov_600")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_912")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						break;
					}
				}
			} else if (info.key.equals("cov_310")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_923")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						break;
					}
				}
			} else if (info.key.equals("cov_210")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_922")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						break;
					}
				}
			} else if (info.key.equals("cov_701") || info.key.equals("cov_702")) {
				for (QuotationListInfo info2 : insuranceAdapter.getList()) {
					if (info2.key.equals("cov_930")) {
						if (!info2.value.equals("0")) {
							insure.deductableFlag = "1";
						} else {
							insure.deductableFlag = "0";
						}
						break;
					}
				}
			}
			insure.key = info.key;
			insure.value = info.value;
			insure.label = info.label;
			insure.key = info.key;
			insureList.add(insure);
		}
		return insureList;
	}
	/**
	 * When the offer-update broadcast arrives, this asks the adapter to reset its data and
	 * disables proceeding. Only a later successful getData enables the button again.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prirotra.ycm.insurance.offer.update")) {
				insuranceAdapter.initData();
				checkButton=false;
				checkButton();
			}
		}
	};
}
