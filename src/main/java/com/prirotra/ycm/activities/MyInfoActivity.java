/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, e-mail, masked ID
 * number and masked phone, plus links to the password, phone and level screens. On creation the
 * views are bound, cached info from LoadData decides which rows show, and setInfo fetches a fresh
 * profile that loadUserInfo writes into the views. A new avatar path flows from onActivityResult
 * into img_path. checkDate then validates the form, fills the shared UserSetInfo request and sends
 * it. On a successful reply it copies the saved values back into the LoadData user info and closes
 * the screen.
 */
package com.prirotra.ycm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.RoundBitmapDisplayer;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.common.webapi.UserSetInfo;
import com.prirotra.ycm.view.NavigationBarView;
import com.prirotra.ycm.view.PictureChooseDialog;
import com.prirotra.ycm.view.SexChooseDialog;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyInfoActivity extends Activity {

	private final static String TAG = "MyInfoActivity";
	private NavigationBarView inforBar;
	private RelativeLayout to_modifypw_layout;
	private RelativeLayout to_setpw_layout;
	private RelativeLayout info_phone_layout;
	private RelativeLayout info_headpic_layout;
	private ImageView info_headpic_layout_iv;
	private EditText info_mail_tv;
	private TextView info_sex_tv;
	private RelativeLayout info_sex_layout;
	private SexChooseDialog sexChooseDialog;
	private PictureChooseDialog pictureChooseDialog;

	private TextView info_birth_tv;
	private RelativeLayout info_birth_layout;
	private EditText info_name_tv;
	private TextView info_phone_tv;
	private EditText info_identifynum_tv;
	/**
	 * Path of the clipped avatar image, set only by a request-code-3 result. It stays null until
	 * then, so the avatar is uploaded and cached only after the user picks one.
	 */
	private String img_path = null;
	private View hiddenView;
	private User user;
	/**
	 * One request object reused for every save. checkDate cancels its pending call first and then
	 * overwrites the fields the form supplies.
	 */
	private UserSetInfo userSetInfo;
	private RelativeLayout myinfo_level;
	private TextView myinfo_level_text;

	/**
	 * Shared by every clickable row and both navigation buttons, dispatching on the view id.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int viewId = v.getId();
			// Drops a click that Utils treats as a fast repeat, so a double tap cannot open two
			// screens or send two saves.
			if (Utils.isFastDoubleClick()) {
				return;
			}

			if (viewId == R.id.info_headpic_layout) {
				// Any dialog still on screen is dismissed before a new one replaces the field, so
				// at most one picture dialog is reachable.
				if (pictureChooseDialog != null && pictureChooseDialog.isShowing()) {
					pictureChooseDialog.dismiss();
				}
				pictureChooseDialog = new PictureChooseDialog(MyInfoActivity.this, "选择头像");
				pictureChooseDialog.show();

			} else if (viewId == R.id.to_modifypw_layout) {
				Intent intentLPM = new Intent(MyInfoActivity.this, MyInfoModifyLoginPWActivity.class);
				startActivity(intentLPM);

			} else if (viewId == R.id.to_setpw_layout) {
				Intent intentPPW = new Intent(MyInfoActivity.this, MyInfoSetPWActivity.class);
				startActivity(intentPPW);

			} else if (viewId == R.id.info_phone_layout) {
				Intent intentPhone = new Intent(MyInfoActivity.this, MyInfoModifyPhoneActivity.class);
				startActivity(intentPhone);

			} else if (viewId == R.id.left_layout) {
				MyInfoActivity.this.finish();

			} else if (viewId == R.id.nav_edit_btn) {
				checkDate();

			} else if (viewId == R.id.info_sex_layout) {

				if (sexChooseDialog != null && sexChooseDialog.isShowing()) {
					sexChooseDialog.dismiss();
				}
				// The dialog is given the number for the sex currently shown, so it starts from
				// the present choice.
				sexChooseDialog = new SexChooseDialog(MyInfoActivity.this,
						getSexNum(info_sex_tv.getText().toString().trim()));
				sexChooseDialog.show();

			} else if (viewId == R.id.info_birth_layout) {
				Utils.showBirthdayDataTimeDialog(MyInfoActivity.this, info_birth_tv);
			}
			else if (viewId == R.id.myinfo_level) {
				Intent intentLevel = new Intent(MyInfoActivity.this, SurfInternetActivity.class);
				// The level screen gets the cached level text as its title and the VIP instruction
				// URL from the cached params.
				intentLevel.putExtra("title", LoadData.getUserInfo().level);
				intentLevel.putExtra("url", LoadData.getParams().vip_instruction_url);
				startActivity(intentLevel);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_myinfo_activity);
		// All view binding and the first profile fetch happen here, so every field is non-null
		// before any click or result arrives.
		this.initViews();
	}

	private void initViews() {
		info_identifynum_tv = (EditText) findViewById(R.id.info_identifynum_tv); // 身份证号码
		info_phone_tv = (TextView) findViewById(R.id.info_phone_tv); // 电话号码
		info_name_tv = (EditText) findViewById(R.id.info_name_tv); // 姓名
		info_sex_tv = (TextView) findViewById(R.id.info_sex_tv); // 性别
		info_birth_tv = (TextView) findViewById(R.id.info_birth_tv); // 出生年月
		info_birth_layout = (RelativeLayout) findViewById(R.id.info_birth_layout); // 出生年月
		info_birth_layout.setOnClickListener(viewOnClickListener);
		info_headpic_layout = (RelativeLayout) findViewById(R.id.info_headpic_layout);
		info_headpic_layout.setOnClickListener(viewOnClickListener);
		info_headpic_layout_iv = (ImageView) findViewById(R.id.info_headpic_layout_iv);
		to_modifypw_layout = (RelativeLayout) findViewById(R.id.to_modifypw_layout);
		to_setpw_layout = (RelativeLayout) findViewById(R.id.to_setpw_layout);
		info_phone_layout = (RelativeLayout) findViewById(R.id.info_phone_layout);
		to_modifypw_layout.setOnClickListener(viewOnClickListener);
		to_setpw_layout.setOnClickListener(viewOnClickListener);
		info_phone_layout.setOnClickListener(viewOnClickListener);

		inforBar = (NavigationBarView) findViewById(R.id.info_NavigationBarView);
		inforBar.getLeftBtn().setOnClickListener(viewOnClickListener);
		inforBar.getEditBtn().setOnClickListener(viewOnClickListener);

		info_sex_layout = (RelativeLayout) findViewById(R.id.info_sex_layout);
		info_sex_layout.setOnClickListener(viewOnClickListener);

		info_mail_tv = (EditText) findViewById(R.id.info_mail_tv);
		hiddenView = findViewById(R.id.third_hidden_view);

		myinfo_level = (RelativeLayout) findViewById(R.id.myinfo_level);
		myinfo_level.setOnClickListener(viewOnClickListener);
		myinfo_level_text = (TextView) findViewById(R.id.myinfo_level_text);

		// 非普通登录时隐藏修改登录密码和隐藏view
		if (LoadData.getUserInfo().loginType != 0) {
			hiddenView.setVisibility(View.GONE);
			to_modifypw_layout.setVisibility(View.GONE);
		}

		// set default user profile image
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundBitmapDisplayer())
				.cacheInMemory(true)
				.build();
		// The default avatar is shown at once, before the fetch completes, so the image view is
		// never blank while waiting.
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar,
				info_headpic_layout_iv, options);

		user = new User();
		setInfo();

		// Built with empty placeholder values; checkDate sets the fields before each send.
		userSetInfo = new UserSetInfo(null, -1, null,
				null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are handled the same way: the picked image path goes to the clip
		// screen, whose result comes back as code 3.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					final String img_path = Utils.getImageByIntent(this, data, true);
					Intent intent = new Intent(MyInfoActivity.this, MyInfoClipImageActivity.class);
					intent.putExtra("imgPath", img_path);
					intent.putExtra("title", "头像选择");
					startActivityForResult(intent, 3);
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					final String img_path = Utils.getImageByIntent(this, data, true);
					Intent intent = new Intent(MyInfoActivity.this, MyInfoClipImageActivity.class);
					intent.putExtra("imgPath", img_path);
					intent.putExtra("title", "头像选择");
					startActivityForResult(intent, 3);
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					// get data from intent
					img_path = data.getStringExtra("imgPath");
					Bitmap bmp = BitmapFactory.decodeFile(img_path);
					// convert bitmap to circular image
					bmp = Utils.getCircleBitmap(bmp);
					// set bitmap to circular image
					info_headpic_layout_iv.setImageBitmap(bmp);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only at creation, so the masked phone always reflects the
		// current cached value. The stored number is encrypted and is decrypted before masking.
		if (StringUtils.isNotEmpty(LoadData.getUserInfo().mobile)) {
			String userPhone = DESedeCoder.decrypt(LoadData.getUserInfo().mobile);
			info_phone_tv.setText(Utils.setXXXX(userPhone));
		}
		super.onResume();
	}

	/**
	 * check data
	 */
	private void checkDate() {
		final String nameStr = info_name_tv.getText().toString().trim();
		String sexStr = info_sex_tv.getText().toString().trim();
		String birthStr = info_birth_tv.getText().toString().trim();
		String maiLStr = info_mail_tv.getText().toString().trim();
		String idStr = info_identifynum_tv.getText().toString().trim();

		// Cancels any save still running before the request fields are rewritten.
		userSetInfo.cancelRequests();

		// set local user profile image file
		if (img_path != null && !img_path.substring(0, 4).equals("file")) {
			img_path = "file://" + img_path;
			userSetInfo.getRequest().photo = new File(URI.create(img_path));
		}

		try {
			// set birthday
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			if (StringUtils.isNotEmpty(birthStr)) {
				Date date = sdf.parse(birthStr);
				Date dateCurrent = new Date();
				// A birthday after now aborts the whole save. For example, 2999-01-01 compares
				// greater than the current date, so a toast shows and nothing is sent.
				if (date.compareTo(dateCurrent) > 0) {
					Utils.ShowToast(this, "出生年月不能大于当前日期", Toast.LENGTH_SHORT);
					return;
				}
				userSetInfo.getRequest().birthday = date;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Old ID number
		String oldIdNum = StringUtils.isNotEmpty(LoadData.getUserInfo().id_number)
				? DESedeCoder.decrypt(LoadData.getUserInfo().id_number) : null;

		// The ID checks run in order and show the first error only. An entry over two characters
		// that fails Utils.isId and lacks the 尾号 prefix is a format error. Failing that, an entry
		// whose length is neither 15 nor 18 and that is either at most two characters or lacks the
		// prefix is a length error. A prefixed entry is valid only at length 7 with chars 3..6
		// equal to the last four of the stored ID.
		if (StringUtils.isNotEmpty(idStr) && idStr.length() > 2
				&& !Utils.isId((idStr))
				&& !idStr.substring(0, 2).equals("尾号")) {
			Utils.ShowToast(this, "身份证号码格式错误", Toast.LENGTH_SHORT);
		} else if (StringUtils.isNotEmpty(idStr)
				&& (idStr.length() != 15 && idStr.length() != 18)
				&& (0 < idStr.length() && idStr.length() <= 2 || idStr.length() > 2
				&& !idStr.substring(0, 2).equals("尾号"))) {
			Utils.ShowToast(this, "身份证号码位数有误", Toast.LENGTH_SHORT);
		} else if (StringUtils.isNotEmpty(idStr) && idStr.length() > 2
				&& idStr.substring(0, 2).equals("尾号") && idStr.length() != 7 // 七位：尾号加后四位
				|| StringUtils.isNotEmpty(idStr) && idStr.length() > 2
				&& idStr.substring(0, 2).equals("尾号") && (idStr.length() == 7)
				&& (oldIdNum == null || oldIdNum.length() < 4 || !idStr.substring(3, 7).equals
				(oldIdNum.substring(oldIdNum.length() - 4, oldIdNum.length())))// 尾号和原有身份证号码后四位数不同
				) {
			Utils.ShowToast(this, "身份证号码有误", Toast.LENGTH_SHORT);
		} else {
			// A valid prefixed entry means the ID was not changed, so the stored encrypted value
			// is sent unchanged. A new full ID is encrypted before sending. An empty field sends
			// an empty string, which clears the ID.
			if (StringUtils.isNotEmpty(idStr) && idStr.substring(0, 2).equals("尾号")) {
				userSetInfo.getRequest().id_number = LoadData.getUserInfo().id_number;
			} else if (StringUtils.isNotEmpty(idStr) && !idStr.substring(0, 2).equals("尾号")) { // 身份证号码不为空,且是自己修改的,再加密上传到服务器
				userSetInfo.getRequest().id_number = DESedeCoder.encrypt(idStr);
			} else if (!StringUtils.isNotEmpty(idStr)) { // 身份证号码为空,上传空字符串到服务器
				userSetInfo.getRequest().id_number = "";
			}

			// A non-empty e-mail must pass Utils.isEmail, or the save stops with a toast. Both
			// inner branches store the text as typed, so an empty field sends an empty string.
			if (StringUtils.isNotEmpty(maiLStr) && !Utils.isEmail(maiLStr)) {
				Utils.ShowToast(this, "邮箱格式错误", Toast.LENGTH_SHORT);
			} else {
				if (StringUtils.isNotEmpty(maiLStr) && Utils.isEmail(maiLStr)) {
					userSetInfo.getRequest().email = maiLStr;
				} else if (!StringUtils.isNotEmpty(maiLStr)) {
					userSetInfo.getRequest().email = maiLStr;
				}

				userSetInfo.getRequest().nickName = nameStr;
				// Unrecognised sex text maps to -1, the same value as the 保密 choice.
				userSetInfo.getRequest().sex = getSexNum(sexStr);
				Utils.showProgressDialog(this, "修改中");

				userSetInfo.asyncRequest(this, new IRestApiListener<UserSetInfo.Response>() {

					@Override
					public void onSuccess(int statusCode, UserSetInfo.Response response) {
						// The progress dialog is closed on every outcome, since both callbacks
						// cancel it first.
						Utils.cancelProgressDialog();

						if (response.isSuccess()) {
							// The cached user info is updated in place from the views and the sent
							// request, not from the reply. The ID saved is the value just sent, so
							// it stays encrypted or empty.
							final User.UserInfo userInfo = LoadData.getUserInfo();

							// The avatar path is cached only when a new one was chosen, keeping
							// the old photo otherwise.
							if (img_path != null) {
								userInfo.photo = img_path;
							}
							userInfo.nickName = info_name_tv.getText().toString().trim();

							try {
								// set birthday
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
								if (StringUtils.isNotEmpty(info_birth_tv.getText().toString().trim())) {
									userInfo.birthday = sdf.parse(info_birth_tv.getText().toString().trim());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							userInfo.email = info_mail_tv.getText().toString().trim();
							userInfo.id_number = userSetInfo.getRequest().id_number;
							userInfo.sex = getSexNum(info_sex_tv.getText().toString().trim());
							LoadData.setUserInfo(userInfo);

							// The screen closes only after a successful save; both failure paths
							// keep the form open for another try.
							finish();

						} else {
							Utils.showWebApiMessage(MyInfoActivity.this, response, "修改失败");

						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error, UserSetInfo.Response response) {
						Utils.cancelProgressDialog();
						Utils.showWebApiMessage(MyInfoActivity.this, response, "修改失败");

					}
				});
			}
		}
	}

	/**
	 * get user information from server.
	 */
	private void setInfo() {
		// Any earlier fetch is cancelled, then type 0 is sent; this is the only request setInfo
		// makes.
		user.cancelRequests();

		Utils.showProgressDialog(this, "个人信息获取中..");

		user.getRequest().type = 0;

		user.asyncRequest(this, new IRestApiListener<User.Response>() {
			@Override
			public void onSuccess(int statusCode, User.Response response) {
				Utils.cancelProgressDialog();
				User.UserInfo userInfo = LoadData.getUserInfo();
				// A successful reply with a result replaces the cached info. Any other reply, or a
				// failure, falls back to the cached info so the form is still filled.
				if (response.isSuccess() && response.getResult() != null) {
					userInfo = response.getResult();
					LoadData.setUserInfo(response.getResult());
				}
				loadUserInfo(userInfo);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, User.Response response) {
				Utils.cancelProgressDialog();
				loadUserInfo(LoadData.getUserInfo());
			}
		});
	}

	/**
	 * Update information from user object
	 *
	 * @param userInfo : contains user information
	 */
	private void loadUserInfo(User.UserInfo userInfo) {
		// Any exception while filling the views is only logged, so fields after the failing one
		// may stay unset.
		try {
			// display user profile image from remote
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundBitmapDisplayer())
					.cacheInMemory(true)
					.build();

			// An empty photo shows the bundled default avatar; otherwise the stored photo string
			// is loaded through the same round displayer.
			if (!StringUtils.isNotEmpty(userInfo.photo)) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar,
						info_headpic_layout_iv, options);
				Log.d(TAG, "display default user profile image");
			} else {
				ImageLoader.getInstance().displayImage(userInfo.photo,
						info_headpic_layout_iv, options);
				Log.d(TAG, "display user profile image:" + userInfo.photo);
			}

			// display the user's birthday
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// A null birthday leaves the field as it was, and an empty ID number leaves the ID
			// field untouched.
			if (userInfo.birthday != null) {
				String time = df.format(userInfo.birthday);
				info_birth_tv.setText(time);
			}

			if (StringUtils.isNotEmpty(userInfo.id_number)) {
				// The ID is decrypted and then masked by Utils.setXXXX before it appears in the
				// field.
				info_identifynum_tv.setText(Utils.setXXXX(DESedeCoder.decrypt(userInfo.id_number)));
			}

			myinfo_level_text.setText(userInfo.level);

			// display other information
			info_name_tv.setText(userInfo.nickName);
			info_sex_tv.setText(getSexStr(userInfo.sex));
			info_mail_tv.setText(userInfo.email);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据性别的文本判断性别
	 */
	private int getSexNum(String sexText) {
		// Maps the shown text to the code sent to the server: 女 is 0 and 男 is 1. 保密 and any other
		// text give -1.
		int sex = -1;
		if (sexText.equals("保密")) {
			sex = -1;
		} else if (sexText.equals("女")) {
			sex = 0;
		} else if (sexText.equals("男")) {
			sex = 1;
		}

		return sex;
	}

	/**
	 * 根据性别的id获得性别的文本
	 */
	private String getSexStr(int sex) {
		// Inverse of getSexNum for -1, 0 and 1; any other code gives null, which becomes the label
		// text as shown.
		String sexStr = null;
		if (sex == -1) {
			sexStr = "保密";
		} else if (sex == 0) {
			sexStr = "女";
		} else if (sex == 1) {
			sexStr = "男";
		}

		return sexStr;
	}

	/**
	 * Public so the label can be set from outside the class. It updates the label only when the
	 * new code differs from the one shown. Codes outside -1..1 leave the label unchanged.
	 */
	public void setSexText(int sexNum) {
		String sexStr = info_sex_tv.getText().toString().trim();
		if (sexNum != getSexNum(sexStr)) {
			if (sexNum == -1) {
				info_sex_tv.setText("保密");
			} else if (sexNum == 0) {
				info_sex_tv.setText("女");
			} else if (sexNum == 1) {
				info_sex_tv.setText("男");
			}
		} else {
			if (sexNum == getSexNum(sexStr)) {

			}
		}
	}
}
