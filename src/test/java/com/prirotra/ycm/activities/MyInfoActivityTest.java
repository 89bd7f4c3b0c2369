/*
 * Each test drives the profile screens with Robolectric: it logs in a new user, opens the
 * launcher's my-info tab through MyInfoTab, taps into MyInfoActivity or one of its sub-screens,
 * fills fields and taps save. It then waits until the screen finishes or shows a toast. Each
 * screen a tap starts is built from its recorded intent by MyInfoTab.next, so that call must
 * follow the tap that started the screen. fetchUser reads the result back from the server with the
 * app's own User request, and DESedeCoder decrypts the ID number and mobile before they are
 * compared.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.User;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	static {
		// Runs once when the class is loaded, before any test in it, so TestSupport.startServers
		// has run before the first login.
		TestSupport.startServers();
	}

	@Test
	public void profileWithGalleryPhotoIsSaved() throws Exception {
		// MyInfoTab.open expects a logged-in user, so each test logs in a new user first and then
		// reads and changes only that user's profile.
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		MyInfoActivity info = MyInfoTab.next(main, MyInfoActivity.class);
		// The profile loads asynchronously, so the test goes on only once the name field holds
		// text. This relies on a new user's profile having a non-empty name.
		TestSupport.waitFor("get_info", () -> ((EditText) info.findViewById(R.id.info_name_tv)).length() > 0);

		// 头像：相册选图，裁剪
		MyInfoTab.click(info, R.id.info_headpic_layout);
		Dialog chooser = ShadowDialog.getLatestDialog();
		MyInfoTab.click(chooser.findViewById(R.id.get_picture));
		// The gallery request is popped from the for-result stack, and its action must be
		// ACTION_PICK.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(info.getCacheDir(), "gallery.jpg");
		// A 200×150 bitmap is saved as a JPEG at quality 90 in the cache directory, so the crop
		// screen has a real image file to read.
		Bitmap bmp = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picture);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Robolectric does not pass results between separately built activities, so the gallery's
		// answer is delivered by hand, with the file URI as the intent data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Peeking leaves the crop request on the stack for nextController to pop, while keeping
		// its intent to match the crop result below.
		Intent clipIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
		MyInfoClipImageActivity clip = MyInfoTab.nextController(info, MyInfoClipImageActivity.class).get();
		MyInfoTab.click(clip, R.id.nav_edit_btn);
		assertTrue(clip.isFinishing());
		// The crop screen's result code and intent are handed to the profile screen, as the system
		// would do on return.
		shadowOf(info).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		((EditText) info.findViewById(R.id.info_name_tv)).setText("张三");
		// The sex row opens a dialog. Choosing manLayout must show 男 in the field, which the
		// server stores as sex 1.
		MyInfoTab.click(info, R.id.info_sex_layout);
		MyInfoTab.click(ShadowDialog.getLatestDialog().findViewById(R.id.manLayout));
		assertEquals("男", ((TextView) info.findViewById(R.id.info_sex_tv)).getText().toString());
		((EditText) info.findViewById(R.id.info_mail_tv)).setText("zs@example.com");
		((EditText) info.findViewById(R.id.info_identifynum_tv)).setText("11010119900307123X");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		// Saving finishes the screen only after set_info, so waiting for isFinishing waits for the
		// server's reply.
		TestSupport.waitFor("set_info", () -> info.isFinishing());

		User.UserInfo saved = fetchUser();
		assertEquals("张三", saved.nickName);
		assertEquals(1, saved.sex);
		assertEquals("zs@example.com", saved.email);
		// The server keeps the ID number encrypted; decrypting it must give back the 18 characters
		// that were typed.
		assertEquals("11010119900307123X", DESedeCoder.decrypt(saved.id_number));
		assertNotNull("photo uploaded", saved.photo);
	}

	@Test
	public void profileChecksIdNumberAndEmail() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		MyInfoActivity info = MyInfoTab.next(main, MyInfoActivity.class);
		TestSupport.waitFor("get_info", () -> ((EditText) info.findViewById(R.id.info_name_tv)).length() > 0);
		// A 16-digit number is refused as badly formed, while the 2-digit one below gets the
		// wrong-length toast instead.
		MyInfoTab.type(info, R.id.info_identifynum_tv, "1101011990030712");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		MyInfoTab.waitToast("身份证号码格式错误");
		MyInfoTab.type(info, R.id.info_identifynum_tv, "11");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		MyInfoTab.waitToast("身份证号码位数有误");
		MyInfoTab.type(info, R.id.info_identifynum_tv, "110101199003071234");
		// With the ID number now valid, an address with no dot after @ is refused next, and the
		// screen stays open.
		MyInfoTab.type(info, R.id.info_mail_tv, "zs@example");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		MyInfoTab.waitToast("邮箱格式错误");
		assertFalse(info.isFinishing());
		// An empty email passes the check, so this save goes through and finishes the screen.
		MyInfoTab.type(info, R.id.info_mail_tv, "");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		TestSupport.waitFor("set_info", () -> info.isFinishing());

		// 再次打开：身份证只显示尾号；尾号不变时保留原号码
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		MyInfoActivity again = MyInfoTab.next(main, MyInfoActivity.class);
		EditText id = (EditText) again.findViewById(R.id.info_identifynum_tv);
		TestSupport.waitFor("get_info", () -> id.length() > 0);
		// On reopening, the field shows only 尾号 and the last four digits: 1234 of
		// 110101199003071234.
		assertEquals("尾号 1234", id.getText().toString());
		// A tail that differs from the stored number's last four digits is refused.
		MyInfoTab.type(again, R.id.info_identifynum_tv, "尾号 9999");
		MyInfoTab.click(again, R.id.nav_edit_btn);
		MyInfoTab.waitToast("身份证号码有误");
		// Typing back the shown tail while changing the name saves the name and keeps the full
		// stored number, both on the server and in LoadData's local copy.
		MyInfoTab.type(again, R.id.info_identifynum_tv, "尾号 1234");
		MyInfoTab.type(again, R.id.info_name_tv, "李四");
		MyInfoTab.click(again, R.id.nav_edit_btn);
		TestSupport.waitFor("set_info", () -> again.isFinishing());
		User.UserInfo saved = fetchUser();
		assertEquals("李四", saved.nickName);
		assertEquals("110101199003071234", DESedeCoder.decrypt(saved.id_number));
		// 本地保存的也仍是原号码，不是显示的尾号
		assertEquals("110101199003071234", DESedeCoder.decrypt(LoadData.getUserInfo().id_number));
	}

	@Test
	public void tailNumberWithoutStoredIdNumberIsRefused() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		MyInfoActivity info = MyInfoTab.next(main, MyInfoActivity.class);
		TestSupport.waitFor("get_info", () -> ((EditText) info.findViewById(R.id.info_name_tv)).length() > 0);
		// A new user has no stored ID number, so a tail-form entry has nothing to match; it is
		// refused with the same toast and the screen stays open.
		MyInfoTab.type(info, R.id.info_identifynum_tv, "尾号 1234");
		MyInfoTab.click(info, R.id.nav_edit_btn);
		MyInfoTab.waitToast("身份证号码有误");
		assertFalse(info.isFinishing());
	}

	@Test
	public void phoneIsRebound_loginAndTradePasswordsAreSet() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		// The controller is kept so that the profile screen can be paused and resumed after the
		// rebind.
		ActivityController<MyInfoActivity> infoScreen = MyInfoTab.nextController(main, MyInfoActivity.class);
		MyInfoActivity info = infoScreen.get();

		// 换绑手机（验证码场景4）
		MyInfoTab.click(info, R.id.info_phone_layout);
		MyInfoModifyPhoneActivity rebind = MyInfoTab.next(info, MyInfoModifyPhoneActivity.class);
		String newPhone = TestSupport.newPhone();
		MyInfoTab.type(rebind, R.id.modifyphone_pw, "123456");
		MyInfoTab.type(rebind, R.id.modifyphone_newphone, newPhone);
		// Requesting a code sends it to the new phone. waitCountdown returns once the button shows
		// a number, and lastCaptcha then reads that code back.
		MyInfoTab.click(rebind, R.id.modifyphone_count_btn);
		MyInfoTab.waitCountdown(rebind, R.id.modifyphone_count_btn);
		MyInfoTab.type(rebind, R.id.modifyphone_identify, AppServer.lastCaptcha(newPhone));
		MyInfoTab.click(rebind, R.id.modifyphone_onbind_btn);
		TestSupport.waitFor("rebind_phone", () -> rebind.isFinishing());
		// Pausing and resuming makes the profile screen redraw its phone row, which must now show
		// the new phone masked by Utils.setXXXX.
		infoScreen.pause().resume();
		assertEquals(Utils.setXXXX(newPhone), ((TextView) info.findViewById(R.id.info_phone_tv)).getText().toString());
		assertEquals(newPhone, DESedeCoder.decrypt(fetchUser().mobile));

		// 修改登录密码
		MyInfoTab.click(info, R.id.to_modifypw_layout);
		MyInfoModifyLoginPWActivity password = MyInfoTab.next(info, MyInfoModifyLoginPWActivity.class);
		MyInfoTab.type(password, R.id.before_pw_et, "123456");
		MyInfoTab.type(password, R.id.new_pw_et, "654321");
		MyInfoTab.type(password, R.id.new_sure_pw_et, "654321");
		MyInfoTab.click(password, R.id.nav_edit_btn);
		TestSupport.waitFor("change_password", () -> password.isFinishing());

		// 设置交易密码（验证码场景3，发到新手机，要新的登录密码）
		MyInfoTab.click(info, R.id.to_setpw_layout);
		MyInfoSetPWActivity trade = MyInfoTab.next(info, MyInfoSetPWActivity.class);
		// The trade-password screen shows the rebound phone, so its code goes to the new number,
		// and the login password it checks is the changed one, 654321.
		assertEquals(Utils.setXXXX(newPhone), ((TextView) trade.findViewById(R.id.setpw_phone)).getText().toString());
		MyInfoTab.click(trade, R.id.setpw_check_btn);
		MyInfoTab.waitCountdown(trade, R.id.setpw_check_btn);
		MyInfoTab.type(trade, R.id.identify_et, AppServer.lastCaptcha(newPhone));
		MyInfoTab.type(trade, R.id.login_pw_et, "654321");
		MyInfoTab.type(trade, R.id.set_pw_et, "112233");
		MyInfoTab.type(trade, R.id.set_sure_pw_et, "112233");
		MyInfoTab.click(trade, R.id.nav_edit_btn);
		TestSupport.waitFor("set_trading_password", () -> trade.isFinishing());
	}

	@Test
	public void wrongCaptchaOrPasswordIsRefused() {
		// The login phone is kept to show that the failed rebind left the server's mobile
		// unchanged.
		String phone = TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_head_layout);
		MyInfoActivity info = MyInfoTab.next(main, MyInfoActivity.class);

		MyInfoTab.click(info, R.id.info_phone_layout);
		MyInfoModifyPhoneActivity rebind = MyInfoTab.next(info, MyInfoModifyPhoneActivity.class);
		String newPhone = TestSupport.newPhone();
		MyInfoTab.type(rebind, R.id.modifyphone_pw, "123456");
		MyInfoTab.type(rebind, R.id.modifyphone_newphone, newPhone);
		// A code typed before any was requested is refused with a prompt to fetch one first.
		MyInfoTab.type(rebind, R.id.modifyphone_identify, "123456");
		MyInfoTab.click(rebind, R.id.modifyphone_onbind_btn);
		MyInfoTab.waitToast("请先获取验证码");
		MyInfoTab.click(rebind, R.id.modifyphone_count_btn);
		MyInfoTab.waitCountdown(rebind, R.id.modifyphone_count_btn);
		String code = AppServer.lastCaptcha(newPhone);
		// Whichever of 000000 and 111111 differs from the real code is typed, so the entry is
		// always wrong. For a real code of 000000 the test types 111111; for any other code it
		// types 000000.
		MyInfoTab.type(rebind, R.id.modifyphone_identify, code.equals("000000") ? "111111" : "000000");
		MyInfoTab.click(rebind, R.id.modifyphone_onbind_btn);
		MyInfoTab.waitToast("验证码错误或已过期");
		// After a wrong code the button offers to fetch a new one.
		assertEquals("重新获取验证码", ((TextView) rebind.findViewById(R.id.modifyphone_count_btn)).getText().toString());
		assertFalse(rebind.isFinishing());
		assertEquals(phone, DESedeCoder.decrypt(fetchUser().mobile));

		MyInfoTab.click(info, R.id.to_modifypw_layout);
		MyInfoModifyLoginPWActivity password = MyInfoTab.next(info, MyInfoModifyLoginPWActivity.class);
		MyInfoTab.type(password, R.id.before_pw_et, "123456");
		MyInfoTab.type(password, R.id.new_pw_et, "654321");
		// The confirmation 654320 differs from the new password 654321, so the mismatch toast is
		// expected.
		MyInfoTab.type(password, R.id.new_sure_pw_et, "654320");
		MyInfoTab.click(password, R.id.nav_edit_btn);
		MyInfoTab.waitToast("新密码和确认密码不一致");
		// With matching passwords but the wrong old password 000000, the save is refused with 密码错误
		// and the screen stays open.
		MyInfoTab.type(password, R.id.before_pw_et, "000000");
		MyInfoTab.type(password, R.id.new_sure_pw_et, "654321");
		MyInfoTab.click(password, R.id.nav_edit_btn);
		MyInfoTab.waitToast("密码错误");
		assertFalse(password.isFinishing());
	}

	/** The profile as the server keeps it, read with the app's own request. */
	static User.UserInfo fetchUser() {
		User user = new User();
		// The request type is set to 0 before sending. MyInfoTab.call returns the reply on success
		// and on failure alike, so getResult reads whatever the server answered.
		user.getRequest().type = 0;
		return MyInfoTab.call(user).getResult();
	}
}
