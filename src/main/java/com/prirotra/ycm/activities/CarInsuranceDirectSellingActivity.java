/*
 * Form screen where a car owner fills in the remaining insurance details for an InsuranceInfo
 * passed in under the "insurance" extra. initData pre-fills city, owner name and plate from that
 * object. The Next button runs an ordered chain of checks that shows a toast for the first failure
 * only. If every check passes, it writes the form into the same object, issues an asynchronous
 * save with the ID number and phone encrypted, and passes the object on to ChooseCarBrandActivity.
 * A broadcast receiver closes this screen once the order-create action is broadcast.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.IsIdCard;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.InsuranceModelSave;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.Locale;

/**
 * 车主自主填写页面
 * 
 */
@SuppressLint("DefaultLocale")
public class CarInsuranceDirectSellingActivity extends Activity  implements
		View.OnClickListener {

	private NavigationBarView navigationBarView;
	private CheckBox isOld;
	private TextView registrationtv, startTimetv, isOldTimetv,name,carnum,citytv;
	private RelativeLayout registration, startTime, isOldTime;
	private Button button;
	private EditText chejianum, enginenum, idCard,tel;

	private InsuranceModelSave insuranceSave;
	private InsuranceInfo insurance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_insurance_direct_selling);
		// Must be present: initData, the submit branch and saveInsuranceModel all dereference it
		// without a null check.
		insurance = (InsuranceInfo) getIntent().getSerializableExtra("insurance");
		
		// When "com.prirotra.ycm.insurance.order.create" is broadcast, the receiver finishes this
		// activity; it stays registered until onDestroy.
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.prirotra.ycm.insurance.order.create");
	    registerReceiver(receiver, filter);
	    
		initView();
		initData();
	}
	
	/**
	 * A field initializer, so it is already built when onCreate registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("com.prirotra.ycm.insurance.order.create"))
			{
				finish();
				return;
			}
		}
	};
	
	@Override
	protected void onDestroy() 
	{
		try
		{
			// Any exception from unregistering, such as the receiver not being registered, is
			// swallowed so that super.onDestroy still runs.
			unregisterReceiver(receiver);
		} 
		catch (Exception ex) 
		{
			// do nothing ...
		}
		super.onDestroy();
	}
	
	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.insurance_NavigationBarView);
		
		registration = (RelativeLayout) findViewById(R.id.rl_car_insurance_dengjitime);
		startTime = (RelativeLayout) findViewById(R.id.rl_car_insurance_starttime);
		isOldTime = (RelativeLayout) findViewById(R.id.rl_car_insurance_check_isover);
		
		citytv = (TextView) findViewById(R.id.tv_car_insurance_city);
		registrationtv = (TextView) findViewById(R.id.tv_car_insurance_dengjitime);
		startTimetv = (TextView) findViewById(R.id.tv_car_insurance_starttime);
		isOldTimetv = (TextView) findViewById(R.id.tv_car_insurance_isovertime);
		name = (TextView) findViewById(R.id.et_car_insurance_name);
		idCard = (EditText) findViewById(R.id.et_car_insurance_idcard);
		tel = (EditText) findViewById(R.id.et_car_insurance_tel);
		carnum = (TextView) findViewById(R.id.et_car_insurance_carnum);
		chejianum = (EditText) findViewById(R.id.et_car_insurance_chejiahao);
		enginenum = (EditText) findViewById(R.id.et_car_insurance_madanum);
		
		isOld = (CheckBox) findViewById(R.id.car_insurance_check_isover);
		button = (Button) findViewById(R.id.btn_car_insurance);

		navigationBarView.getLargeEditBtn().setVisibility(View.VISIBLE);
		navigationBarView.setLargeEditText("上门保险");
		button.setText(getString(R.string.register_next_step));
			
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getLargeEditBtn().setOnClickListener(this);
		registration.setOnClickListener(this);
		startTime.setOnClickListener(this);
		isOldTime.setOnClickListener(this);
		button.setOnClickListener(this);
		// Chassis number is upper-cased when the field loses focus; it uses the default locale,
		// while the engine number below uses Locale.US.
		chejianum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			@SuppressLint("DefaultLocale")
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					chejianum.setText(chejianum.getText().toString().toUpperCase());
			}
		});

		enginenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					enginenum.setText(enginenum.getText().toString().toUpperCase(Locale.US));
			}
		});

		// Unchecking clears the shown transfer date; submit only reads it while the box is
		// checked.
		isOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)
					isOldTimetv.setText("");
			}
		});
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CarInsuranceDirectSellingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
	// Every click, navigation included, is ignored while Utils.isFastDoubleClick reports a rapid
	// repeat.
	if (!Utils.isFastDoubleClick()) {
			chejianum.setText(chejianum.getText().toString().toUpperCase());
			int vid = v.getId();
			if (vid == R.id.btn_car_insurance) {
				chejianum.setText(chejianum.getText().toString().toUpperCase());
				enginenum.setText(enginenum.getText().toString().toUpperCase(
						Locale.US));
				// Validation order: name, ID (non-empty, 15 or 18 chars, IsIdCard), phone, plate,
				// chassis, engine, registration date, start date, transfer date. Only the first
				// failing check shows a toast, and nothing is saved.
				if (name.getText() == null
						|| name.getText().toString().trim().equals("")) {
					Utils.ShowToast(this, "车主姓名不能为空", Toast.LENGTH_SHORT);
				} else if ((idCard.getText() == null)
						|| (idCard.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "身份证号码不能为空", Toast.LENGTH_SHORT);
				} else if ((idCard.getText() != null)
						&& (idCard.getText().toString().trim().length()!= 15)
						 && (idCard.getText().toString().trim().length()!= 18)) {
					Utils.ShowToast(this, "身份证号码位数不对", Toast.LENGTH_SHORT);
				} else if (!IsIdCard.isIDCard(idCard.getText().toString().trim())) {
					Utils.ShowToast(this, "身份证号码有误", Toast.LENGTH_SHORT);
				} else if ((tel.getText() == null)
						|| (tel.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "手机号码不能为空", Toast.LENGTH_SHORT);
				} else if ((tel.getText() != null)&&( tel.getText().toString().trim().length() != 11)) {
					Utils.ShowToast(this, "手机号码位数不对", Toast.LENGTH_SHORT);
				}else if ((carnum.getText() == null)||(carnum.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "车牌号不能为空", Toast.LENGTH_SHORT);
				} else if ((chejianum.getText() == null)
						|| (chejianum.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "车架号不能为空", Toast.LENGTH_SHORT);
				} else if ((chejianum.getText() != null)
						&& (chejianum.getText().toString().trim().length() < 4)) {
					Utils.ShowToast(this, "车架号长度不能低于4位",Toast.LENGTH_SHORT);
				} else if ((enginenum.getText() == null)
						|| (enginenum.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "发动机号不能为空", Toast.LENGTH_SHORT);
				} else if ((enginenum.getText() != null)
						&& (enginenum.getText().toString().trim().length() < 4)) {
					Utils.ShowToast(this, "发动机号长度不能低于4位",Toast.LENGTH_SHORT);
				} else if ((registrationtv.getText() == null)  || (registrationtv.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "登记日期不能为空", Toast.LENGTH_SHORT);
				} else if (Utils.compareCurrentDate(registrationtv.getText()
						.toString().trim(), "yyyy-MM-dd") >= 0) {
					Utils.ShowToast(this, "登记日期不能晚于当前日期", Toast.LENGTH_SHORT);
				} else if ((startTimetv.getText() == null)
						|| (startTimetv.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "保险起期不能为空", Toast.LENGTH_SHORT);
				} else if (Utils.compareCurrentDate(startTimetv.getText()
						.toString().trim(), "yyyy-MM-dd") <= 0) {
					Utils.ShowToast(this, "保险起期不能早于当前日期", Toast.LENGTH_SHORT);
				}
				else if (isOld.isChecked()
						&& (isOldTimetv.getText() == null || isOldTimetv
								.getText().toString().trim().equals(""))) {
					Utils.ShowToast(this, "过户日期不能为空", Toast.LENGTH_SHORT);
				} else {
					// Owner name and plate aren't copied back; they are already in insurance and
					// were only displayed by initData.
					insurance.ID_card = idCard.getText().toString().trim();
					insurance.phone = tel.getText().toString().trim();
					insurance.chassis_number = chejianum.getText().toString().trim();
					insurance.engine_number = enginenum.getText().toString().trim();
					insurance.register_time = registrationtv.getText().toString().trim();
					insurance.start_time = startTimetv.getText().toString().trim();
					insurance.isTransfer = isOld.isChecked();
					// When unchecked, transfer_time keeps whatever value insurance already held.
					if(isOld.isChecked())
						insurance.transfer_time = isOldTimetv.getText().toString().trim();
					// The save is only issued here; the next screen starts at once, without
					// waiting for a reply.
					saveInsuranceModel();
					Intent intent = new Intent(CarInsuranceDirectSellingActivity.this, ChooseCarBrandActivity.class);
					intent.putExtra("insurance", insurance);
					startActivity(intent);
				}
			} else if (vid == R.id.rl_car_insurance_dengjitime) {//登记日期
				Utils.showLimitDataTimeDialog(CarInsuranceDirectSellingActivity.this,registrationtv, true);
			} else if (vid == R.id.rl_car_insurance_starttime) {//保险起期
				Utils.showLimitDataTimeDialog(CarInsuranceDirectSellingActivity.this,startTimetv, false);
			} else if (vid == R.id.rl_car_insurance_check_isover) {//过户日期
				// The transfer-date picker opens only while the checkbox is checked.
				if (isOld.isChecked())
					Utils.showDataTimeDialog(CarInsuranceDirectSellingActivity.this,isOldTimetv);
			} else if (vid == R.id.left_layout) {
				finish();
			} else if (vid == R.id.nav_edit_btn_large) {
				// CLEAR_TOP is set on the intent for ServiceHomeInsuranceActvity, and
				// MainActivity's class name is passed under "activity_name_to_return".
				startActivity(new Intent(this, ServiceHomeInsuranceActvity.class)
				.putExtra("com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity", MainActivity.class)
				.putExtra("activity_name_to_return", MainActivity.class.getName())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}

	private void saveInsuranceModel(){
		
		// isNewCar true is sent as "0" and false as "1", and the area id is turned into a string.
		// start_time fills two arguments. Only the ID number and phone go through
		// DESedeCoder.encrypt; areaInfo must not be null.
		insuranceSave = new InsuranceModelSave(insurance.platformCode,
						insurance.terminal_uuid,
						insurance.isNewCar?"0":"1",
						insurance.license_plate,
						insurance.areaInfo.id+"",
						insurance.areaInfo.areaName,
						insurance.owner_name,
						DESedeCoder.encrypt(insurance.ID_card),
						DESedeCoder.encrypt(insurance.phone),
						insurance.chassis_number,
						insurance.engine_number,
						null,
						insurance.register_time,
						insurance.start_time,
						insurance.start_time,
						insurance.isTransfer,
						insurance.transfer_time
				);
		insuranceSave.asyncRequest(this, null);
	}
	
	/**
	 * 填充已知的数据
	 */
	private void initData(){
		// For a new car a fixed label is shown instead of license_plate.
		citytv.setText(insurance.drive_city);
		name.setText(insurance.owner_name);
		if(insurance.isNewCar)
			carnum.setText("新车未上牌");
		else
			carnum.setText(insurance.license_plate);
	}
}
