/*
 * Collects what is needed to start buying car insurance: driving city, owner name, and a plate
 * made of a province short name plus six characters, or no plate when the new-car box is checked.
 * On creation it registers a receiver that closes the page when an order-created broadcast
 * arrives, looks up the views, asks the server for the platform code and terminal id, and wires
 * the listeners. Picking a city goes through SideChooseCityActivity, whose result sets the city
 * text and the province prefix. Next validates the fields, fills one InsuranceInfo and hands it to
 * CarInsuranceDirectSellingActivity, while the custom province KeyView closes whenever another
 * field, key or touch takes over.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.OrderByInfo;
import com.prirotra.ycm.common.webapi.AreaLayer.Response;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.data.InsuranceInfo;
import com.prirotra.ycm.view.KeyView;
import com.prirotra.ycm.view.KeyView.OnKeyBoardItemClickListener;
import com.prirotra.ycm.view.NavigationBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//准备购买保险的流程填写页
public class CarInsuranceDirectSellingFirstActivity extends Activity  implements OnClickListener {
	/**
	 * Intent extra key under which the filled InsuranceInfo is passed to the next page.
	 */
	public final static String INSURANCE = "insurance";
	
	private NavigationBarView navigationBarView;
	private EditText name;//车主姓名
	private EditText carnum;//车牌号
	private RelativeLayout city;//选择行驶城市
	private Button button;//确认
	private TextView citytv;//所在城市显示
	private Button provinceButton;//省份简称全局
	private CheckBox isNewCar;//新车标准
	/**
	 * Marker beside the plate field, visible while a plate is required and hidden when the new-car
	 * box is checked.
	 */
	private ImageView starImageView;
	
	/**
	 * Custom keyboard for picking the plate's province short name; a pick is written to
	 * provinceButton.
	 */
	private KeyView keyView;
	
	//获取城市/车牌简称数据根据城市/车牌等简称 
	private List<AreaInfo> areaInfoList=new ArrayList<AreaInfo>();
	//请求省份/城市/地区的代码
	private AreaInfo areaInfo;
	/**
	 * Created in initView, which runs before getSign, so the async reply always has an object to
	 * write the platform fields into; the same object is refilled on every Next tap.
	 */
	private InsuranceInfo insurance;//准备购买的保险
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_insurance_direct_selling_first);
		
		// The filter has only the order-created action, so a later step can close this page by
		// sending that broadcast; onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prirotra.ycm.insurance.order.create");
		registerReceiver(receiver, filter);
		
		// initView must run first, because getSign writes into the InsuranceInfo it creates and
		// setListener uses the views it looks up.
		initView();		
		getSign();
		setListener();
	}
	
	//获取并存储平台代码
	private void getSign(){
		Utils.showProgressDialog(this, "正在获取平台代码");
		// Of this reply only terminal_uuid and platformCode are read, and only when isSuccess is
		// true; otherwise a message is shown and the two fields stay as they were.
		AreaLayer areaInfoList = new AreaLayer(0,"1");
		areaInfoList.asyncRequest(this, new IRestApiListener<AreaLayer.Response>(){
			@Override
			public void onSuccess(int statusCode, Response response) {
				Utils.cancelProgressDialog();
				if (response.isSuccess() == true) {
					insurance.terminal_uuid = response.getResult().terminal_uuid;
					insurance.platformCode = response.getResult().platformCode;
				}else{
					Utils.showWebApiMessage(CarInsuranceDirectSellingFirstActivity.this, response, "获取平台代码失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, Response response) {
				Utils.cancelProgressDialog();
				Utils.showWebApiMessage(CarInsuranceDirectSellingFirstActivity.this, response, "获取平台代码失败");
			}
		});
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prirotra.ycm.insurance.order.create")) {
				finish();
			}
		}
	};
	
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
	
	//给控件设置监听
	private void setListener(){
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getLargeEditBtn().setOnClickListener(this);
		city.setOnClickListener(this);
		button.setOnClickListener(this);
		provinceButton.setOnClickListener(this);
		
		// Toggling new car closes the province keyboard, hides or shows the plate marker, then
		// checkInsuranceRules clears and disables or re-enables the plate input.
		isNewCar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				keyView.setVisibility(View.GONE);
				if (isChecked) {
					starImageView.setVisibility( View.GONE );
				}else{
					starImageView.setVisibility( View.VISIBLE );
				}
				checkInsuranceRules();
			}
		});
		/**失去焦点的时候，将输入的数据转换成大写*/
		carnum.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				}else{
					// Upper-cases the plate body when focus leaves, so "a12345" becomes "A12345".
					carnum.setText( carnum.getText().toString().toUpperCase() );
				}
				
			}
		});
	}
	//启动activity方法
	public static void startActivity(Context context){
		// Starts the page without a "province" extra, so initView falls back to the default short
		// name.
		Intent intent = new Intent(context, CarInsuranceDirectSellingFirstActivity.class);
		context.startActivity(intent);
	}
	//初始化控件
	private void initView(){
		navigationBarView = (NavigationBarView)findViewById(R.id.insurance_NavigationBarView_first);
		city = (RelativeLayout)findViewById(R.id.rl_car_insurance_city_title_first);
		citytv = (TextView)findViewById(R.id.tv_car_insurance_city_first);
		name = (EditText)findViewById(R.id.et_car_insurance_name_first);
		carnum = (EditText)findViewById(R.id.et_car_insurance_carnum_first);
		isNewCar = (CheckBox)findViewById(R.id.car_insurance_check_first);
		button = (Button)findViewById(R.id.btn_car_insurance_first);
		provinceButton = (Button)findViewById(R.id.btn_insurance_carnum_first);
		starImageView = (ImageView)findViewById(R.id.imageView_insurance_carnum_first);
		keyView = (KeyView)findViewById(R.id.keyview_car_insurance_first);
		// Picking a province sets the button text and closes the keyboard; the keyboard's own
		// button only closes it.
		keyView.setOnKeyBoardItemClickListener(new OnKeyBoardItemClickListener() {
			@Override
			public void OnKeyBoardItemClick(String province) {
				provinceButton.setText(province);
				keyView.setVisibility(View.GONE);
			}
			@Override
			public void OnButtonClick() {
				if (keyView.isShown()) {
				keyView.setVisibility(View.GONE);
				}
			}
		});
		// Caps the plate body at six characters, the exact length Next requires; the province
		// prefix comes from provinceButton, not from this field.
		carnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		// The prefix comes from the "province" extra; when it is missing or reading it throws, "鲁"
		// is used.
		try {
			String code = getIntent().getStringExtra("province");
			if (code == null) {
				provinceButton.setText("鲁");
			}else{
				provinceButton.setText(code);
			}
		} catch (Exception e) {
			provinceButton.setText("鲁");
		}
		// Shows the large nav button, whose click in onClick opens the home-visit insurance page.
		navigationBarView.getLargeEditBtn().setVisibility( View.VISIBLE );
		navigationBarView.setLargeEditText("上门保险");
		insurance = new InsuranceInfo();
		// Tapping or focusing the name or plate field closes the province keyboard so it does not
		// cover the input.
		carnum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		name.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isReturn;
		// While the province keyboard is open, any key release only closes it and consumes the
		// event, so Back closes the keyboard before the page.
		if (keyView.getVisibility() == View.VISIBLE) {
			keyView.setVisibility(View.GONE);
			isReturn = true;
		}else{
			isReturn = super.onKeyUp(keyCode, event);
		}
		return isReturn;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isUp;
		// A touch that no child view consumed closes an open keyboard first and is consumed.
		if (keyView.getVisibility()==View.VISIBLE) {
			keyView.setVisibility(View.GONE);
			isUp = true;
		}else {
			isUp = super.onTouchEvent(event);
		}
		return isUp;
	}
	
	//监听获取点击事件
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		//省份键盘的显示与隐藏
		if (v.getId() == R.id.btn_insurance_carnum_first) {
			// The province button toggles the keyboard; before showing it, the soft keyboard is
			// hidden through the focused view's window token.
			if (keyView.isShown()) {
				keyView.setVisibility(View.GONE);
			}else{
				InputMethodManager imm = 
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentFocus = getCurrentFocus();
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				keyView.setVisibility(View.VISIBLE);
			}
		}else{
			// Any other click closes the province keyboard before the switch handles it.
			keyView.setVisibility(View.GONE);
		}
		//输入时将小写改为大写
		carnum.setText( carnum.getText().toString().toUpperCase() );
		//监听获取点击事件
		switch (v.getId()) {
		//左边按钮(返回)
		case R.id.left_layout:
			finish();
			break;
		//行驶城市
		case R.id.rl_car_insurance_city_title_first:
			Intent intent;
			// Sends the current selection list to the city picker with sign 1; the reply comes
			// back in onActivityResult under request code 1.
			intent = new Intent(this, SideChooseCityActivity.class);
			// 将城市数据传送到下一个activity
			intent.putExtra("city_list", (Serializable) areaInfoList);
			intent.putExtra("sign", 1);
			startActivityForResult(intent, 1);
			break;
		//下一步
		case R.id.btn_car_insurance_first:
			// Checks run in order and stop at the first failure with a toast: city set, name
			// present, name at least 2 characters, plate present and exactly 6 characters unless
			// new car, then name all Chinese.
			if (citytv.getText()==null || citytv.getText().toString().trim().equals("")) {
				Utils.ShowToast(this, "行驶城市不能为空", Toast.LENGTH_SHORT);
				break;
			}
			if (name.getText() ==null || name.getText().toString().trim().equals("") ) {
				Utils.ShowToast(this, "车主姓名不能为空", Toast.LENGTH_SHORT);
				break;
			}
			if (name.getText()!=null &&  name.getText().toString().trim().length()<2 ) {
				Utils.ShowToast(this, "车主姓名不能小于2个字符", Toast.LENGTH_SHORT);
				break;
			}
			if ( !isNewCar.isChecked() && (carnum.getText()==null  || carnum.getText().toString().trim().equals(""))) {
				Utils.ShowToast(this, "车牌号不能为空", Toast.LENGTH_SHORT);
				break;
			}
			if ( !isNewCar.isChecked() && carnum.getText()!= null && (carnum.getText().toString().trim().length()!=6 )) {
				Utils.ShowToast(this, "车牌号位数不对", Toast.LENGTH_SHORT);
				break;
			}
			if (name.getText() !=null && !Utils.checkNameChese(name.getText().toString().trim())) {
				Utils.ShowToast(this, "车主姓名需为汉字", Toast.LENGTH_SHORT);
				break;
			}
			// Copies the form into insurance; for example prefix "鲁" and body "A12345" give plate
			// "鲁A12345", while a new car stores a null plate.
			insurance.isNewCar = isNewCar.isChecked();
			insurance.areaInfo = areaInfo;
			insurance.owner_name = name.getText().toString().trim();
			insurance.drive_city = citytv.getText().toString().trim();
			if ( !isNewCar.isChecked() ) {
				insurance.license_plate = provinceButton.getText().toString()+carnum.getText().toString().trim();
			}else{
				insurance.license_plate = null;
			}
			//进入第二页
			Intent intent2 = new Intent(this, CarInsuranceDirectSellingActivity.class);
			intent2.putExtra(INSURANCE, insurance);
			startActivity(intent2);
			break;
		//上门保险按钮
		case R.id.nav_edit_btn_large:
			// Opens the home-visit page with FLAG_ACTIVITY_CLEAR_TOP, naming MainActivity as the
			// activity to return to.
			startActivity(new Intent(this, 
					ServiceHomeInsuranceActvity.class)
					.putExtra(
							"com.prirotra.ycm.activities.ServiceHomeInsuranceOrderCreatedActivity", 
							MainActivity.class)
					.putExtra("activity_name_to_return", MainActivity.class.getName())
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			break;
		}
	}
	/**根据选择的地区，得到该地区所在的省份和城市*/
	private String getProvinceAndCity(AreaInfo selectedAreaInfo){
		// Walks the cached insurance area list for a city with the selected name. Groups whose
		// level is not "1" nest provinces holding cities and give "province city", such as "山东
		// 济南"; level "1" groups hold cities directly and give the city name alone. The first match
		// wins, and "" is returned when nothing matches.
		List<OrderByInfo> list = LoadData.getParams().insurance_area.list;
		for (OrderByInfo areaInfo : list) {
			if (!"1".equals(areaInfo.level)) {
				for (AreaInfo provinceInfo : areaInfo.areaList) {
					for (AreaInfo cityInfo : provinceInfo.areaList) {
						if (selectedAreaInfo.areaName.equals(cityInfo.areaName)) {
							return provinceInfo.areaName +" "+cityInfo.areaName;
						}
					}
				}
			}else{
				for (AreaInfo cityInfo : areaInfo.areaList) {
					if (selectedAreaInfo.areaName.equals(cityInfo.areaName)) {
						return cityInfo.areaName;
					}
				}
			}
		}
		return "";
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Request 1 is the city picker: the first entry of its list becomes areaInfo and sets the
		// city text and province prefix, while an empty list clears the city and resets the prefix
		// to "鲁".
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				//转换成AreaInfo类型的list
				areaInfoList = (List<AreaInfo>) data.getSerializableExtra("valueBackObject");
				//装车牌简称数据的集合
				if (areaInfoList.size()!=0) {
					areaInfo = areaInfoList.get(0);
					citytv.setText( getProvinceAndCity(areaInfo) );
					provinceButton.setText(areaInfo.shortName);
					// Re-applied so a new-car check made earlier keeps the plate input cleared and
					// disabled.
					checkInsuranceRules();
				}else {
					citytv.setText( "" );
					provinceButton.setText("鲁");
					checkInsuranceRules();
				}
			}

		} else if (requestCode == 200 && resultCode == RESULT_OK){
			//二级页面返回来的车牌简称
			String str= data.getStringExtra("province");
			//设置简称显示
			provinceButton.setText( str );
		}
		// Other request codes fall through to the default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//复选框根据选中与否，改变车牌号输入框和省份按钮是否可用
	private void checkInsuranceRules(){
		// When new car is checked, the plate text is cleared and the input disabled, so Next skips
		// the plate checks; unchecking re-enables both controls but leaves the field empty.
		if (isNewCar.isChecked()) {
			carnum.setText(""); 
			carnum.setEnabled( false );
			provinceButton.setClickable( false );
		} else {
			carnum.setEnabled( true );
			provinceButton.setClickable( true );
		}
	}
}
