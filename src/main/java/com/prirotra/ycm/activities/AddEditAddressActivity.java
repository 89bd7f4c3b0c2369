/*
 * Lets the user create a saved address, or edit or delete an existing one, choosing between these
 * by the "sign" intent extra. In edit mode initView fills the form from the "address" extra, and a
 * single listener routes clicks from the bar buttons, the area row and the delete button. Saving
 * checks the five fields and then sends an AddressAdd or AddressChange request, while deleting
 * sends AddressDelete; each request shows a progress dialog and closes the page on a successful
 * response. The area comes back from ChooseAreaActivity through onActivityResult, which stores it
 * in addAreaInfo and, when editing, also writes its id into addressInfo.area_id.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.AddressAdd;
import com.prirotra.ycm.common.webapi.AddressChange;
import com.prirotra.ycm.common.webapi.AddressDelete;
import com.prirotra.ycm.common.webapi.AddressList;
import com.prirotra.ycm.common.webapi.AreaLayer;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.SwitchView;

import java.util.regex.Pattern;

/** 
 * 新增/编辑常用地址的页面
 */
public class AddEditAddressActivity extends Activity {
	private NavigationBarView navigationBarView;
	private EditText nameText;
	private EditText telphoneText;
	private TextView areaText;
	private EditText postText;
	private EditText addressText;
	private SwitchView switchView;
	private RelativeLayout placeLayout;
	private Button deleteButton;
	private boolean isEditMode; // 判断是 true-编辑 or false-新增
	/**
	 * Record being edited, read from the "address" extra; the change and delete requests take
	 * their ids from it, so those paths rely on the extra having been supplied.
	 */
	private AddressList.AddressListInfoResult.AddressInfo addressInfo;
	/**
	 * Area picked in ChooseAreaActivity and set only by onActivityResult; its id is what a new
	 * address sends as its area.
	 */
	private AreaLayer.AreaLayerResult.AreaInfo  addAreaInfo;

