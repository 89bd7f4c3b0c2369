/*
 * Drives the address screens of the my-info tab end to end under Robolectric, against servers
 * started once for the class. Each test logs in a fresh user and opens the address list through
 * MyInfoTab. It fills the add/edit screen with fill and pickArea, then saves. After a child screen
 * closes, the list screen's controller is paused and resumed, and the test polls until the list
 * shows the change. pickArea walks the pickers forward, then hands their results back in reverse
 * order.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.view.SwitchView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AddAddressInfoActivityTest {
	static {
		// Runs once when the class loads, before any test, so all tests below share the same
		// started servers.
		TestSupport.startServers();
	}

	@Test
	public void addressesAreAddedChangedMadeDefaultAndDeleted() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_address);
		// The controller is kept, not just the activity, so the test can cycle this screen through
		// pause and resume after each child screen closes.
		ActivityController<AddAddressInfoActivity> addressesScreen = MyInfoTab.nextController(main, AddAddressInfoActivity.class);
		AddAddressInfoActivity addresses = addressesScreen.get();
		ListView list = (ListView) addresses.findViewById(R.id.address_list);
		MyInfoTab.waitLoaded(list);

		// 新增：省、市、区三级选择
		MyInfoTab.click(addresses, R.id.add_address);
		AddEditAddressActivity add = MyInfoTab.next(addresses, AddEditAddressActivity.class);
		fill(add, "张三", "13900001111", "星湖街328号", "215000");
		// Three names open the area, city and zone pickers in turn; the detail text joins them
		// with single spaces, as the next assertion checks.
		pickArea(add, "江苏省", "苏州市", "工业园区");
		assertEquals("江苏省 苏州市 工业园区", text(add.findViewById(R.id.add_edit_address_place_detail_tv)));
		MyInfoTab.click(add, R.id.nav_edit_btn);
		// The save involves the server, so the test polls until the add screen closes itself
		// instead of asserting that at once.
		TestSupport.waitFor("address/add", () -> add.isFinishing());
		// The row-count wait after this depends on the list screen showing fresh data once it is
		// paused and resumed.
		addressesScreen.pause().resume();
		TestSupport.waitFor("address_list", () -> MyInfoTab.rows(list).getCount() == 1);
		View row = MyInfoTab.row(list, 0);
		assertEquals("张三", text(row.findViewById(R.id.add_admin_name_tv)));
		assertEquals("13900001111", text(row.findViewById(R.id.add_admin_telphone_tv)));
		assertTrue(text(row.findViewById(R.id.add_admin_address_tv)).endsWith("星湖街328号"));

		// 修改：换成直辖市的区
		MyInfoTab.clickItem(list, list.getHeaderViewsCount());
		AddEditAddressActivity edit = MyInfoTab.next(addresses, AddEditAddressActivity.class);
		assertEquals("13900001111", text(edit.findViewById(R.id.add_edit_address_telphone_detail_et)));
		// The only address opens with the default switch on, although it was saved without
		// touching the switch.
		assertTrue(((SwitchView) edit.findViewById(R.id.add_edit_address_switch)).isChecked());
		// With two names, pickArea opens only ChooseAreaActivity and ChooseCityActivity; no
		// ChooseZoneActivity is started for this pick.
		pickArea(edit, "北京市", "东城区");
		MyInfoTab.type(edit, R.id.add_edit_address_address_detail_et, "东长安街1号");
		MyInfoTab.click(edit, R.id.nav_edit_btn);
		TestSupport.waitFor("address/change", () -> edit.isFinishing());
		addressesScreen.pause().resume();
		// The row shows district and street run together with no separator, so the check is on
		// that joined text.
		TestSupport.waitFor("address_list", () -> text(MyInfoTab.row(list, 0).findViewById(R.id.add_admin_address_tv)).contains("东城区东长安街1号"));

		// 第二个地址设为默认，第一个不再是默认
		MyInfoTab.click(addresses, R.id.add_address);
		AddEditAddressActivity second = MyInfoTab.next(addresses, AddEditAddressActivity.class);
		fill(second, "李四", "13900002222", "中山路1号", "210000");
		pickArea(second, "江苏省", "南京市", "玄武区");
		// Tapping the switch on this new address turns it on, making the second address the
		// default.
		MyInfoTab.click(second, R.id.add_edit_address_switch);
		MyInfoTab.click(second, R.id.nav_edit_btn);
		TestSupport.waitFor("address/add", () -> second.isFinishing());
		addressesScreen.pause().resume();
		TestSupport.waitFor("address_list", () -> MyInfoTab.rows(list).getCount() == 2);
		// Row 0 is still the first address, 张三: once it is deleted below, the one row left is 李四.
		MyInfoTab.clickItem(list, list.getHeaderViewsCount());
		AddEditAddressActivity first = MyInfoTab.next(addresses, AddEditAddressActivity.class);
		// Making the new address the default clears the flag on the old one, which now opens with
		// its switch off.
		assertFalse(((SwitchView) first.findViewById(R.id.add_edit_address_switch)).isChecked());

		// 删除
		MyInfoTab.click(first, R.id.add_edit_address_delete_bt);
		TestSupport.waitFor("address/delete", () -> first.isFinishing());
		addressesScreen.pause().resume();
		TestSupport.waitFor("address_list", () -> MyInfoTab.rows(list).getCount() == 1);
		assertEquals("李四", text(MyInfoTab.row(list, 0).findViewById(R.id.add_admin_name_tv)));
	}

	@Test
	public void addressNeedsAllFieldsElevenDigitPhoneAndSixDigitZip() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_address);
		AddAddressInfoActivity addresses = MyInfoTab.next(main, AddAddressInfoActivity.class);
		MyInfoTab.click(addresses, R.id.add_address);
		AddEditAddressActivity add = MyInfoTab.next(addresses, AddEditAddressActivity.class);
		fill(add, "张三", "13900001111", "星湖街328号", "215000");
		// Every text field is filled but no area is picked yet, and that still counts as an empty
		// required field.
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("必填项不能为空");
		pickArea(add, "北京市", "东城区");
		// Ten digits are refused; the eleven-digit number typed back next passes.
		MyInfoTab.type(add, R.id.add_edit_address_telphone_detail_et, "1390000111");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("手机号输入有误");
		MyInfoTab.type(add, R.id.add_edit_address_telphone_detail_et, "13900001111");
		// A five-digit zip is refused, where the six-digit 215000 passed before.
		MyInfoTab.type(add, R.id.add_edit_address_post_detail_et, "21500");
		MyInfoTab.click(add, R.id.nav_edit_btn);
		MyInfoTab.waitToast("邮政编码输入有误");
		// None of the three refusals closed the screen.
		assertFalse(add.isFinishing());
	}

	@Test
	public void aSecondTapOnSaveWithin500msAddsNoSecondAddress() {
		TestSupport.loginNewUser();
		MainActivity main = MyInfoTab.open();
		MyInfoTab.click(main, R.id.myinfo_address);
		ActivityController<AddAddressInfoActivity> addressesScreen = MyInfoTab.nextController(main, AddAddressInfoActivity.class);
		ListView list = (ListView) addressesScreen.get().findViewById(R.id.address_list);
		MyInfoTab.click(addressesScreen.get(), R.id.add_address);
		AddEditAddressActivity add = MyInfoTab.next(addressesScreen.get(), AddEditAddressActivity.class);
		fill(add, "张三", "13900001111", "星湖街328号", "215000");
		pickArea(add, "北京市", "东城区");
		// The first tap goes through MyInfoTab. The second, 200 ms later on the shadow clock,
		// calls performClick directly, well inside the 500 ms window in the test name.
		MyInfoTab.click(add, R.id.nav_edit_btn);
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		add.findViewById(R.id.nav_edit_btn).performClick();
		// Counted right after both taps, before any wait: among messages logged under
		// getAbsoluteUrl, exactly one may end with /api/address/add, so the second tap sent no
		// request.
		assertEquals("add requests sent", 1, ShadowLog.getLogsForTag("getAbsoluteUrl").stream()
				.filter(log -> log.msg.endsWith("/api/address/add")).count());
		TestSupport.waitFor("address/add", () -> add.isFinishing());
		addressesScreen.pause().resume();
		TestSupport.waitFor("address_list", () -> MyInfoTab.rows(list).getCount() > 0);
		// Checking the exact count after waiting for any row shows one address was stored, not
		// two.
		assertEquals(1, MyInfoTab.rows(list).getCount());
	}

	/**
	 * Types the four text fields in screen order; the area is left to pickArea.
	 */
	private static void fill(AddEditAddressActivity screen, String name, String phone, String address, String zip) {
		MyInfoTab.type(screen, R.id.add_edit_address_name_detail_et, name);
		MyInfoTab.type(screen, R.id.add_edit_address_telphone_detail_et, phone);
		MyInfoTab.type(screen, R.id.add_edit_address_address_detail_et, address);
		MyInfoTab.type(screen, R.id.add_edit_address_post_detail_et, zip);
	}

	/** Picks the area through the pickers (province, city, and district where there is one), by name. */
	private static void pickArea(AddEditAddressActivity screen, String... names) {
		// Tapping the place row makes the edit screen start the first picker for a result.
		MyInfoTab.click(screen, R.id.add_edit_address_place);
		// Both arrays are indexed by level, so each result can be handed back to the right caller
		// after the forward walk.
		Activity[] pickers = new Activity[names.length];
		Intent[] intents = new Intent[names.length];
		Activity from = screen;
		for (int i = 0; i < names.length; i++) {
			// Peeks at the intent the current caller started for a result and keeps it, because
			// receiveResult below needs that same request intent to match the result to its
			// caller.
			intents[i] = shadowOf(from).peekNextStartedActivityForResult().intent;
			// ChooseAreaActivity is opened at level 0, ChooseCityActivity at level 1, and
			// ChooseZoneActivity at level 2 or beyond.
			Class<? extends Activity> type = i == 0 ? ChooseAreaActivity.class : i == 1 ? ChooseCityActivity.class : ChooseZoneActivity.class;
			pickers[i] = MyInfoTab.next(from, type);
			ListView list = (ListView) pickers[i].findViewById(R.id.choose_area_list);
			// The picker's list is polled until it has rows, before it is searched.
			TestSupport.waitFor("area " + names[i], () -> MyInfoTab.rows(list).getCount() > 0);
			ListAdapter rows = MyInfoTab.rows(list);
			// Linear scan by areaName: if two rows share a name, the last one wins. If none
			// matches, -1 stays and the assertion fails with the missing name as its message.
			int index = -1;
			for (int r = 0; r < rows.getCount(); r++) {
				if (names[i].equals(((AreaInfo) rows.getItem(r)).areaName)) {
					index = r;
				}
			}
			assertTrue(names[i], index >= 0);
			// The header offset turns the adapter index into a ListView position.
			MyInfoTab.clickItem(list, list.getHeaderViewsCount() + index);
			// The picker just opened becomes the caller whose started activity is peeked on the
			// next pass.
			from = pickers[i];
		}
		// Results go back innermost first. For three names, the zone picker answers the city
		// picker, the city picker answers the area picker, and the area picker answers the edit
		// screen, each with the code and data it set.
		for (int i = names.length - 1; i >= 0; i--) {
			// Each picker must already have closed itself after its row was tapped.
			assertTrue(pickers[i].getClass().getSimpleName() + " finished", pickers[i].isFinishing());
			Activity caller = i == 0 ? screen : pickers[i - 1];
			shadowOf(caller).receiveResult(intents[i], shadowOf(pickers[i]).getResultCode(), shadowOf(pickers[i]).getResultIntent());
		}
	}

	/**
	 * Casts to TextView, so it throws ClassCastException for any other view.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
