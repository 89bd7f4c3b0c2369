/*
 * Shows two quote tabs over the insurance info passed in the intent. Each tab fragment gets its
 * own serialized copy, so edits in one tab do not change the other. On first creation it opens the
 * comparison screen for a result, and it closes itself if that screen does not return RESULT_OK. A
 * receiver registered in onCreate and removed in onDestroy closes the page once an order is
 * created.
 */
package com.prirotra.ycm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.fragments.InsuranceFreestyleFragment;
import com.prirotra.ycm.fragments.InsuranceRecommendFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 车险报价：“推荐套餐”和“自由组合”两个标签，各自拿一份"insurance"的副本去报价，
 * 互不影响；选定后由各标签页带着自己的报价进入NewCarInsuredCompletionActivity。
 * 进入时先打开InsuranceCompareActivity比较各套餐。收到下单成功的广播后关闭。
 */
public class InsuranceOfferActivity extends BaseTopTabActivity {

	private static final String FRAGMENT_TAG_RECOMMEND = "recommend";
	private static final String FRAGMENT_TAG_FREESTYLE = "freestyle";
	private static final int REQUEST_COMPARE = 1;

	private InsuranceInfo insurance;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prirotra.ycm.insurance.order.create")) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		insurance = (InsuranceInfo) getIntent().getSerializableExtra("insurance");

		IntentFilter filter = new IntentFilter("com.prirotra.ycm.insurance.order.create");
		// Registered for the whole lifetime of the activity, not just while it is visible, so an
		// order created from a later screen still closes this one.
		registerReceiver(receiver, filter);

		navigationBarView.setTitle("车险报价");
		navigationBarView.getLargeEditBtn().setVisibility(View.VISIBLE);
		navigationBarView.setLargeEditText("上门保险");
		navigationBarView.getLargeEditBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP reuses a home-insurance screen already in the back stack and removes
				// the screens above it.
				startActivity(new Intent(InsuranceOfferActivity.this, ServiceHomeInsuranceActvity.class)
						.putExtra(ServiceHomeInsuranceOrderCreatedActivity.class.getName(), MainActivity.class)
						.putExtra("activity_name_to_return", MainActivity.class.getName())
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		addTab(FRAGMENT_TAG_RECOMMEND, "推荐套餐", InsuranceRecommendFragment.class);
		addTab(FRAGMENT_TAG_FREESTYLE, "自由组合", InsuranceFreestyleFragment.class);
		// Makes the current tab's title bold. Both addTab calls must run first so that a current
		// tab exists.
		setTabTextBoldEnabled(mTabHost.getCurrentTab(), true);

		// 先看各套餐的投保比例（保险比较），点“查询报价”回到本页看报价
		if (savedInstanceState == null) {
			// Skipped when the activity is recreated, so restoring the page does not open the
			// comparison screen again.
			startActivityForResult(new Intent(this, InsuranceCompareActivity.class), REQUEST_COMPARE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从比较页直接返回（未查询报价）时，一并离开报价页
		if (requestCode == REQUEST_COMPARE && resultCode != RESULT_OK) {
			finish();
		}
	}

	// 每个标签页一份独立的投保信息
	private void addTab(String tag, String title, Class<?> fragmentClass) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_top_tab,
				mTabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(android.R.id.title)).setText(title);
		indicator.findViewById(android.R.id.icon).setVisibility(View.GONE);

		Bundle bundle = new Bundle();
		// Each call makes a new copy, so the two tabs share no InsuranceInfo object. A null
		// insurance gives each tab null.
		bundle.putSerializable("insurance", copyOf(insurance));
		TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(indicator);
		mTabHost.addTab(spec, fragmentClass, bundle);
	}

	// 通过序列化复制一份
	private static InsuranceInfo copyOf(InsuranceInfo info) {
		if (info == null) {
			return null;
		}
		// Copies by a round trip through an in-memory stream. Every object reachable from info
		// must be Serializable; otherwise writeObject throws and the error is rethrown as a
		// RuntimeException.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(info);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			InsuranceInfo copy = (InsuranceInfo) in.readObject();
			in.close();
			return copy;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded because unregisterReceiver throws if the receiver is not registered.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
