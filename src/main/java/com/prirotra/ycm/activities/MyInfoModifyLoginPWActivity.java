/*
 * Changes the login password. The user enters the old password, a new one and a confirmation.
 * CheckData rejects empty fields or a mismatched confirmation, then sends MD5 hashes through
 * ChangePassword and closes the screen on success. setListener must run after initViews, because
 * it stores each field's row layout as that field's tag, and the shared focus listener reads the
 * tag back to highlight the focused row. The navigation bar's left button finishes the activity,
 * and its edit button starts CheckData.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirotra.ycm.R;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.ChangePassword;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.view.NavigationBarView;

public class MyInfoModifyLoginPWActivity extends Activity {
	private NavigationBarView modifyBar;
	/**
	 * A single request object is reused. Its request fields are overwritten on each submit.
	 */
	private ChangePassword changePassword;

	private EditText oldPW;
	private EditText newPW;
	private EditText newSurePW;

	private LinearLayout modifypw_beforepw_layout;
	private LinearLayout modifypw_newpw_layout;
	private LinearLayout modifypw_newpwsure_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myinfo_modifypw_activity);

		initViews();
		setListener();
	}

	private void initViews() {
		modifyBar = (NavigationBarView) findViewById(R.id.modifypw_NavigationBarView);
		modifyBar.getLeftBtn().setOnClickListener(viewOnClickListener);
		modifyBar.getEditBtn().setOnClickListener(viewOnClickListener);

		oldPW = (EditText) findViewById(R.id.before_pw_et);
		newPW = (EditText) findViewById(R.id.new_pw_et);
		newSurePW = (EditText) findViewById(R.id.new_sure_pw_et);

		modifypw_beforepw_layout = (LinearLayout) findViewById(R.id.modifypw_beforepw_layout);
		modifypw_newpw_layout = (LinearLayout) findViewById(R.id.modifypw_newpw_layout);
		modifypw_newpwsure_layout = (LinearLayout) findViewById(R.id.modifypw_newpwsure_layout);

		// The constructor arguments are placeholders. The real password values are filled in by
		// CheckData.
		changePassword = new ChangePassword(null, null, 0);
	}

	private void setListener() {
		// The tag links each input to its row layout so the focus listener can find the row to
		// highlight.
		oldPW.setTag(modifypw_beforepw_layout);
		oldPW.setOnFocusChangeListener(viewOnFocusChangeListener);
		newPW.setTag(modifypw_newpw_layout);
		newPW.setOnFocusChangeListener(viewOnFocusChangeListener);
		newSurePW.setTag(modifypw_newpwsure_layout);
		newSurePW.setOnFocusChangeListener(viewOnFocusChangeListener);
	}

	private View.OnFocusChangeListener viewOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The cast depends on setListener having set a LinearLayout tag. A view without that
			// tag would throw here.
			LinearLayout linearLayout = (LinearLayout) v.getTag();
			linearLayout.setSelected(hasFocus);
		}
	};

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Taps that come too fast after the previous one are dropped, which keeps a second
			// request from being started.
			if (!Utils.isFastDoubleClick()) {
				// 返回
				if (viewId == R.id.left_layout) {
					finish();
				}
				// 完成
				else if (viewId == R.id.nav_edit_btn) {
					CheckData();
				}
			}
		}
	};

	private void CheckData() {
		String oldPWStr = oldPW.getText().toString();
		String newPWStr = newPW.getText().toString();
		String newSurePWStr = newSurePW.getText().toString();

		// Emptiness is checked first, so any blank field gets the "required" toast instead of the
		// mismatch toast.
		if (StringUtils.isNotEmpty(oldPWStr)
				&& StringUtils.isNotEmpty(newPWStr)
				&& StringUtils.isNotEmpty(newSurePWStr)) {
			if (!newPWStr.equals(newSurePWStr)) {
				Utils.ShowToast(this, "新密码和确认密码不一致", Toast.LENGTH_SHORT);
			} else {
				// Any request still in flight is cancelled before the shared request object is
				// overwritten.
				changePassword.cancelRequests();
				changePassword.getRequest().password = Utils.stringToMD5(oldPWStr);
				// The hash is taken from the confirmation field. At this point it equals the
				// new-password field.
				changePassword.getRequest().new_password = Utils.stringToMD5(newSurePWStr);
				// Both callbacks dismiss this dialog before doing anything else.
				Utils.showProgressDialog(this, "请稍等...");
				changePassword
						.asyncRequest(
								this,
								new IRestApiListener<ChangePassword.Response>() {

									@Override
									public void onSuccess(int statusCode,
											ChangePassword.Response response) {
										Utils.cancelProgressDialog();
										// A response can arrive in onSuccess and still report an
										// error. isSuccess decides whether the screen closes or
										// the message is shown.
										if (response.isSuccess()) {
											finish();
										} else {
											Utils.showWebApiMessage(
													MyInfoModifyLoginPWActivity.this,
													response, "修改登录密码失败");
										}
									}

									@Override
									public void onFailure(int statusCode,
											Throwable error,
											ChangePassword.Response response) {
										Utils.cancelProgressDialog();
										Utils.showWebApiMessage(
												MyInfoModifyLoginPWActivity.this,
												response, "修改登录密码失败");
									}
								});
			}
		} else {
			Utils.ShowToast(this, "必填项不能为空", Toast.LENGTH_SHORT);
		}		
	}
}
