/*
 * Collects the parties of a new-car insurance order and hands them to a confirmation screen. The
 * vehicle-licence owner is prefilled from the "insurance" extra. The policyholder and the insured
 * each have a checkbox that hides their input group and reuses the owner's details instead. There
 * is also an optional mailing address. Address rows are filled from AddAddressInfoActivity results
 * keyed by request code, and ID-type rows from a choice dialog. On submit the fields are validated
 * in order, turned into MasterInfo objects and written into the same InsuranceInfo that is
 * forwarded. A broadcast receiver closes the screen when an order is created.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.IsIdCard;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.WebAccess;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.data.ChooseCardTypeDialogEntitiy;
import com.prirotra.ycm.data.IdentityType;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.view.ChooseCardTypeDialog;
import com.prirotra.ycm.view.ChooseCardTypeDialog.OnChooseCardTypeListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class NewCarInsuredCompletionActivity extends Activity implements
		OnClickListener {

	/** 导航栏 */
	private NavigationBarView navigationBarView;
	/** 投保人姓名、联系方式、证件号码*/
	private EditText pPeopleName, pTel, pIDCardNum;
	/** 投保人地址、证件类型*/
	private TextView tv_newcarinco_address_t, tv_newcarinco_cartype_t;
	/** 投保人地址布局、证件类型布局 */
	private RelativeLayout pAddress, pCardType;
	/** 被保人姓名、联系方式、证件号码*/
	private EditText bPeopleName, bTel, bIDCardNum;
	/** 被保人地址、证件类型*/
	private TextView tv_newcarinco_address_b, tv_newcarinco_cartype_b;
	/** 被保人地址布局、证件类型布局 */
	private RelativeLayout bAddress, bCardType;
	/** 行驶证车主姓名、联系方式、证件号码*/
	private TextView vPeopleName, vTel, vIDCardNum;
	/** 行驶证车主地址、证件类型*/
	private TextView tv_newcarinco_address, tv_newcarinco_cartype;
	/** 行驶证车主地址布局、证件类型布局 */
	private RelativeLayout vAddress, vCardType;
	/** 邮寄地址*/
	private TextView address;
	/** 提交 */
	private Button next;
	/** 投保人、被保人复选框 */
	public CheckBox checkBox_one, checkBox_two;
	/** 投保人、被保人布局 */
	public LinearLayout linearLayoutGroup_one, linearLayoutGroup_two;
	/** 邮寄地址布局*/
	private RelativeLayout address_layout;
	/** 邮寄地址复选框*/
	private CheckBox newcarinco_check_address;
	
	
	/** 订单创建后退出当前页面 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onCreate passes only this action, so this check guards
			// against other intents reaching the receiver; a match closes the form.
			if (intent.getAction().equals(
					"com.prirotra.ycm.insurance.order.create")) {
				finish();
			}
		}
	};

	/**
	 * Received through the "insurance" extra; initView reads owner_name, ID_card and phone from
	 * it, and submit writes the three parties and optionally policy_address into it before passing
	 * the same object on.
	 */
	private InsuranceInfo insurance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_car_insured_completion);
		IntentFilter filter = new IntentFilter(
				"com.prirotra.ycm.insurance.order.create");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity instance.
		registerReceiver(receiver, filter);
		
		// Must run before initView, because initView reads this object to prefill the owner
		// fields.
		insurance = (InsuranceInfo) getIntent().getSerializableExtra("insurance");
		
		// Views must be looked up before setListener attaches listeners to the checkboxes, and
		// getDefaultAddress comes last because its callback writes into the address view found
		// here.
		initView();
		setListener();
		getDefaultAddress();
	}
	
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}
	
	/**
	 * Holds the server's default address after getDefaultAddress succeeds, and is replaced by the
	 * user's pick when request code 400 returns.
	 */
	private AddressInfo addressInfo;
	/**
	 * Becomes true once the user picks a mailing address, so a late default-address response no
	 * longer overwrites the visible choice.
	 */
	private boolean addrisset;
	
	/**
	 * Fetches the address list asynchronously and shows the default entry in the mailing-address
	 * view as "area_name area_info" with a space between them. A failed call, an unsuccessful
	 * response or a null result only shows a message with the fallback text.
	 */
	private void getDefaultAddress(){
		AddressList addressListRequest = new AddressList();
		addressListRequest.asyncRequest(this, new IRestApiListener<AddressList.Response>(){

			@Override
			public void onFailure(int statusCode, Throwable throwable,
					AddressList.Response response) {
				Utils.showWebApiMessage(NewCarInsuredCompletionActivity.this, response, "获取地址失败！");
			}

			@Override
			public void onSuccess(int statusCode, AddressList.Response response) {
				if(response == null || !response.isSuccess() || response.getResult() == null){
					Utils.showWebApiMessage(NewCarInsuredCompletionActivity.this, response, "获取地址失败！");
				}else{
					addressInfo = WebAccess.findDefaultAddressInfo(response.getResult().list);
					// addressInfo is replaced at 136 even when the text is kept; for example, if
					// the user returned from the picker first, the view keeps the picked text but
					// the field now holds the default entry.
					if(addressInfo != null && !addrisset){
						address.setText(addressInfo.area_name + " " + addressInfo.area_info);
					}
				}
			}
			
		});
	}

	/**
	 * Each checkbox means "same as the licence owner": checked hides its input group, unchecked
	 * shows it again, and submit validates a group only when its box is unchecked.
	 */
	private void setListener() {

		checkBox_one.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					linearLayoutGroup_one.setVisibility(View.GONE);
				} else {
					linearLayoutGroup_one.setVisibility(View.VISIBLE);
				}
			}

		});
		checkBox_two.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					linearLayoutGroup_two.setVisibility(View.GONE);
				} else {
					linearLayoutGroup_two.setVisibility(View.VISIBLE);
				}
			}

		});

	}

	private void initView() {
		
		checkBox_one = (CheckBox) findViewById(R.id.newcarinco_check_t);
		checkBox_two = (CheckBox) findViewById(R.id.newcarinco_check_b);
		linearLayoutGroup_one = (LinearLayout) findViewById(R.id.newcarinco_grouplayout_t);
		linearLayoutGroup_two = (LinearLayout) findViewById(R.id.newcarinco_grouplayout_b);
		
		navigationBarView = (NavigationBarView) findViewById(R.id.newcarinco_NavigationBarView);

		// 行驶证车主布局、证件类型、地址
		vPeopleName = (TextView) findViewById(R.id.et_newcarinco_peoplename);
		vTel = (TextView) findViewById(R.id.tv_newcarinco_tel);
		vIDCardNum = (TextView) findViewById(R.id.et_newcarinco_cardnum);
		vCardType = (RelativeLayout) findViewById(R.id.newcarinco_cartype);
		vAddress = (RelativeLayout) findViewById(R.id.rl_newcarinco_address);
		tv_newcarinco_cartype = (TextView) findViewById(R.id.tv_newcarinco_cartype);
		tv_newcarinco_address = (TextView) findViewById(R.id.tv_newcarinco_address);
		
		
		// Without the extra the owner fields keep their layout defaults and must be filled some
		// other way before submit can pass.
		if(insurance != null) {
			vPeopleName.setText(insurance.owner_name);
			vIDCardNum.setText(insurance.ID_card);
			vTel.setText(insurance.phone);
		}

		// 投保人布局、证件类型、地址
		pPeopleName = (EditText) findViewById(R.id.et_newcarinco_peoplename_t);
		pTel = (EditText) findViewById(R.id.tv_newcarinco_tel_t);
		pIDCardNum = (EditText) findViewById(R.id.et_newcarinco_cardnum_t);
		pCardType = (RelativeLayout) findViewById(R.id.newcarinco_cartype_t);
		pAddress = (RelativeLayout) findViewById(R.id.rl_newcarinco_address_t);
		tv_newcarinco_cartype_t = (TextView) findViewById(R.id.tv_newcarinco_cartype_t);
		tv_newcarinco_address_t = (TextView) findViewById(R.id.tv_newcarinco_address_t);
		
		// 被保人布局、证件类型、地址
		bPeopleName = (EditText) findViewById(R.id.et_newcarinco_peoplename_b);
		bTel = (EditText) findViewById(R.id.tv_newcarinco_tel_b);
		bIDCardNum = (EditText) findViewById(R.id.et_newcarinco_cardnum_b);
		bCardType = (RelativeLayout) findViewById(R.id.newcarinco_cartype_b);
		bAddress = (RelativeLayout) findViewById(R.id.rl_newcarinco_address_b);
		tv_newcarinco_cartype_b = (TextView) findViewById(R.id.tv_newcarinco_cartype_b);
		tv_newcarinco_address_b = (TextView) findViewById(R.id.tv_newcarinco_address_b);
		
		address = (TextView) findViewById(R.id.newcarinco_check_address_bottomright);
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		newcarinco_check_address = (CheckBox) findViewById(R.id.newcarinco_check_address);
		next = (Button) findViewById(R.id.btn_newcarinco);

		// NavigationBarView设置
		navigationBarView.getLargeEditBtn().setVisibility(View.VISIBLE);
		navigationBarView.setLargeEditText("上门保险");
		// Opens the home-insurance service screen with FLAG_ACTIVITY_CLEAR_TOP and MainActivity
		// named as the activity to return to.
		navigationBarView.getLargeEditBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewCarInsuredCompletionActivity.this, ServiceHomeInsuranceActvity.class)
				.putExtra("com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity", MainActivity.class)
				.putExtra("activity_name_to_return", MainActivity.class.getName()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}

		});
		// onClick finishes the activity when the clicked view's id is left_layout.
		navigationBarView.getLeftBtn().setOnClickListener(this);

		// 监听
		vCardType.setOnClickListener(this);
		vAddress.setOnClickListener(this);

		pCardType.setOnClickListener(this);
		pAddress.setOnClickListener(this);

		bCardType.setOnClickListener(this);
		bAddress.setOnClickListener(this);

		next.setOnClickListener(this);
		address_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The ID-type rows open the dialog with owner index 0 (licence
		// owner), 1 (policyholder) or 2 (insured). The address rows open the picker in only_choose
		// mode with request codes 100, 200 and 300 for the same three parties, and 400 for the
		// mailing address.
		int vid = v.getId();
		if (vid == R.id.left_layout) {

			finish();

		} else if (vid == R.id.newcarinco_cartype) {
			chooseIdentityType(0);
		} else if (vid == R.id.rl_newcarinco_address) {
			Intent intent = new Intent(this, AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, 100);
		} else if (vid == R.id.newcarinco_cartype_t) {
			chooseIdentityType(1);
		} else if (vid == R.id.rl_newcarinco_address_t) {
			Intent intent = new Intent(this, AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, 200);
		} else if (vid == R.id.newcarinco_cartype_b) {
			chooseIdentityType(2);
		} else if (vid == R.id.rl_newcarinco_address_b) {
			Intent intent = new Intent(this, AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, 300);
		} else if (vid == R.id.btn_newcarinco) {

			// Validation stops at the first failing field and shows a toast for it. For the owner
			// the order is name, ID number present, ID length 15 or 18, phone present, phone
			// length 11, then address. An ID of 17 characters, for example, stops at the length
			// toast.
			if (vPeopleName.getText() == null
					|| vPeopleName.getText().toString().trim().equals("")) {
				Utils.ShowToast(this, "行驶证车主姓名不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (vIDCardNum.getText() == null
					|| vIDCardNum.getText().toString().trim().equals("")) {
				Utils.ShowToast(this, "行驶证车主证件号码不能为空",
						Toast.LENGTH_SHORT);
				return;
			}
			// The owner's ID length is checked whatever ID type is selected, unlike the
			// policyholder and insured checks below, which depend on the type code.
			if (vIDCardNum.getText() != null
					&& vIDCardNum.getText().toString().trim().length() != 15
					&& vIDCardNum.getText().toString().trim().length() != 18) {
				Utils.ShowToast(this, "行驶证车主证件号码位数不对",
						Toast.LENGTH_SHORT);
				return;
			}
			if (vTel.getText() == null
					|| vTel.getText().toString().trim().equals("")) {
				Utils.ShowToast(this, "行驶证车主手机号码不能为空",
						Toast.LENGTH_SHORT);
				return;
			}
			if (vTel.getText() != null
					&& vTel.getText().toString().trim().length() != 11) {
				Utils.ShowToast(this, "行驶证车主手机号码位数不对",
						Toast.LENGTH_SHORT);
				return;
			}
			if (tv_newcarinco_address.getText() == null
					|| tv_newcarinco_address.getText().toString().trim()
							.equals("")) {
				Utils.ShowToast(this, "行驶证车主地址不能为空", Toast.LENGTH_SHORT);
				return;
			}
			// Policyholder fields are checked only when separate details are entered, i.e. the
			// "same as owner" box is unchecked.
			if (!checkBox_one.isChecked()) {
				if (pPeopleName.getText() == null
						|| pPeopleName.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "投保人姓名不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (pIDCardNum.getText() == null
						|| pIDCardNum.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "投保人证件号码不能为空",
							Toast.LENGTH_SHORT);
					return;
				}
				// getIdentifyType also returns "01" when the type label is empty or unrecognised,
				// so an unchosen type gets the 15/18 length check and then the IsIdCard check.
				if ("01".equals(getIdentifyType(tv_newcarinco_cartype_t)) && pIDCardNum.getText() != null
						&& pIDCardNum.getText().toString().trim().length() != 15
						&& pIDCardNum.getText().toString().trim().length() != 18) {
					Utils.ShowToast(this, "投保人证件号码位数不对",
							Toast.LENGTH_SHORT);
					return;
				}
				if ("01".equals(getIdentifyType(tv_newcarinco_cartype_t)) && pIDCardNum.getText() != null
						&& !IsIdCard.isIDCard(pIDCardNum.getText().toString()
								.trim())) {
					Utils.ShowToast(this, "投保人身份证号码有误",
							Toast.LENGTH_SHORT);
					return;
				}
				if (pTel.getText() == null
						|| pTel.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "投保人手机号码不能为空",
							Toast.LENGTH_SHORT);
					return;
				}
				if (pTel.getText() != null
						&& pTel.getText().toString().trim().length() != 11) {
					Utils.ShowToast(this, "投保人手机号码位数不对",
							Toast.LENGTH_SHORT);
					return;
				}
				if (tv_newcarinco_address_t.getText() == null
						|| tv_newcarinco_address_t.getText().toString().trim()
								.equals("")) {
					Utils.ShowToast(this, "投保人地址不能为空", Toast.LENGTH_SHORT);
					return;
				}
			}
			// Same sequence as the policyholder block, applied to the insured's fields and their
			// own type label.
			if (!checkBox_two.isChecked()) {
				if (bPeopleName.getText() == null
						|| bPeopleName.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "被保人姓名不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (bIDCardNum.getText() == null
						|| bIDCardNum.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "被保人证件号码不能为空",
							Toast.LENGTH_SHORT);
					return;
				}
				if ("01".equals(getIdentifyType(tv_newcarinco_cartype_b)) && bIDCardNum.getText() != null
						&& bIDCardNum.getText().toString().trim().length() != 15
						&& bIDCardNum.getText().toString().trim().length() != 18) {
					Utils.ShowToast(this, "被保人证件号码位数不对",
							Toast.LENGTH_SHORT);
					return;
				}
				if ("01".equals(getIdentifyType(tv_newcarinco_cartype_b)) && bIDCardNum.getText() != null
						&& !IsIdCard.isIDCard(bIDCardNum.getText().toString()
								.trim())) {
					Utils.ShowToast(this, "被保人身份证号码有误",
							Toast.LENGTH_SHORT);
					return;
				}
				if (bTel.getText() == null
						|| bTel.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "被保人手机号码不能为空",
							Toast.LENGTH_SHORT);
					return;
				}
				if (bTel.getText() != null
						&& bTel.getText().toString().trim().length() != 11) {
					Utils.ShowToast(this, "被保人手机号码位数不对",
							Toast.LENGTH_SHORT);
					return;
				}
				if (tv_newcarinco_address_b.getText() == null
						|| tv_newcarinco_address_b.getText().toString().trim()
								.equals("")) {
					Utils.ShowToast(this, "被保人地址不能为空", Toast.LENGTH_SHORT);
					return;
				}
			}
			// The mailing address is required only when its checkbox is checked.
			if(newcarinco_check_address.isChecked()) {
				if(address.getText() == null || address.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "邮寄地址不能为空", Toast.LENGTH_SHORT);
					return;
				}
			}
				
		
	        // Each call builds a fresh MasterInfo; for indices 1 and 2 a checked box makes
	        // getInsuranceOwner rebuild the owner's data instead of reading the hidden fields.
	        insurance.license_owner = getInsuranceOwner(0);
	        insurance.policy_owner = getInsuranceOwner(1);
	        insurance.insured_owner = getInsuranceOwner(2);
	        // When the box is unchecked, policy_address is left as it was in the received object.
	        if(newcarinco_check_address.isChecked())
	        	insurance.policy_address = address.getText().toString().trim();
	        // The updated object travels to the confirmation screen as a Serializable extra under
	        // the same "insurance" key it arrived with.
	        Intent intent = new Intent(this, InsuranceOrderConfirmActivity.class);
	        intent.putExtra("insurance", insurance);
	        startActivity(intent);
			
		} else if(vid == R.id.address_layout) {
			Intent intent = new Intent(this, AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, 400);
		}
	}
	
	/**
	 * Builds one party from the visible fields: 0 reads the owner views, 1 the policyholder views,
	 * 2 the insured views. The ID number and mobile go through DESedeCoder.encrypt, while name,
	 * address and type code are stored as plain trimmed text. A checked "same as owner" box makes
	 * 1 or 2 return the result of a recursive call with 0. Any other index returns an empty
	 * MasterInfo.
	 */
	private OrderInsurance.Request.MasterInfo getInsuranceOwner(int type) {
		OrderInsurance.Request.MasterInfo insuranceOwner = new OrderInsurance.Request.MasterInfo();
		if(type == 0) {
			insuranceOwner.identify_type = getIdentifyType(tv_newcarinco_cartype);
			insuranceOwner.person_name = vPeopleName.getText().toString().trim();
			insuranceOwner.identify_number = DESedeCoder.encrypt(vIDCardNum.getText().toString().trim());
			insuranceOwner.mobile = DESedeCoder.encrypt(vTel.getText().toString().trim());
			insuranceOwner.address = tv_newcarinco_address.getText().toString().trim();
		} else if(type == 1) {
			if(checkBox_one.isChecked()) {
				insuranceOwner = getInsuranceOwner(0);
			} else {
				insuranceOwner.identify_type = getIdentifyType(tv_newcarinco_cartype_t);
				insuranceOwner.person_name = pPeopleName.getText().toString().trim();
				insuranceOwner.identify_number = DESedeCoder.encrypt(pIDCardNum.getText().toString().trim());
				insuranceOwner.mobile = DESedeCoder.encrypt(pTel.getText().toString().trim());
				insuranceOwner.address = tv_newcarinco_address_t.getText().toString().trim();
			}
		} else if(type == 2) {
			if(checkBox_two.isChecked()) {
				insuranceOwner = getInsuranceOwner(0);
			} else {
				insuranceOwner.identify_type = getIdentifyType(tv_newcarinco_cartype_b);
				insuranceOwner.person_name = bPeopleName.getText().toString().trim();
				insuranceOwner.identify_number = DESedeCoder.encrypt(bIDCardNum.getText().toString().trim());
				insuranceOwner.mobile = DESedeCoder.encrypt(bTel.getText().toString().trim());
				insuranceOwner.address = tv_newcarinco_address_b.getText().toString().trim();
			}
		}
		return insuranceOwner;
	}

	/** 所选证件类型的代码，未选时为身份证（01） */
	private String getIdentifyType(TextView typeView) {
		// Compares the trimmed label with each typeName of a freshly built list; the third entry's
		// label, for example, yields "03".
		for (IdentityType type : initIdentityTypeList()) {
			if (type.typeName.equals(typeView.getText().toString().trim())) {
				return type.typeCode;
			}
		}
		return "01";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code updates only its own address label, and only on RESULT_OK. Picked
		// addresses are shown as area_name followed directly by area_info with no separator.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// 获取返回的地址信息
				AddressInfo address = (AddressInfo) data
						.getSerializableExtra(AddressInfo.class.getName());
				tv_newcarinco_address.setText(address.area_name
						+ address.area_info);
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// 获取返回的地址信息
				AddressInfo address = (AddressInfo) data
						.getSerializableExtra(AddressInfo.class.getName());
				tv_newcarinco_address_t.setText(address.area_name
						+ address.area_info);
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_OK) {
				// 获取返回的地址信息
				AddressInfo address = (AddressInfo) data
						.getSerializableExtra(AddressInfo.class.getName());
				tv_newcarinco_address_b.setText(address.area_name
						+ address.area_info);
			}
		} else if(requestCode == 400) {
			if(resultCode == RESULT_OK) {
				// Only a non-null pick updates the mailing address and sets addrisset, so a later
				// default-address response cannot replace it.
				addressInfo = (AddressInfo) data
						.getSerializableExtra(AddressInfo.class.getName());
				if(addressInfo != null) {
					address.setText(addressInfo.area_name + addressInfo.area_info);
					addrisset = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills every owner field, including the type label and address, with fixed sample values so
	 * the owner block passes validation without typing.
	 */
	private void initTestData() {
		vPeopleName.setText("testname");
		tv_newcarinco_cartype.setText("身份证");
		vIDCardNum.setText("110101199001010000");
		vTel.setText("13800000000");
		tv_newcarinco_address.setText("辽宁省大连市甘井子区");
	}
	
	/**
	 * Maps the 16 displayed type names to their two-digit codes. The list order matters because
	 * chooseIdentityType passes each entry's index to the dialog, and getIdentifyType scans it in
	 * this order.
	 */
	private List<IdentityType> initIdentityTypeList() {
		List<IdentityType> list = new ArrayList<IdentityType>();
		
		list.add(new IdentityType("身份证", "01"));
		list.add(new IdentityType("居民户口簿", "02"));
		list.add(new IdentityType("驾驶证", "03"));
		list.add(new IdentityType("军官证", "04"));
		list.add(new IdentityType("士兵证", "05"));
		list.add(new IdentityType("军官离退休证", "06"));
		list.add(new IdentityType("中国护照", "07"));
		list.add(new IdentityType("外国护照", "08"));
		list.add(new IdentityType("旅行证", "09"));
		list.add(new IdentityType("回乡证", "10"));
		list.add(new IdentityType("居留证件", "11"));
		list.add(new IdentityType("其他", "12"));
		list.add(new IdentityType("税务登记证", "51"));
		list.add(new IdentityType("工商登记证", "52"));
		list.add(new IdentityType("营业执照", "53"));
		list.add(new IdentityType("机构代码", "54"));
		
		return list;
	}

	/**
	 * Reads the current label of the chosen party, wraps every type with its list index, and marks
	 * the entry whose name matches as the preselection. The chosen name is written back into that
	 * party's label. Only the name is stored; getIdentifyType derives the code from it again at
	 * submit time.
	 */
	private void chooseIdentityType(final int ownerType) {
		String type = null;
		switch (ownerType) {
			case 0:
				type = tv_newcarinco_cartype.getText().toString().trim();
				break;
			case 1:
				type = tv_newcarinco_cartype_t.getText().toString().trim();
				break;
			case 2:
				type = tv_newcarinco_cartype_b.getText().toString().trim();
				break;
			default:
				break;
		}
		
		List<IdentityType> items = initIdentityTypeList();
		List<ChooseCardTypeDialogEntitiy> chooseItems = new ArrayList<ChooseCardTypeDialogEntitiy>();
		ChooseCardTypeDialogEntitiy chooseItem = null;
		for (int i = 0; i < items.size(); i++) {
			chooseItems.add(new ChooseCardTypeDialogEntitiy(items.get(i),
					i));
			
			// An empty or unmatched label leaves chooseItem null, so the dialog opens with nothing
			// preselected.
			if(StringUtils.isNotEmpty(type) && type.equals(items.get(i).typeName)) {
				chooseItem = new ChooseCardTypeDialogEntitiy(items.get(i), i);
			}
		}
		
		ChooseCardTypeDialog chooseDialog = new ChooseCardTypeDialog(this, chooseItems,  4, chooseItem);
		chooseDialog.setOnChooseCardTypeListener(new OnChooseCardTypeListener() {
			@Override
			public void onChoose(ChooseCardTypeDialogEntitiy chooseCardTypeDialogEntitiy) {
				// The cast holds because every entity passed to the dialog was built from an
				// IdentityType above.
				IdentityType info = (IdentityType) chooseCardTypeDialogEntitiy.getObject();
				switch (ownerType) {
					case 0:
						tv_newcarinco_cartype.setText(info.typeName);
						break;
					case 1:
						tv_newcarinco_cartype_t.setText(info.typeName);
						break;
					case 2:
						tv_newcarinco_cartype_b.setText(info.typeName);
						break;
					default:
						break;
				}
				
			}
		});
		chooseDialog.show();
	}

}
