/*
 * Shows an insurance package quote of the "auto_insurance_recommend" kind, fetched once and not
 * editable from here. onCreateView reads the InsuranceInfo argument, wires the views, fills the
 * totals from any earlier quote, and fetches a quote unless one already succeeded in this fragment
 * instance. A successful quote replaces insurance.insuranceOffer, refills the row list shared with
 * the adapter, and enables the button that passes the same InsuranceInfo to
 * NewCarInsuredCompletionActivity.
 */
package com.prirotra.ycm.fragments;

import android.content.Intent;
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

public class InsuranceRecommendFragment extends Fragment {
	private InsuranceInfo insurance;
	private TextView insurance_business_number, insurance_traffic_number, insurance_actual_number;
	private Button insurance_offer_btn;
	private MyListView myListView;
	private InsuranceAdapter insuranceAdapter;
	/**
	 * Shared with insuranceAdapter and refilled in place by the quote callback.
	 */
	private List<QuotationListInfo> list = new ArrayList<>();
	private InsuranceMealPriceInfo priceInfo;
	private MixPaymentInfoView mixPayView;
	private boolean checkButton = false;
	/**
	 * Fields survive a recreated view in the same fragment instance, so after one success the
	 * automatic fetch is skipped.
	 */
	private boolean initSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Expects an InsuranceInfo under the key "insurance" in the arguments.
		insurance = (InsuranceInfo) getArguments().getSerializable("insurance");
		View view = inflater.inflate(R.layout.fragment_insurance_off, container, false);
		// Must precede initData and getData, which use the views, mixPayView and priceInfo it
		// sets.
		findView(view);
		initData();
		if (!initSuccess) {
			getData();
		}
		return view;
	}

	private void findView(View view) {
		insurance_business_number = (TextView) view.findViewById(R.id.insurance_business_number);
		insurance_traffic_number = (TextView) view.findViewById(R.id.insurance_traffic_number);
		insurance_actual_number = (TextView) view.findViewById(R.id.insurance_actual_number);
		insurance_offer_btn = (Button) view.findViewById(R.id.insurance_offer_btn);
		myListView = (MyListView) view.findViewById(R.id.insurance_content_list);
		// Unlike the freestyle fragment, the adapter is built with false and there is no re-quote
		// button.
		insuranceAdapter = new InsuranceAdapter(getActivity(), list, false);
		myListView.setAdapter(insuranceAdapter);
		insuranceAdapter.notifyDataSetChanged();

		// The proceed button starts disabled because checkButton is false until a quote succeeds.
		checkButton();
		// No insureList is ever set on this request, so the server's recommended package is always
		// what is asked for.
		priceInfo = new InsuranceMealPriceInfo(insurance.platformCode, insurance.terminal_uuid, "auto_insurance_recommend", insurance.brand_model.vehicleSelectId, null);
		insurance_offer_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(), NewCarInsuredCompletionActivity.class);
					// Hands on the same InsuranceInfo, including the latest quote stored in
					// insuranceOffer.
					intent.putExtra("insurance", insurance);
					startActivity(intent);
				}
			}
		});
		mixPayView = (MixPaymentInfoView) view.findViewById(R.id.view_mix_pay);
	}

	private void initData() {
		// With sumPremium 3000 and car_coin_available 200, mixPayView receives 2800 as the
		// remainder to pay; with no quote, every total shows ￥0.
		if (insurance.insuranceOffer != null) {
			insurance_business_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.sySumPremium));
			insurance_traffic_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.jqTaxPremium));
			insurance_actual_number.setText("￥" + Utils.getStringByDouble(insurance.insuranceOffer.sumPremium));
			mixPayView.setPaymentCount(insurance.insuranceOffer.car_coin_total, insurance.insuranceOffer.car_coin_available, insurance.insuranceOffer.sumPremium - insurance.insuranceOffer.car_coin_available);
		} else {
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
		// Any earlier pending request on the reused priceInfo is cancelled first.
		priceInfo.cancelRequests();
		Utils.showProgressDialog(getActivity(), "正在获取套餐报价");
		priceInfo.asyncRequest(getActivity(), new IRestApiListener<InsuranceMealPriceInfo.Response>() {
			@Override
			public void onSuccess(int statusCode, Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess()) {
					// Set even when the result is null; the rows, totals and button then stay
					// unchanged.
					initSuccess = true;
					if (response.getResult() != null) {
						insurance.insuranceOffer = response.getResult();
						list.clear();
						list.addAll(response.getResult().quotationList);
						insuranceAdapter.notifyDataSetChanged();
						initData();
						checkButton = true;
						checkButton();
					}
				} else {
					// initSuccess stays false, so the next view creation fetches again.
					Utils.showWebApiMessage(getActivity(), response, "获取报价失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(getActivity(), response, "获取报价失败");
			}
		});
	}

}
