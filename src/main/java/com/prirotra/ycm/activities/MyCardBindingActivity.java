/*
 * Shows the user's bound bank cards in a pull-to-refresh list and lets them unbind a card or, when
 * started with the boolean extra "get_card", pick one and return it to the caller. getNetData
 * fills bankcardInfoList from the server, then copies it into the adapter, and it runs again on
 * create, on pull-down and after a card is added. In selection mode each row's delete button is
 * hidden, and a row click returns that card as a Serializable "bankcardInfo" extra with RESULT_OK.
 * In binding mode the button calls unBindingCard, which drops the row locally once the server
 * confirms.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BandcardDelete;
import com.prirotra.ycm.common.webapi.BankcardList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.AutoListView;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCardBindingActivity extends Activity implements AutoListView.OnRefreshListener {

	private AutoListView listView;
	private BankCardInfoAdapter adapter;
	private LinearLayout linearLayout;
	private TextView textView;
	private NavigationBarView navigationBarView;

	/**
	 * Holds the last list fetched from the server; rows are indexed into it by adapter position.
	 */
	private List<BankcardList.BankcardInfoResult.BankcardInfo> bankcardInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_carinfo_manager);
		// initView must run before getNetData, because the request callbacks use adapter and
		// listView.
		initView();
		getNetData();
		setListener();
	}

	private void getNetData() {

		BankcardList bankcardList = new BankcardList();
		bankcardList.asyncRequest(this, new IRestApiListener<BankcardList.Response>() {
			@Override
			public void onSuccess(int i, BankcardList.Response response) {
				if (response.isSuccess()) {
					// Replaces the whole list rather than appending, so each refresh shows only
					// what the server returns.
					bankcardInfoList = response.getResult().list;
					// Turning off auto-notify stops clear and addAll from each redrawing the list;
					// one notifyDataSetChanged follows.
					adapter.setNotifyOnChange(false);
					adapter.clear();
					adapter.addAll(bankcardInfoList);

					listView.setResultSize(bankcardInfoList.size());
					listView.onRefreshComplete();
					// Load-more stays disabled in every branch, so only pull-to-refresh fetches
					// data.
					listView.setLoadEnable(false);

					adapter.notifyDataSetChanged();
				} else {
					listView.setResultSize(0);
					listView.setLoadEnable(false);
					listView.onRefreshComplete();
					Utils.showWebApiMessage(MyCardBindingActivity.this, response, "获取银行卡列表失败");
				}
			}

			@Override
			public void onFailure(int i, Throwable throwable, BankcardList.Response response) {
				listView.setResultSize(0);
				listView.onRefreshComplete();
				listView.setLoadEnable(false);
				Utils.showWebApiMessage(MyCardBindingActivity.this, response, "获取银行卡列表失败");
			}
		});
	}

	/**
	 * 解除绑定
	 */
	private void unBindingCard(int position) {
		Utils.showProgressDialog(this, "正在解除绑定");

		long id = bankcardInfoList.get(position).id;
		// The index is copied into a final local so the callback can remove the same row after the
		// request returns.
		final int pos = position;

		BandcardDelete bandcardDelete = new BandcardDelete(id);
		bandcardDelete.asyncRequest(this, new IRestApiListener<BandcardDelete.Response>() {
			@Override
			public void onSuccess(int i, BandcardDelete.Response response) {

				Utils.cancelProgressDialog();

				if (response.isSuccess()) {
					Utils.showWebApiMessage(MyCardBindingActivity.this, response, "解除绑定成功");
					// The row is removed only after the server reports success; on failure the
					// list is unchanged.
					bankcardInfoList.remove(pos);
					adapter.setNotifyOnChange(false);
					adapter.clear();
					adapter.addAll(bankcardInfoList);
					adapter.notifyDataSetChanged();
				} else {
					Utils.showWebApiMessage(MyCardBindingActivity.this, response, "解除绑定失败");
				}
			}

			@Override
			public void onFailure(int i, Throwable throwable, BandcardDelete.Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(MyCardBindingActivity.this, response, "解除绑定失败");
			}
		});

	}

	private void initView() {

		navigationBarView = (NavigationBarView) findViewById(R.id.carinfo_NavigationBarView);
		textView = (TextView) findViewById(R.id.tv_addsomthing);

		listView = (AutoListView) findViewById(R.id.lv_myitem);
		linearLayout = (LinearLayout) findViewById(R.id.layout_addcar);
		textView.setText("新增银行卡");

		Intent intent = getIntent();
		// 判断是绑定银行卡 or 选择银行卡
		if (intent.getBooleanExtra("get_card", false)) {
			navigationBarView.setTitle("选择银行卡");
		} else {
			navigationBarView.setTitle("绑定银行卡");
		}

		adapter = new BankCardInfoAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(this);
	}

	private void setListener() {
		// 跳转到添加银行卡界面
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCardBindingActivity.this, MyAddBankCardActivity.class);
				// Request code 100 is matched in onActivityResult to reload the list after a card
				// is added.
				startActivityForResult(intent, 100);
			}
		});

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (getIntent().getBooleanExtra("get_card", false)){
					Intent data = new Intent();
					// Position is shifted down by one before indexing the list, so a click
					// reported at position 1 returns the card at index 0.
					data.putExtra("bankcardInfo", (Serializable) bankcardInfoList.get(position-1));
					setResult(RESULT_OK,data);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加成功刷新页面。
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Reloads only when the add screen sets "successadd" to true; RESULT_OK alone is not
			// enough.
			if (data.getBooleanExtra("successadd", false)) {
				getNetData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts without the "get_card" extra, so the screen opens in binding mode with delete buttons
	 * shown.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCardBindingActivity.class);
		context.startActivity(intent);
	}

	public void deleteItemButton(int position) {
		unBindingCard(position);
	}

	@Override
	public void onRefresh() {
		getNetData();

	}

	private class BankCardInfoAdapter extends ArrayAdapter<BankcardList.BankcardInfoResult.BankcardInfo> {

		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;
		private BankcardList.BankcardInfoResult.BankcardInfo bankcardInfo;

		public BankCardInfoAdapter(Context context) {
			// A resource id of 0 is passed because getView inflates its own row layout.
			super(context, 0);
			layoutInflater = LayoutInflater.from(context); //得到LayoutInflater，用于将xml初始化为View
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(int position, View convertView) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.my_bankcard_binding_list_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Hides the divider only under the last row; with three cards, rows 0 and 1 show it
			// and row 2 does not.
			viewHolder.diver_line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);

			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {

			viewHolder.cardLastFour = (TextView) convertView.findViewById(R.id.cardnum_bindinglist);
			viewHolder.peopleName = (TextView) convertView.findViewById(R.id.cardtypedown_bindinglist);
			viewHolder.diver_line = convertView.findViewById(R.id.diver_line_bank);
			viewHolder.cardType = (TextView) convertView.findViewById(R.id.cardtype_bindinglist);
			viewHolder.button = (Button) convertView.findViewById(R.id.deletebtn_bindinglist);
		}

		private void dealView(int position) {

			if (getIntent().getBooleanExtra("get_card", false)) {
				viewHolder.button.setVisibility(View.GONE);
			} else {
				viewHolder.button.setVisibility(View.VISIBLE);
			}


			bankcardInfo = getItem(position);
			// The stored card number is decrypted before trimming; a 16-digit result shows "尾号"
			// plus its last four digits, while one of four or fewer digits leaves the label empty.
			String lastFour = DESedeCoder.decrypt(bankcardInfo.card_number);
			int num = lastFour.length();
			if (num > 4) {
				viewHolder.cardLastFour.setText("尾号 " + lastFour.substring(num - 4, num));
			} else {
				viewHolder.cardLastFour.setText("");
			}


			viewHolder.peopleName.setText(bankcardInfo.owner_name);
			viewHolder.cardType.setText(getItem(position).dic_text);
			// A new listener is bound on every getView so a recycled row's button targets its
			// current position.
			viewHolder.button.setOnClickListener(new ButtonClickListener(position));
		}

		/**
		 * Captures the row position at bind time and forwards it to deleteItemButton.
		 */
		class ButtonClickListener implements View.OnClickListener {

			private int position;

			ButtonClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored so one card is not unbound twice.
				if (!Utils.isFastDoubleClick()) {
					deleteItemButton(position);
				}
			}
		}

		class ViewHolder {

			private TextView cardLastFour;
			private TextView peopleName;
			private TextView cardType;
			private View diver_line;
			private Button button;
		}
	}

}