	/**
	 * 页面点击事件
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked id is compared with the bar buttons' ids first and then with layout ids,
			// so one listener serves all four views registered in setListener.
			int viewID = v.getId();
			if (viewID == navigationBarView.getLeftBtn().getId()) {
				AddEditAddressActivity.this.finish();
			} else if (viewID == navigationBarView.getEditBtn().getId()) {
				saveData();
			} else if (viewID == R.id.add_edit_address_delete_bt) {
				deleteData();
			} else if (viewID == R.id.add_edit_address_place) {
				Intent intent = new Intent(AddEditAddressActivity.this,
						ChooseAreaActivity.class); // 跳转到地区选择界面
				startActivityForResult(intent, 1); // 数字用于标识onActivityResult事件
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_address);
		initView(); // 页面加载
		setListener(); // 按钮监听事件
	}

	/**
	 * 页面加载 1、新增时按钮不显示；2、编辑时按钮显示
	 */
	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.add_edit_address_NavigationBarView);
		navigationBarView.getEditBtn().setVisibility(View.VISIBLE); // 显示“保存”按钮
		navigationBarView.setEditText("保存");
		nameText = (EditText) findViewById(R.id.add_edit_address_name_detail_et);
		telphoneText = (EditText) findViewById(R.id.add_edit_address_telphone_detail_et);
		addressText = (EditText) findViewById(R.id.add_edit_address_address_detail_et);
		postText = (EditText) findViewById(R.id.add_edit_address_post_detail_et);
		areaText = (TextView) findViewById(R.id.add_edit_address_place_detail_tv);
		switchView = (SwitchView) findViewById(R.id.add_edit_address_switch);
		placeLayout = (RelativeLayout) findViewById(R.id.add_edit_address_place);
		deleteButton = (Button) findViewById(R.id.add_edit_address_delete_bt);

		// equals is called on the literal, so a missing "sign" extra gives add mode instead of a
		// NullPointerException.
		isEditMode = "edit".equals(getIntent().getStringExtra("sign"));
		addressInfo = (AddressList.AddressListInfoResult.AddressInfo) getIntent().getSerializableExtra("address");

		// 判断是 true-编辑 or false-新增
		if (!isEditMode) {
			navigationBarView.setTitle("新增常用地址");
		} else {
			navigationBarView.setTitle("编辑常用地址");
			deleteButton.setVisibility(View.VISIBLE);
			addressInfo = (AddressList.AddressListInfoResult.AddressInfo) getIntent().getSerializableExtra(
					"address");

			nameText.setText(addressInfo.trueName);
			// The stored telephone goes through DESedeCoder.decrypt for display, and saveData
			// passes it through DESedeCoder.encrypt before sending.
			telphoneText.setText(DESedeCoder.decrypt(addressInfo.telephone));
			areaText.setText(addressInfo.area_name);
			postText.setText(addressInfo.zip);
			addressText.setText(addressInfo.area_info);
			switchView.setChecked(addressInfo.addr_default);
		}
	}

	/**
	 * 设置按钮事件
	 */
	private void setListener() {
		navigationBarView.getLeftBtn().setOnClickListener(viewOnClickListener);
		navigationBarView.getEditBtn().setOnClickListener(viewOnClickListener);
		placeLayout.setOnClickListener(viewOnClickListener);
		deleteButton.setOnClickListener(viewOnClickListener);
	}

	/**
	 * 保存页面数据 判断必填项是否为空:1、有空返回提示；2、非空再进行编辑地址接口
	 */
	private void saveData() {
		// This guard runs before any validation, so a click it rejects shows no toast and sends
		// nothing.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		String nameTextStr = nameText.getText().toString().trim();
		String telphoneTextStr = telphoneText.getText().toString().trim();
		String addressTextStr = addressText.getText().toString().trim();
		String postTextStr = postText.getText().toString().trim();
		String areaTextStr = areaText.getText().toString().trim();
		// All five values are trimmed first, so a field holding only spaces counts as empty and
		// gives the required-field toast.
		if (StringUtils.isNotEmpty(nameTextStr)
				&& StringUtils.isNotEmpty(telphoneTextStr)
				&& StringUtils.isNotEmpty(addressTextStr)
				&& StringUtils.isNotEmpty(postTextStr)
				&& StringUtils.isNotEmpty(areaTextStr)) {
			// The checks are nested, so only the first failing rule is reported: the phone must be
			// exactly 11 digits (a 10-digit entry such as 1234567890 fails here), and then the
			// postcode must be exactly 6 digits.
			if (Pattern.matches("^\\d{11}$", telphoneTextStr)) {
				if (Pattern.matches("^\\d{6}$", postTextStr)) {
					if (!isEditMode) { // 判断 “新增” or “编辑”
						// A new address takes its area id from addAreaInfo, which exists only
						// after the user has picked an area through onActivityResult.
						final AddressAdd addressAdd = new AddressAdd(nameText
								.getText().toString().trim(),
								DESedeCoder.encrypt(telphoneText.getText()
										.toString().trim()), addAreaInfo.id,
								addressText.getText().toString().trim(),
								postText.getText().toString().trim(),
								switchView.isChecked());
						Utils.showProgressDialog(AddEditAddressActivity.this,
								"数据保存中，请稍等...");
						addressAdd.asyncRequest(
								this,
								new IRestApiListener<AddressAdd.Response>() {
									@Override
									public void onSuccess(int statusCode,
											AddressAdd.Response response) {
										// Both callbacks close the dialog and re-enable the save
										// button before anything else; on success the page closes,
										// and a rejected response shows its message in a toast.
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);
										if (response.isSuccess()) {
											AddEditAddressActivity.this
													.finish();
										} else {
											Utils.ShowToast(
													AddEditAddressActivity.this,
													response.getMsg(), Toast.LENGTH_SHORT);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Throwable throwable, AddressAdd.Response response) {
										Utils.cancelProgressDialog();
										navigationBarView.getEditBtn()
												.setClickable(true);
										Utils.showWebApiMessage(
												AddEditAddressActivity.this,
												response, "保存信息失败");
									}
								});
					} else {
						// An edit sends the existing record id together with addressInfo.area_id,
						// which keeps its stored value unless onActivityResult replaced it after a
						// new area was picked.
						AddressChange addressChange = new AddressChange(
								addressInfo.id,
								nameText.getText().toString().trim(),
								DESedeCoder.encrypt(telphoneText.getText()
										.toString().trim()),
								addressInfo.area_id, addressText.getText()
										.toString().trim(), postText.getText()
										.toString().trim(), switchView
										.isChecked());
						Utils.showProgressDialog(AddEditAddressActivity.this,
								"数据保存中，请稍等...");
						addressChange
								.asyncRequest(
										AddEditAddressActivity.this,
										new IRestApiListener<AddressChange.Response>() {
											@Override
											public void onSuccess(
													int statusCode,
													AddressChange.Response response) {
												Utils.cancelProgressDialog();
												navigationBarView.getEditBtn()
														.setClickable(true);
												if (response.isSuccess()) {
													AddEditAddressActivity.this
															.finish();
												} else {
													// A rejected change goes through showWebApiMessage
													// with a fallback text, while the add path shows
													// response.getMsg() directly.
													Utils.showWebApiMessage(
															AddEditAddressActivity.this,
															response,
															"保存信息失败");
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Throwable throwable,
													AddressChange.Response response) {
												Utils.cancelProgressDialog();
												navigationBarView.getEditBtn()
														.setClickable(true);
												Utils.showWebApiMessage(
														AddEditAddressActivity.this,
														response, "保存信息失败");
											}
										});
					}
				} else {
					Utils.ShowToast(AddEditAddressActivity.this, "邮政编码输入有误",
							Toast.LENGTH_SHORT);
				}
			} else {
				Utils.ShowToast(AddEditAddressActivity.this, "手机号输入有误",
						Toast.LENGTH_SHORT);
			}
		} else {
			Utils.ShowToast(AddEditAddressActivity.this, "必填项不能为空",
					Toast.LENGTH_SHORT);
			// Only this branch re-enables the save button; the phone and postcode error branches
			// leave its clickable state as it was.
			navigationBarView.getEditBtn().setClickable(true);
		}

	}

	/**
	 * 删除页面数据
	 */
	private void deleteData() {
		// The delete request sends only the id of the record read from the "address" extra.
		AddressDelete addressDelete = new AddressDelete(addressInfo.id);
		Utils.showProgressDialog(AddEditAddressActivity.this, "数据删除中，请稍等...");
		addressDelete.asyncRequest(this,
				new IRestApiListener<AddressDelete.Response>() {
					@Override
					public void onSuccess(int statusCode,
							AddressDelete.Response response) {
						// The dialog is closed in both callbacks, and only a successful response
						// closes the page.
						Utils.cancelProgressDialog();
						if (response.isSuccess()) {
							AddEditAddressActivity.this.finish();
						} else {
							Utils.showWebApiMessage(AddEditAddressActivity.this,
									response, "删除信息失败");
						}
					}

					@Override
					public void onFailure(int statusCode,
							Throwable throwable,
							AddressDelete.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(AddEditAddressActivity.this,
								response, "删除信息失败");
					}
				});
	}

	/**
	 * 跳转地址选择界面，返回数据处理 只接收数字为1时,跳转页面处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when the area row opens ChooseAreaActivity; any other
		// code is ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The area object arrives under "valueBackObject" and its display text under
				// "valueback", so these keys must match what ChooseAreaActivity puts in its
				// result.
				addAreaInfo = 
						(com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo) data
								.getSerializableExtra("valueBackObject");
				if(isEditMode){
					// In edit mode the new id is written straight into addressInfo, because the
					// change request reads area_id from there and not from addAreaInfo.
					addressInfo.area_id =	addAreaInfo.id;
				}
				String valueBack = data.getStringExtra("valueback");
				areaText.setText(valueBack);
			}
			break;

		default:
			break;
		}
	}
}
