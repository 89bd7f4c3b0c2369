/*
 * Lets the user add a new vehicle record, or edit or delete an existing one; the "sign" intent
 * extra ("add" or "edit") picks the mode. initView binds the views and, in edit mode, fills them
 * from the serialized CarInfo passed under "editinfo". onClick checks the form and hands off to
 * addInfo, editInfo or deleteInfo. Each of those sends an async request and, on success, updates
 * the shared list from LoadData.getCarList(), sets a RESULT_OK intent and finishes. Model and city
 * choices come back through onActivityResult and change type_id, carName, car_model_url, cityName,
 * city_id and cityIDsList, which the save path reads later. A custom KeyView sets the first plate
 * character on provinceButton, and most other interactions hide it.
 */
package com.prirotra.ycm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.CarChange;
import com.prirotra.ycm.common.webapi.CarDelete;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.KeyView;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SwitchView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A single onClick handles every view registered with "this" by comparing view ids, so a newly
 * clickable view needs both a setOnClickListener call and a branch there.
 */
public class MyAddEditCarInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * 控件定义
	 * */
	private NavigationBarView navigationBarView;
	private TextView addInfoTextView, cartype, yearcheck,city;
	private EditText mingcheng, carnum, chejianum, peoplename, fadongji, tel;
	private RelativeLayout carTypeRelativeLayout, checkRelativeLayout,cityRelativeLayout,mark,mark2,mark3,btneditcarinfo;
	private Button provinceButton,editInfoButton;
	private SwitchView switchView;
	private KeyView keyView;

	/** 
	 * 自定义变量
	 * */
	private long type_id;
	//type_id为车辆型号的id,控件cartype显示的是车型名称
	private boolean isDefault = false, isGetCarId = false;
	/**
	 * Display names are kept apart from the TextViews so that editInfo can copy them into the
	 * cached CarInfo; both start empty and change only through edit-mode setup or
	 * onActivityResult.
	 */
	private String cityName = "",carName = "";
	//carInfo得到由切换页面传递过来的bundle对象，内置有CarInfo对象
	private CarList.CarInfoResult.CarInfo carInfo;
	//car_model_url为车辆logo图片的地址
	private String car_model_url;
	
	/**
	 * 列表集合,其中areaInfoList为城市地区集合，用于在点击控件时传到下个页面
	 *              cityIDsList存储所选城市的id
	 *              city_id为城市id拼接后的字符串
	 */
	
	private List<AreaLayer.AreaLayerResult.AreaInfo> areaInfoList = new ArrayList<AreaLayer.AreaLayerResult.AreaInfo>();
	/**
	 * The same list object is assigned into the cached CarInfo by editInfo, so the cached entry
	 * and this activity then share it.
	 */
	private List<Long>cityIDsList = new ArrayList<Long>();
	/**
	 * Comma-joined ids of the chosen cities. It stays null until initCarInfo or a city result sets
	 * it, and the save checks require it to be non-empty, so in add mode a city must be picked
	 * before saving.
	 */
	private String city_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_addedit_carinfo);
		initView();
	}

	/**
	 * 初始化View控件
	 * */
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		mark = (RelativeLayout) findViewById(R.id.markWenhao);
		mark2 = (RelativeLayout) findViewById(R.id.markWenhao_);
		mark3 = (RelativeLayout) findViewById(R.id.fadongjihao);
		navigationBarView = (NavigationBarView) findViewById(R.id.addeditcarinfo_NavigationBarView);
		addInfoTextView = (TextView) findViewById(R.id.tv_addcarinfo);
		cartype = (TextView) findViewById(R.id.tv_addeditcarinfo_cartype);
		yearcheck = (TextView) findViewById(R.id.tv_addeditcarinfo_yearcheck);
		city = (TextView) findViewById(R.id.tv_addeditcarinfo_city);
		mingcheng = (EditText) findViewById(R.id.et_addeditcarinfo_mingcheng);
		carnum = (EditText) findViewById(R.id.et_addeditcarinfo_carnum);
		chejianum = (EditText) findViewById(R.id.et_addeditcarinfo_carjianum);
		peoplename = (EditText) findViewById(R.id.et_addeditcarinfo_peoplename);
		fadongji = (EditText) findViewById(R.id.et_addeditcarinfo_fadongjinum);
		tel = (EditText) findViewById(R.id.et_addeditcarinfo_tel);
		carTypeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_addeditcarinfo_cartype);
		checkRelativeLayout = (RelativeLayout) findViewById(R.id.rl_addeditcarinfo_yearcheck);
		cityRelativeLayout = (RelativeLayout) findViewById(R.id.rl_addeditcarinfo_city);
		editInfoButton = (Button) findViewById(R.id.btn_editcarinfo);
		provinceButton = (Button) findViewById(R.id.btn_addeditcarinfo_carnum);
		btneditcarinfo = (RelativeLayout) findViewById(R.id.rl_btn_editcarinfo);
		switchView = (SwitchView) findViewById(R.id.defaultcar_Setting);
		keyView = (KeyView) findViewById(R.id.keyview_editcarinfo);
		// Picking an item puts its text on provinceButton and closes the keyboard; the keyboard's
		// own button only closes it.
		keyView.setOnKeyBoardItemClickListener(new KeyView.OnKeyBoardItemClickListener() {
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

		// These caps match the exact-length checks in onClick: six characters after the province
		// character, and a 17-character value for chejianum.
		carnum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
		chejianum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17)});
		// Every edit-mode setup step sits in one try block, so any exception, such as a missing
		// extra or a short number, skips the remaining field fills and lands in the catch.
		try {
			String addOrEdit = getIntent().getStringExtra("sign");
			if ("add".equals(addOrEdit)) {
				navigationBarView.setTitle("添加车辆信息");
			} else if ("edit".equals(addOrEdit)) {
				navigationBarView.setTitle("编辑车辆信息");
				addInfoTextView.setVisibility(View.VISIBLE);
				addInfoTextView.setVisibility(View.GONE);
				btneditcarinfo.setVisibility(View.VISIBLE);
				areaInfoList = new ArrayList<AreaLayer.AreaLayerResult.AreaInfo>();
				// carInfo is assigned only in edit mode; in add mode it stays null, and later uses
				// depend on that.
				carInfo = (CarList.CarInfoResult.CarInfo)getIntent().getSerializableExtra("editinfo");
				// Builds areaInfoList (freshly created just above) and city_id from the stored
				// ids, so the city selector and the save path start from the saved choice.
				initCarInfo();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time = sdf.format(carInfo.car_registerdate);
				mingcheng.setText(carInfo.car_name);
				// Drops the first character, which goes on provinceButton below, and keeps the
				// next six; for a 7-character "X123456" the field gets "123456". A shorter number
				// throws into the catch.
				carnum.setText(carInfo.car_number.substring(1, 7));
				city.setText(carInfo.city_name);
				cityName = carInfo.city_name;
				cartype.setText(carInfo.model_name);
				carName = carInfo.model_name;
				yearcheck.setText(time);
				chejianum.setText(carInfo.car_frameno);
				peoplename.setText(carInfo.car_ownername);
				fadongji.setText(carInfo.engine_number);
				// The phone is stored encoded, so it is decrypted for display and encrypted again
				// on save.
				tel.setText(DESedeCoder.decrypt(carInfo.car_ownerphone));
				isDefault = carInfo.car_default;
				switchView.setChecked(isDefault);
			}
		} catch (Exception e) {
			navigationBarView.setTitle("null");
		}
		// Takes the first character of the stored number as the province. In add mode carInfo is
		// null, so this throws and the catch sets the fixed default text.
		try {
			String name = carInfo.car_number.subSequence(0, 1).toString();
			if (name == null) {
				provinceButton.setText("鲁");
			} else {
				provinceButton.setText(name);
			}
		} catch (Exception e) {
			provinceButton.setText("鲁");
		}
		// The navigation bar's edit button serves as the save action; its clicks reach the
		// nav_edit_btn branch of onClick.
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		navigationBarView.setEditText("保存");
		editInfoButton.setOnClickListener(this);
		provinceButton.setOnClickListener(this);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		navigationBarView.getEditBtn().setOnClickListener(this);
		carTypeRelativeLayout.setOnClickListener(this);
		checkRelativeLayout.setOnClickListener(this);
		cityRelativeLayout.setOnClickListener(this);
		mark.setOnClickListener(this);
		mark2.setOnClickListener(this);
		mark3.setOnClickListener(this);
		// The switch only records its state; isDefault is read when the save is sent.
		switchView.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {
			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				isDefault = checkState;
			}
		});
		// Losing focus upper-cases the text with the default locale; gaining focus hides KeyView
		// so the two keyboards never show together.
		carnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				} else {
					// 此处为失去焦点时的处理内容
					carnum.setText(carnum.getText().toString().toUpperCase());
				}
			}
		});
		chejianum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				} else {
					// 此处为失去焦点时的处理内容
					chejianum.setText(chejianum.getText().toString().toUpperCase());
				}
			}
		});
		fadongji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Unlike the other two fields, this one upper-cases with Locale.US.
					fadongji.setText(fadongji.getText().toString().toUpperCase(Locale.US));
				} else {
					keyView.setVisibility(View.GONE);
				}
			}
		});

		// Click listeners repeat the hiding done on focus gain, because tapping a field that
		// already has focus does not fire a focus change.
		fadongji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		chejianum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		carnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		mingcheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		mingcheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				} 
			}
		});
		peoplename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		peoplename.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				}
			}
		});

		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyView.setVisibility(View.GONE);
			}
		});
		tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyView.setVisibility(View.GONE);
				} 
			}
		});

	}
	
	
	/**
	 * While KeyView is visible, any key release only hides it and consumes the event; a Back
	 * release, for example, closes the keyboard instead of reaching the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyView.getVisibility() == View.VISIBLE) {
			keyView.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Touches that no child view consumes reach here; the first one closes a visible KeyView and
	 * is swallowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keyView.getVisibility() == View.VISIBLE) {
			keyView.setVisibility(View.GONE);
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 初始化即将编辑的车辆信息
	 */
	private void initCarInfo(){
		// Returns early without setting city_id when carInfo or its city_ids is null; the logo url
		// is still copied in the second case.
		if (carInfo == null )
			return;
		car_model_url = carInfo.logo_url;
		if (carInfo.city_ids == null)
			return;
		cityIDsList.clear();
		cityIDsList.addAll(carInfo.city_ids);
		// Names are split on single spaces and paired with ids by index. If there are fewer names
		// than ids, the id's text stands in as the name: ids [11,12] with city_name "A" give the
		// entries "A"/11 and "12"/12, and city_id becomes "11,12".
		String[] city_names = carInfo.city_name.split(" ");
		StringBuffer cityIDBuffer = new StringBuffer();
		for (int i = 0; i < carInfo.city_ids.size(); i++) {
			if (i > 0) {
				cityIDBuffer.append(",");
			}
			cityIDBuffer.append(carInfo.city_ids.get(i));
			AreaLayer.AreaLayerResult.AreaInfo areaInfo = new AreaLayer.AreaLayerResult.AreaInfo();
			if (i < city_names.length) {
				areaInfo.areaName = city_names[i];
			}
			else{
				areaInfo.areaName = carInfo.city_ids.get(i).toString();
			}
			areaInfo.id = carInfo.city_ids.get(i);
			areaInfoList.add(areaInfo);
		}
		city_id = cityIDBuffer == null ? "" : cityIDBuffer
				.toString();
	}

	/**
	 * 开始编辑车辆的活动
	 * @param context 上下文
	 * @param sign    区分编辑活动的标签
	 * @param province 保存省份数据
	 * @param info     编辑车辆对象
	 */
	public static void startActivity(Context context, String sign, String province,CarList.CarInfoResult.CarInfo info) {
		// Builds the intent initView expects: "sign" chooses the mode and the bundle carries the
		// car under "editinfo" for edit mode.
		Intent intent = new Intent(context, MyAddEditCarInfoActivity.class);
		intent.putExtra("sign", sign);
		intent.putExtra("province", province);
		Bundle bundle = new Bundle();
		bundle.putSerializable("editinfo", info);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 添加车辆信息
	 */
	private void addInfo(String car_name, String car_number, String car_frameno,String engine_name, 
			long model_id, Date car_registerdate,String car_ownername, String car_ownerphone, boolean car_default, String city_id) {
		// Shows a progress dialog before the async CarAdd request; both callbacks cancel it first
		// so it never stays on screen after a reply.
		Utils.showProgressDialog(MyAddEditCarInfoActivity.this, "正在添加信息");
		CarAdd carAdd = new CarAdd(car_name, car_number, car_frameno,
				engine_name, model_id, car_registerdate,car_ownername, 
				car_ownerphone, car_default, city_id);
		carAdd.asyncRequest(MyAddEditCarInfoActivity.this,new IRestApiListener<CarAdd.Response>() {
					@Override
					public void onSuccess(int statusCode,final CarAdd.Response response) {
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,response, "添加车辆信息成功");
			
							// When the server marks the new car as default and the cached list has
							// entries, all cached flags are cleared before the result is appended.
							// Otherwise the result goes to LoadData.setCarInfo instead of being
							// appended.
							if(response.getResult().car_default && LoadData.getCarList().size() != 0){
								int sum = LoadData.getCarList().size();
								for (int i = 0; i < sum; i++) {
									LoadData.getCarList().get(i).car_default = false;
								}
								LoadData.getCarList().add(response.getResult());
							}else{
								LoadData.setCarInfo(response.getResult());
							}
							//返回是参数设置，刷新车辆信息
							Intent intent = new Intent();
							// Add reports false under carinfosuccess, while edit and delete report
							// true.
							intent.putExtra("carinfosuccess", false);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,response, "添加车辆信息失败");
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable error, CarAdd.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(
								MyAddEditCarInfoActivity.this, response,"添加车辆信息失败");
					}
				});
	}

	/**
	 * 修改车辆信息
	 */
	private void editInfo(String car_name, long id, String car_number,String car_frameno, String engine_name, 
			long model_id,Date car_registerdate, String car_ownername, String car_ownerphone,	boolean car_default, String city_id) {
		// Sends CarChange with the checked form values; on success the cache is updated locally
		// instead of being reloaded.
		Utils.showProgressDialog(MyAddEditCarInfoActivity.this, "正在修改信息");
		CarChange carChange = new CarChange(car_name, id, car_number, car_frameno,
				engine_name, model_id, car_registerdate, car_ownername,
				car_ownerphone, car_default,city_id);
		carChange.asyncRequest(this,new IRestApiListener<CarChange.Response>() {
					@Override
					public void onSuccess(int statusCode,CarChange.Response response) {
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,
									response, "修改车辆信息成功");
							// The replacement entry is built from the arguments plus activity
							// state (carName, cityName, cityIDsList, car_model_url), not from the
							// response body.
							CarList.CarInfoResult.CarInfo carInfo_ = new CarList.CarInfoResult.CarInfo();
							carInfo_.car_name = car_name;
							carInfo_.id = id;
							carInfo_.car_number = car_number;
							carInfo_.car_frameno = car_frameno;
							carInfo_.engine_number = engine_name;
							carInfo_.model_name = carName;
							carInfo_.city_name = cityName;
							carInfo_.city_ids = cityIDsList;
							carInfo_.model_id = model_id;
							carInfo_.car_registerdate = car_registerdate;
							carInfo_.car_ownername = car_ownername;
							carInfo_.car_ownerphone = car_ownerphone;
							carInfo_.car_default = car_default;
							carInfo_.logo_url = car_model_url;
							try {
								int sum = LoadData.getCarList().size();
								for (int i = 0; i < sum; i++) {
									// Every cached entry with a matching id is replaced; a car made
									// the default clears the flag of the others. Any exception while
									// touching the cached list is ignored, so the result is still sent
									// back.
									if (LoadData.getCarList().get(i).id == id) {
										LoadData.getCarList().set(i, carInfo_);
									} else if (car_default) {
										LoadData.getCarList().get(i).car_default = false;
									}
								}
								
							} catch (Exception e) {
							}
							Intent intent = new Intent();
							//表示车辆信息已修改
							intent.putExtra("carinfosuccess", true);
							// Passes back the caller's carInfo_position extra, or -1 when it was
							// not given, so the caller can locate the edited row.
							intent.putExtra("carInfo_position", getIntent().getIntExtra("carInfo_position", -1));
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,
									response, "修改车辆信息失败");
						}
					
					}
					@Override
					public void onFailure(int statusCode, Throwable error,CarChange.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,
								response, "修改车辆信息失败");
					}
				});
	}
	
	private void deleteInfo(final long id){
		Utils.showProgressDialog(MyAddEditCarInfoActivity.this, "正在删除信息");
		// Removes the car on the server; on success, entries with the same id are removed from the
		// cached list before the result is returned.
		CarDelete carDelete = new CarDelete(id);
		carDelete.asyncRequest(MyAddEditCarInfoActivity.this,
				new IRestApiListener<CarDelete.Response>() {
					@Override
					public void onSuccess(int statusCode,CarDelete.Response response) {
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this, response, "删除车辆信息成功");
							try {
								int sum = LoadData.getCarList().size();
								for (int i = 0; i < sum; i++) {
									if (LoadData.getCarList().get(i).id == id) {
										LoadData.getCarList().remove(i);
									}
								}
							} catch (Exception e) {
							}
							Intent intent = new Intent();
							//delete_carinfo表示删除car_info
							intent.putExtra("carinfosuccess", true);
							// The extra delete flag next to carinfosuccess=true lets the caller
							// tell a delete apart from an edit.
							intent.putExtra("delete_carinfo", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,
									response, "删除车辆信息失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,CarDelete.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(MyAddEditCarInfoActivity.this,response, "删除车辆信息失败");
					}
				});
	}
	
	

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public void onClick(View v) {
		// The province button toggles KeyView. Before showing it, the soft keyboard is hidden
		// using the focused view's window token. Any other clicked view closes KeyView.
		if (v.getId() == R.id.btn_addeditcarinfo_carnum) {
			if (keyView.isShown()) {
				keyView.setVisibility(View.GONE);
			}else {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				keyView.setVisibility(View.VISIBLE);
			}
		} else {
			keyView.setVisibility(View.GONE);
		}
		// The keyboard toggling above runs even on a fast repeat click; only the actions below are
		// skipped.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// Upper-cases all three code fields before any action, so saved values are upper-case even
		// when focus never left a field.
		carnum.setText(carnum.getText().toString().toUpperCase());
		chejianum.setText(chejianum.getText().toString().toUpperCase());
		fadongji.setText(fadongji.getText().toString().toUpperCase());
		if (v.getId() == R.id.rl_addeditcarinfo_cartype) {
			Intent intent = new Intent(MyAddEditCarInfoActivity.this, ChooseCarModelActivity.class);
			// Request code 100 is handled in onActivityResult as the model choice.
			startActivityForResult(intent, 100);
		} else if (v.getId() == R.id.rl_addeditcarinfo_city) {
			Intent intent = new Intent(MyAddEditCarInfoActivity.this, SideChooseCityActivity.class);
			Bundle bundle = new Bundle();
			//传给下一页的城市集合即：areaInfoList
			bundle.putSerializable("city_list", (Serializable) areaInfoList);
			intent.putExtra("sign", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.rl_addeditcarinfo_yearcheck) {
			// The date picked here is written into yearcheck's text, which the save path parses
			// with yyyy-MM-dd.
			Utils.showDataTimeDialog(this,yearcheck);
		} else if (v.getId() == R.id.left_layout) {
			finish();
		} else if (v.getId() == R.id.nav_edit_btn) {
			// The mode is read again from the starting intent on every save, so it never changes
			// during the activity's life.
			String addOrEdit = getIntent().getStringExtra("sign");
			if ("add".equals(addOrEdit)) {
				String name = mingcheng.getText().toString().trim();
				// The full plate is the province text plus the six typed characters, for example
				// one province character + "123456" gives seven characters.
				String num = provinceButton.getText().toString().trim()
						+ carnum.getText().toString().trim();
				String fadong = fadongji.getText().toString().trim();
				String timeStr = yearcheck.getText().toString().trim();
				String frame = chejianum.getText().toString().trim();
				String owner = peoplename.getText().toString().trim();
				String phone = DESedeCoder.encrypt(tel.getText().toString().trim());
				//注册日期
				Date useDate = null;
				// A date that fails to parse is ignored and leaves useDate null; timeStr still
				// passes the non-empty check.
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					useDate = sdf.parse(timeStr);
				} catch (Exception e) {
				}

				// All eight values must be non-empty before any format check runs; otherwise one
				// generic toast appears.
				if (StringUtils.isNotEmpty(name)
						&& StringUtils.isNotEmpty(num)
						&& StringUtils.isNotEmpty(frame)
						&& StringUtils.isNotEmpty(owner)
						&& StringUtils.isNotEmpty(phone)
						&& StringUtils.isNotEmpty(fadong)
						&& StringUtils.isNotEmpty(timeStr)
						&& StringUtils.isNotEmpty(city_id)) {
					// Checks run in order: six plate characters, an engine value of at least four
					// characters, a frame value of exactly 17, and then exactly 11 digits of
					// phone. Only the first failure is shown; "1380013800" (10 digits) fails the
					// last check.
					if (carnum.getText().toString().trim().length() == 6) {
						if (fadong.toString().trim().length() >= 4) {
							if (frame.toString().trim().length()==17) {
								if (!Pattern.matches("^\\d{11}$", tel.getText()
										.toString().trim())) {
									Utils.ShowToast(MyAddEditCarInfoActivity.this,
											"手机号码输入错误，请确认", Toast.LENGTH_SHORT);
								} else {
									// type_id is still 0, the long default, unless a model was
									// returned from the chooser.
									addInfo(name, num, frame, fadong, type_id,
											useDate, owner, phone, isDefault,
											city_id);
								}
							}else {
								Utils.ShowToast(MyAddEditCarInfoActivity.this,
										"车架号需十七位", Toast.LENGTH_SHORT);
							}
						}else {
							Utils.ShowToast(MyAddEditCarInfoActivity.this,
									"发动机号至少四位", Toast.LENGTH_SHORT);
						}
					} else {
						Utils.ShowToast(MyAddEditCarInfoActivity.this, "车牌号信息有误",
								Toast.LENGTH_SHORT);
					}
				} else {
					Utils.ShowToast(MyAddEditCarInfoActivity.this, "请补全信息",
							Toast.LENGTH_SHORT);
				}
			} else if ("edit".equals(addOrEdit)) {
				String name = mingcheng.getText().toString().trim();
				String num = provinceButton.getText().toString().trim()
						+ carnum.getText().toString().trim();
				String fadong = fadongji.getText().toString().trim();
				String timeStr = yearcheck.getText().toString().trim();
				String frame = chejianum.getText().toString().trim();
				String owner = peoplename.getText().toString().trim();
				String phone = DESedeCoder.encrypt(tel.getText().toString().trim());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date useDate = null;
				try {
					// Here a parse failure prints its stack trace and also leaves useDate null.
					useDate = sdf.parse(timeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Uses the newly picked model only if one came back during this session; otherwise
				// it keeps the stored model_id.
				long mId;
				if (isGetCarId) {
					mId = type_id;
				} else {
					mId = carInfo.model_id;
				}
				if (StringUtils.isNotEmpty(name)
						&& StringUtils.isNotEmpty(num)
						&& StringUtils.isNotEmpty(fadong)
						&& StringUtils.isNotEmpty(frame)
						&& StringUtils.isNotEmpty(owner)
						&& StringUtils.isNotEmpty(phone)
						&& StringUtils.isNotEmpty(timeStr)
						&& StringUtils.isNotEmpty(city_id)) {
					if (carnum.getText().toString().trim().length() == 6) {
						if (fadong.toString().trim().length() >= 4) {
							if (frame.toString().trim().length()==17) {
								if (!Pattern.matches("^\\d{11}$", tel.getText()
										.toString().trim())) {
									Utils.ShowToast(MyAddEditCarInfoActivity.this,
											"手机号码输入错误，请确认", Toast.LENGTH_SHORT);
								} else {
									// Sends the stored car id, so the server updates that record
									// and editInfo replaces the cached entry with the same id.
									editInfo(name, carInfo.id, num, frame,fadong, mId, useDate, owner, phone,
													 isDefault, city_id);
								}
							}else {
								Utils.ShowToast(MyAddEditCarInfoActivity.this,
										"车架号需十七位", Toast.LENGTH_SHORT);
							}
						}else {
							Utils.ShowToast(MyAddEditCarInfoActivity.this,
									"发动机号至少四位", Toast.LENGTH_SHORT);
						}
					} else {
						Utils.ShowToast(MyAddEditCarInfoActivity.this, "车牌号信息有误",
								Toast.LENGTH_SHORT);
					}
				} else {
					Utils.ShowToast(MyAddEditCarInfoActivity.this, "请补全信息",
							Toast.LENGTH_SHORT);
				}
			}
		}else if (v.getId() == R.id.btn_editcarinfo) {
			// In add mode carInfo is null, so reading its id throws and the catch shows the
			// failure toast instead of sending a request.
			try {
				deleteInfo(carInfo.id);
			} catch (Exception e) {
				Utils.ShowToast(MyAddEditCarInfoActivity.this, "未取得id，删除失败",Toast.LENGTH_SHORT);
			}
		} else if (v.getId() == R.id.markWenhao) {
			// All three help markers open the same example screen.
			Intent intentP = new Intent(MyAddEditCarInfoActivity.this, PaperExampleActivity.class);
			startActivity(intentP);

		} else if (v.getId() == R.id.markWenhao_) {
			Intent intentP = new Intent(MyAddEditCarInfoActivity.this, PaperExampleActivity.class);
			startActivity(intentP);
		}else if (v.getId() == R.id.fadongjihao) {
			Intent intentP = new Intent(MyAddEditCarInfoActivity.this, PaperExampleActivity.class);
			startActivity(intentP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// City result: replaces areaInfoList and rebuilds the space-joined names, the comma-joined
		// ids and cityIDsList, with separators only between items. Items (A,11) and (B,12) give "A
		// B" and "11,12"; an empty list gives "" for both, which then fails the save check.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				areaInfoList = (List<AreaLayer.AreaLayerResult.AreaInfo>) data.getSerializableExtra("valueBackObject");
				cityIDsList.clear();
				StringBuffer cityNameBuffer = null;
				StringBuffer cityIDsBuffer = null;
				for (AreaLayer.AreaLayerResult.AreaInfo item : areaInfoList) {
					if (cityNameBuffer != null) {
						cityNameBuffer.append(" ");
					} else {
						cityNameBuffer = new StringBuffer();
					}
					cityNameBuffer.append(item.areaName);

					if (cityIDsBuffer != null) {
						cityIDsBuffer.append(",");
					} else {
						cityIDsBuffer = new StringBuffer();
					}
					cityIDsBuffer.append(item.id);
					cityIDsList.add(item.id);
				}
				cityName = cityNameBuffer == null ? "" : cityNameBuffer
						.toString();
				city_id = cityIDsBuffer == null ? "" : cityIDsBuffer.toString();
				city.setText(cityName);
			}
		} else if (requestCode == 100) {
			// Model result: stores the name, the id (0 when the extra is missing) and the logo
			// url, and sets isGetCarId so that edit mode sends this id instead of the stored one.
			if (resultCode == RESULT_OK) {
				String type_name = data.getStringExtra("type");//车辆型号
				carName = type_name;
				isGetCarId = true;
				//id对应的是car_model_id
				type_id = data.getLongExtra("id", 0);
				//换了车型后，要重新获取url
				car_model_url = data.getStringExtra("model_logo_url");
				cartype.setText(type_name);
			}
		} else if (requestCode == 200) {
			// Sets provinceButton from the returned "province" extra, the same field KeyView
			// writes.
			if (resultCode == RESULT_OK) {
				String province = data.getStringExtra("province");
				provinceButton.setText(province);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
