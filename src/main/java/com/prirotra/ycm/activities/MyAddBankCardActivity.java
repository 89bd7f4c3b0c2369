/*
 * Screen for binding a bank card: the user enters an owner name and card number and picks a card
 * type from a server-fetched list. The save button only works after the agreement switch is turned
 * on. Picking a type maps its display text to a dictionary key through bankcardTypeInfo, the list
 * from the latest type request. Save encrypts the card number with DESedeCoder and checks the
 * fields before submitting them. On success the activity finishes with RESULT_OK and a successadd
 * flag, and the agreement link opens a web page whose URL comes from LoadData's stored parameters.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BandcardAdd;
import com.prirotra.ycm.common.webapi.BankcardTypeList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;
import com.prirotra.ycm.view.ChooseCardTypeDialog;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class MyAddBankCardActivity extends Activity implements View.OnClickListener {

	private NavigationBarView navigationBarView;
	private EditText peopleName, bankcardNum;
	private TextView user;
	private TextView bankcardType;
	private SwitchView switchView;
	private RelativeLayout relativeLayout;
	/**
	 * Mirrors the agreement switch. The save button is enabled only while this is true.
	 */
	private boolean isRead = false;
	private Bundle bundle;
	private List<BankcardTypeList.BankcardTypeInfoResult.BankcardTypeInfo> bankcardTypeInfo = new ArrayList<BankcardTypeList.BankcardTypeInfoResult.BankcardTypeInfo>();
	/**
	 * Reused by initDialogData, which clears and refills it on each type request.
	 */
	private List<ChooseCardTypeDialogEntitiy> choosedialogEntityList = new ArrayList<ChooseCardTypeDialogEntitiy>();
	/**
	 * Last chosen type, passed to each new dialog built by getCardType.
	 */
	private ChooseCardTypeDialogEntitiy chooseCardType;
	/**
	 * Dictionary key of the chosen type. It stays null until a type whose text maps to a key is
	 * chosen, and saving is refused while it is empty.
	 */
	private String cardKey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_addbankcard);
		initView();
	}

	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.addbankcard_NavigationBarView);
		peopleName = (EditText) findViewById(R.id.et_bankcardpeoplename);
		bankcardNum = (EditText) findViewById(R.id.et_bankcardnum);
		bankcardType = (TextView) findViewById(R.id.tv_addbankcard_type);
		user = (TextView) findViewById(R.id.tv_userxy);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_addbankcard_type);
		switchView = (SwitchView) findViewById(R.id.bankcard_Setting_switch);
		// At most 19 characters can be typed, and save needs at least 16, so accepted numbers are
		// 16 to 19 characters long.
		bankcardNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				19) });
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE);// 设置编辑按钮为可见
		navigationBarView.setEditText("保存");
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getEditBtn().setOnClickListener(this);
		user.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		// Save starts disabled at alpha 127 of 255, about half opaque, until the switch handler
		// below turns it on.
		navigationBarView.getEditBtn().setEnabled(false);
		navigationBarView.getEditBtn().getBackground().setAlpha(127);
		switchView.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				isRead = checkState;
				if (isRead) {
					navigationBarView.getEditBtn().setEnabled(true);
					navigationBarView.getEditBtn().getBackground().setAlpha(255);
				} else {
					navigationBarView.getEditBtn().setEnabled(false);
					navigationBarView.getEditBtn().getBackground().setAlpha(127);
				}
			}
		});
	}

	/**
	 * 启动本activity
	 * 
	 * @param context
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyAddBankCardActivity.class);
		context.startActivity(intent);
	}

	/***
	 * 获取银行卡类型
	 */
	private void getCardType() {
		Utils.showProgressDialog(this, "正在获取卡类型列表");
		// A new request runs each time the type row is tapped. Its list replaces bankcardTypeInfo
		// before the dialog is built, so the dialog entries and later key lookups come from the
		// same list.
		BankcardTypeList bankcardTypeList = new BankcardTypeList("bank_card");
		bankcardTypeList.asyncRequest(MyAddBankCardActivity.this,
				new IRestApiListener<BankcardTypeList.Response>() {
					@Override
					public void onSuccess(int statusCode,
							BankcardTypeList.Response response) {
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							bankcardTypeInfo = response.getResult().list;
							ChooseCardTypeDialog chooseDialog = new ChooseCardTypeDialog(
									MyAddBankCardActivity.this,
									initDialogData(), 1, chooseCardType);
							if (!chooseDialog.isShowing()) {
								chooseDialog.show();
							}
							chooseDialog
									.setOnChooseCardTypeListener(new ChooseCardTypeDialog.OnChooseCardTypeListener() {

										@Override
										public void onChoose(
												ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy) {
											// If setting the label or mapping the key throws, the
											// label is cleared.
											chooseCardType = chooseCardTypeDialogEntitiy;
											try {
												bankcardType.setText(chooseCardTypeDialogEntitiy
														.getChoose_dialog_tv());
												cardKey = bandingCardType(chooseCardTypeDialogEntitiy
														.getChoose_dialog_tv());
											} catch (Exception e) {
												bankcardType.setText("");
											}
										}
									});
						} else {
							Utils.showWebApiMessage(MyAddBankCardActivity.this,
									response, "获取银行卡类型失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable,
							BankcardTypeList.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(MyAddBankCardActivity.this,
								response, "获取银行卡类型失败");
					}
				});

	}

	private String bandingCardType(String key) {
		// Rebuilds a text-to-key map from the current list on each call, so when two types share a
		// text, the later one's key wins. A text with no entry makes bundle.get return null, the
		// toString call then throws, and the method returns null.
		bundle = new Bundle();
		for (int i = 0; i < bankcardTypeInfo.size(); i++) {
			bundle.putString(bankcardTypeInfo.get(i).dic_text,
					bankcardTypeInfo.get(i).dic_key);
		}
		String result = null;
		try {
			result = bundle.get(key).toString();
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 添加银行卡信息
	 */
	private void addCardInfo(String owner_name, String card_number,
			String dic_key) {
		// The card number passed here is already encrypted. On success the caller receives
		// RESULT_OK with successadd set to true before this screen closes.
		Utils.showProgressDialog(this, "正在添加银行卡信息");
		BandcardAdd bandcardAdd = new BandcardAdd(owner_name,card_number,dic_key);
		bandcardAdd.asyncRequest(MyAddBankCardActivity.this,
				new IRestApiListener<BandcardAdd.Response>() {
					@Override
					public void onSuccess(int statusCode,
							BandcardAdd.Response response) {
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							Utils.showWebApiMessage(MyAddBankCardActivity.this,
									response, "添加银行卡成功");
							Intent intent = new Intent();
							intent.putExtra("successadd", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Utils.showWebApiMessage(MyAddBankCardActivity.this,
									response, "添加银行卡失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable,
							BandcardAdd.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(MyAddBankCardActivity.this,
								response, "添加银行卡失败");
					}

				});

	}

	private List<ChooseCardTypeDialogEntitiy> initDialogData() {
		// Each entry pairs a type's text with its index in bankcardTypeInfo, so entry i in the
		// dialog matches element i of that list.
		choosedialogEntityList.clear();
		for (int i = 0; i < bankcardTypeInfo.size(); i++) {
			ChooseCardTypeDialogEntitiy chooseDialogEntitiy = new ChooseCardTypeDialogEntitiy(
					bankcardTypeInfo.get(i).dic_text, i);
			choosedialogEntityList.add(chooseDialogEntitiy);
		}
		return choosedialogEntityList;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever Utils.isFastDoubleClick reports a rapid repeat.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.nav_edit_btn:

				String name = peopleName.getText().toString().trim();
				// 存储卡号需要加密
				String cardnum = DESedeCoder.encrypt(bankcardNum.getText()
						.toString().trim());

				// Checks run in order: all three values present, then at least 16 card number
				// characters, then a Chinese name, then a name of at least two characters. The
				// first failure shows its toast and stops. For example, a 15-digit number with a
				// valid name gets the "too few digits" toast.
				if (StringUtils.isNotEmpty(name)
						&& StringUtils.isNotEmpty(cardnum)
						&& StringUtils.isNotEmpty(cardKey)) {
					if ((bankcardNum.getText().toString().trim().length()) >= 16) {
						if (peopleName.getText() != null
								&& !Utils.checkNameChese(peopleName.getText()
										.toString().trim())) {
							Utils.ShowToast(this, "姓名需为汉字", Toast.LENGTH_SHORT);
						} else if (peopleName.getText() != null
								&& peopleName.getText().toString().trim()
										.length() < 2) {
							Utils.ShowToast(this, "姓名不能小于2个字符",
									Toast.LENGTH_SHORT);
						} else {
							addCardInfo(name, cardnum, cardKey);
						}
					} else {
						Utils.ShowToast(this, "银行卡位数不足", Toast.LENGTH_SHORT);
					}
				} else {
					Utils.ShowToast(this, "请补全信息", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.tv_userxy:
				Intent intent = new Intent(this, SurfInternetActivity.class);
				intent.putExtra("title", "银行卡绑定协议");
				// The URL is read from the parameters in LoadData, which MainActivity fills when
				// its parameter request succeeds.
				intent.putExtra("url", LoadData.getParams().bank_card_pay_url);
				startActivity(intent);
				break;
			case R.id.rl_addbankcard_type:
				getCardType();
				break;
			}
		}
	}

}
