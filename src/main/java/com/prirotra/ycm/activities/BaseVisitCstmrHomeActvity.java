/*
 * Base form for booking a visit to the customer's home: a car, a contact address and a visit time.
 * onCreate shows a progress dialog and asks the car view and the contact view for their defaults
 * at the same time; the dialog closes only after both callbacks have arrived. Taps open the car or
 * address picker for a result, open a date-and-hour dialog limited to 8 to 22, or call the
 * subclass's nextStep when the chosen time is not earlier than now. checkInput validates the form,
 * and getPassedData packs it into a Bundle for the next step.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.RequestCode;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.CarList.CarInfoResult.CarInfo;
import com.prirotra.ycm.view.EditContactAddressView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SelectCarView;

import java.util.regex.Pattern;

public abstract class BaseVisitCstmrHomeActvity extends Activity implements View.OnClickListener, EditContactAddressView.IGetDefaultAddressListener, SelectCarView.IDefaultCarListener {
	/**
	 * 可预约的时间
	 */
	private final static int TO_DOOR_END_HOUR = 22;
	/**
	 * Passed as the start and end of the hour range offered by the date-and-hour dialog.
	 */
	private final static int TO_DOOR_START_HOUR = 8;
	protected NavigationBarView navigationBarView;
	protected EditContactAddressView mContactView;
	protected SelectCarView mSelectCarView;
	protected TextView mDateTimeTextView;
	protected ViewGroup mOtherContent;
	/**
	 * Set to true when the matching default request finishes, whatever it returned; subclasses can
	 * read them.
	 */
	protected boolean gotDefaultAddress = false;
	protected boolean gotDefaultCar = false;
	/**
	 * Two separate flags are used so the shared progress dialog waits for whichever request
	 * finishes last.
	 */
	private boolean getDefaultAddressFinished = false;
	private boolean getDefaultCarFinished = false;
	

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_visit_home_order);
		navigationBarView = (NavigationBarView) findViewById(R.id.insurance_home_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		mSelectCarView = (SelectCarView) findViewById(R.id.selectCarView1);
		
		// Shown before either request starts; cancelProgressDialog closes it only after both have
		// reported back.
		Utils.showProgressDialog(this, "正在获取默认信息");
		mSelectCarView.getDefaultCar(this);
		
		
		mContactView = (EditContactAddressView) findViewById(R.id.contactAddressView1);
		mContactView.getDefaultAddressInfo(this);
		
		mOtherContent = (ViewGroup)findViewById(R.id.other_content);
		
		mDateTimeTextView = (TextView) findViewById(R.id.text_right);
		// Fills the time field with an initial value, so the time check in checkInput only fails
		// if the text is later cleared.
		mDateTimeTextView.setText(Utils.getToDoorCurrentTimeDuration());
	}

	@Override
	public void onClick(View v) {
		Intent intent= null;
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.selectCarView1:
			intent= new Intent(this, MyCarInfoActivity.class);
			intent.putExtra("get_carinfo", true);
			startActivityForResult(intent, RequestCode.REQUEST_CODE_SELECT_CAR);
			break;
		case R.id.visit_time:
			Utils._showDataAndHourDialog(this, mDateTimeTextView,  
					TO_DOOR_START_HOUR, TO_DOOR_END_HOUR);
			break;
		case R.id.visit_home_button_next_step:
			// Only the time is checked here; the time dialog itself does not stop a time earlier
			// than now.
			if(Utils.isPrecededCurrent(mDateTimeTextView.getText())){
				Utils.ShowToast(this, R.string.msg_time_preceded_current, Toast.LENGTH_SHORT);
			}else
				nextStep();
			break;
		case R.id.select_address:
			intent= new Intent(this, AddAddressInfoActivity.class);
			intent.putExtra("only_choose", true);
			startActivityForResult(intent, RequestCode.REQUEST_CODE_SELECT_ADDRESS);
			break;
		}
	}

	protected abstract void nextStep() ;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RequestCode.REQUEST_CODE_SELECT_ADDRESS:	//选择地址
			if(resultCode == RESULT_OK){
				// The picker returns the address under its class name, the same key that
				// getPassedData uses.
				AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra(AddressInfo.class.getName());
				mContactView.setAddressContent(addressInfo);
			}
			break;
			
		case RequestCode.REQUEST_CODE_SELECT_CAR:	//选择车辆
			if(resultCode == Activity.RESULT_OK)
			{
				CarInfo carInfo = (CarInfo)data.getSerializableExtra("carInfo");
				mSelectCarView.setCar(carInfo);
			}
			
			break;

		default:
			break;
		}
	}
	protected Bundle getPassedData(){
		Bundle data = new Bundle();
		
		data.putSerializable(CarInfo.class.getName(), mSelectCarView.getCurrentCarInfo());
		data.putSerializable(AddressInfo.class.getName(), mContactView.getCurrentAddressInfo());
		data.putString("contact", mContactView.getContact());
		// Only the phone number is encrypted with DESedeCoder; the contact name is stored as plain
		// text.
		data.putString("phone", DESedeCoder.encrypt(mContactView.getContactMobile()));
		
		
		data.putString("arrival_time", (String)mDateTimeTextView.getText());
		return data;
	}
	
	protected boolean checkInput()
	{
		// The checks run in order and a toast is shown only for the first failure. True is
		// returned only when a car, an address, a contact name, a phone and a time are all present
		// and the phone is exactly 11 digits: "12345678901" passes, a 10-digit or space-padded
		// value does not.
		if(mSelectCarView.getCurrentCarInfo() == null)
		{
			Utils.ShowToast(this, "请选择车辆", Toast.LENGTH_SHORT);
		}else if(mContactView.getCurrentAddressInfo() == null)
		{
			Utils.ShowToast(this, "请选择地址", Toast.LENGTH_SHORT);
		}else if(mContactView.getContact() == null || mContactView.getContact().isEmpty())
		{
			Utils.ShowToast(this, "请填写联系人信息", Toast.LENGTH_SHORT);
		}else if(mContactView.getContactMobile() == null || mContactView.getContactMobile().isEmpty())
		{
			Utils.ShowToast(this, "请填写联系人电话", Toast.LENGTH_SHORT);
		}else if( mDateTimeTextView.getText() == null || mDateTimeTextView.getText().length() == 0)
		{
			Utils.ShowToast(this, "请选择上门时间", Toast.LENGTH_SHORT);
		}else{
			
			if(!Pattern.matches("^\\d{11}$", mContactView.getContactMobile()))
			{
				Utils.ShowToast(this, "手机号位数错误", Toast.LENGTH_SHORT);
			}else 
				return true;
			
		}
		return false;
	}

	@Override
	public void onGetDefaultAddress(AddressInfo defaultAddressInfo) {
		// Marked as received even when the argument is null.
		gotDefaultAddress = true;
		getDefaultAddressFinished = true;
		cancelProgressDialog();
		
	}

	@Override
	public void onGotDefaultCarFinished(CarInfo carInfo) {
		
		gotDefaultCar = true;
		getDefaultCarFinished = true;
		cancelProgressDialog();
	}

	protected void cancelProgressDialog() {
		// Whichever of the two callbacks runs first leaves the dialog open; the second one closes
		// it.
		if(getDefaultAddressFinished && getDefaultCarFinished)
		{
			Utils.cancelProgressDialog();
		}
	}
}
