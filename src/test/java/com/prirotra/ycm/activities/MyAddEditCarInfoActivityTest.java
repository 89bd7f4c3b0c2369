/*
 * Robolectric tests that drive the car add and edit screen the way a user would: through the home
 * pager, the my-info tab and the car list, against servers started once when the class loads. The
 * three tests share the helpers at the end. click, set and the pick helpers tap real views,
 * started pops the intent a screen launched, and Robolectric.buildActivity brings that screen up
 * by hand. No finished child screen reports back on its own, so each is passed to its caller with
 * giveResult, innermost first, before the caller is checked. Assertions then read both the screens
 * and LoadData's car list.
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
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.view.NavigationBarView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Listing, adding, editing and deleting a car, from the home pager's add page and from the my-info tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAddEditCarInfoActivityTest {
	static {
		// Runs once, when the class loads, so every test here uses the same started servers; each
		// test then logs in a fresh user, which the assertions on car-list sizes rely on.
		TestSupport.startServers();
	}

	@Test
	public void addAndEditFromTheHomePagerThenDeleteFromMyInfo() {
		TestSupport.loginNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen fills its pager after start-up, so the test waits until pager() finds
		// the ViewPager with at least one page before searching it.
		TestSupport.waitFor("home", () -> pager(main) != null && pager(main).getChildCount() > 0);

		// 首页翻页的“添加车辆”页
		click(withText(pager(main), "添加车辆"));
		// The add screen is started for a result; the same intent builds the screen and later
		// routes its result back in giveResult.
		Intent addIntent = started(main);
		MyAddEditCarInfoActivity add = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, addIntent).setup().get();
		fillCar(add, "苏", "E12345");
		pickModel(add, 0, 0, 0);
		// Row 0 at each of the three model levels yields exactly this model text.
		assertEquals("别克 英朗 1.5L 自动精英型", text(add, R.id.tv_addeditcarinfo_cartype));
		pickCity(add, "深圳市");
		assertEquals("深圳市", text(add, R.id.tv_addeditcarinfo_city));
		// DatePicker months count from 0, so month 5 shows as June: 2012, 5, 1 gives 2012-06-01.
		pickDate(add, 2012, 5, 1);
		assertEquals("2012-06-01", text(add, R.id.tv_addeditcarinfo_yearcheck));
		save(add);
		// The result reaches the home screen before the car list is read, so the checks below see
		// the state after the home screen has handled it.
		giveResult(main, addIntent, add);

		// 首页：新车一页，违章数随之更新
		List<CarList.CarInfoResult.CarInfo> cars = LoadData.getCarList();
		// A new user was logged in, so the one car added is the whole list.
		assertEquals(1, cars.size());
		CarList.CarInfoResult.CarInfo car = cars.get(0);
		assertEquals("苏E12345", car.car_number);
		// The owner's phone is kept encrypted in the car record; decrypting it must give the
		// number typed in fillCar.
		assertEquals("13800138000", DESedeCoder.decrypt(car.car_ownerphone));
		// Violation data is keyed by the car id as a string; the count text is checked only once
		// that entry exists.
		TestSupport.waitFor("violations", () -> LoadData.illegal.get(car.id + "") != null);
		assertEquals("共有3条违章", text(main, R.id.home_illegal));

		// 点击车辆页编辑：换车型，车标随之更新
		click(withText(pager(main), "苏E12345"));
		Intent editIntent = started(main);
		MyAddEditCarInfoActivity edit = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, editIntent).setup().get();
		// The plate field holds the number without the province, which has its own button.
		assertEquals("E12345", text(edit, R.id.et_addeditcarinfo_carnum));
		assertEquals("13800138000", text(edit, R.id.et_addeditcarinfo_tel));
		// Brand row 1 swaps the model; its name and logo are checked after saving.
		pickModel(edit, 1, 0, 0);
		((EditText) edit.findViewById(R.id.et_addeditcarinfo_mingcheng)).setText("家用车");
		save(edit);
		giveResult(main, editIntent, edit);
		CarList.CarInfoResult.CarInfo edited = LoadData.getCarList().get(0);
		assertEquals("家用车", edited.car_name);
		assertEquals("大众 速腾 1.4T 自动舒适型", edited.model_name);
		assertNotNull("logo of the new model", edited.logo_url);
		// The logo URL must now point at the new model's image.
		assertTrue(edited.logo_url.endsWith("/img/model_111.png"));
		assertNotNull(withText(pager(main), "家用车"));

		// 我的 → 车辆信息管理：列表、删除
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 is taken as the my-info tab; its content appears later, hence the wait
		// before the car row is clicked.
		click(tabs.getTabWidget().getChildTabViewAt(3));
		TestSupport.waitFor("my info", () -> main.findViewById(R.id.myinfo_car) != null);
		click(main.findViewById(R.id.myinfo_car));
		MyCarInfoActivity list = Robolectric.buildActivity(MyCarInfoActivity.class, started(main)).setup().get();
		ListView cars2 = (ListView) list.findViewById(R.id.lv_myitem);
		// realCount leaves out header and footer views, so 1 means exactly the one car.
		assertEquals(1, realCount(cars2));
		// Adapter position 1 opens the only car; the third test uses 2 for the second car, so car
		// rows start at 1.
		cars2.performItemClick(null, 1, 0);
		// The car list started the edit screen, so the intent is taken from the list, not from the
		// home screen.
		Intent delIntent = started(list);
		MyAddEditCarInfoActivity del = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, delIntent).setup().get();
		// On a screen opened for an existing car this button deletes it, and the screen then
		// finishes without a save.
		click(del.findViewById(R.id.btn_editcarinfo));
		TestSupport.waitFor("delete", () -> del.isFinishing());
		giveResult(list, delIntent, del);
		// The list screen's rows change only after the result is handed to it; the wait ends once
		// no car row is left.
		TestSupport.waitFor("car list", () -> realCount(cars2) == 0);
		assertTrue(LoadData.getCarList().isEmpty());
	}

	@Test
	public void saveChecksEachFieldAndKeepsTheScreenOpenWhenRefused() {
		TestSupport.loginNewUser();
		Utils.configImageLoader(RuntimeEnvironment.getApplication());// 启动页MainActivity所做的
		// The car list screen is built directly instead of through the home screen and the my-info
		// tab.
		MyCarInfoActivity list = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
		click(list.findViewById(R.id.layout_addcar));
		Intent addIntent = started(list);
		MyAddEditCarInfoActivity add = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, addIntent).setup().get();
		// Before any pick, the province button shows this default.
		assertEquals("鲁", text(add, R.id.btn_addeditcarinfo_carnum));
		fillCar(add, "浙", "A88888");
		pickCity(add, "深圳市");
		pickDate(add, 2013, 0, 2);
		// Each row holds a field id as text, a value that must be refused, a valid value and the
		// expected toast; e.g. the plate A8888 has five characters and is refused, while A88888
		// with six passes.
		String[][] bad = { { "" + R.id.et_addeditcarinfo_mingcheng, "", "我的车", "请补全信息" },
				{ "" + R.id.et_addeditcarinfo_carnum, "A8888", "A88888", "车牌号信息有误" },
				{ "" + R.id.et_addeditcarinfo_fadongjinum, "123", "1234", "发动机号至少四位" },
				{ "" + R.id.et_addeditcarinfo_carjianum, "LSVAB2BN5DN12345", "LSVAB2BN5DN123456", "车架号需十七位" },
				{ "" + R.id.et_addeditcarinfo_tel, "1380013800", "13800138000", "手机号码输入错误，请确认" },
				{ "" + R.id.et_addeditcarinfo_tel, "1380013800x", "13800138000", "手机号码输入错误，请确认" } };
		// Only one field is bad at a time, since each is put back to its valid value before the
		// next row. No model has been picked, yet each row gets its own field's toast, so these
		// checks run before the model is needed.
		for (String[] b : bad) {
			// The ids were stored as text to fit the String table; parsing gives the resource id
			// back.
			int id = Integer.parseInt(b[0]);
			set(add, id, b[1]);
			// saveTapped, not save, because a refused save never finishes the screen and save
			// would wait for that.
			saveTapped(add);
			assertEquals(b[3], ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
			set(add, id, b[2]);
		}
		// 未选车型：服务器拒绝，页面留着改
		saveTapped(add);
		// The missing model is refused by the server, so the toast only appears after the reply.
		TestSupport.waitFor("refusal", () -> "请选择车型".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// A refused save leaves no car on the account.
		assertTrue(LoadData.getCarList().isEmpty());
		pickModel(add, 2, 0, 0);
		save(add);
		giveResult(list, addIntent, add);
		ListView cars = (ListView) list.findViewById(R.id.lv_myitem);
		assertEquals(1, realCount(cars));
		CarList.CarInfoResult.CarInfo car = LoadData.getCarList().get(0);
		assertEquals("浙A88888", car.car_number);
		// The first car of an account comes back marked as default without the switch being
		// touched.
		assertTrue("the only car is the default", car.car_default);

		// 编辑：同样的检查；不选车型时保留原车型
		cars.performItemClick(null, 1, 0);
		Intent editIntent = started(list);
		MyAddEditCarInfoActivity edit = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, editIntent).setup().get();
		// The edit screen restores the province and city from the saved car.
		assertEquals("浙", text(edit, R.id.btn_addeditcarinfo_carnum));
		assertEquals("深圳市", text(edit, R.id.tv_addeditcarinfo_city));
		set(edit, R.id.et_addeditcarinfo_carnum, "A888");
		// Plate A888 has four characters and is refused on edit as well.
		saveTapped(edit);
		assertEquals("车牌号信息有误", ShadowToast.getTextOfLatestToast());
		set(edit, R.id.et_addeditcarinfo_carnum, "A66666");
		save(edit);
		giveResult(list, editIntent, edit);
		TestSupport.waitFor("car list", () -> "浙A66666".equals(LoadData.getCarList().get(0).car_number));
		// No model was picked while editing, so the saved model id and name stay those from before
		// the edit.
		assertEquals(car.model_id, LoadData.getCarList().get(0).model_id);
		assertEquals(car.model_name, LoadData.getCarList().get(0).model_name);
	}

	@Test
	public void makingTheSecondCarDefaultClearsTheFirst() {
		TestSupport.loginNewUser();
		Utils.configImageLoader(RuntimeEnvironment.getApplication());// 启动页MainActivity所做的
		MyCarInfoActivity list = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
		// Both cars get the same data except the plate; each add screen's result is handed back
		// before the next one starts.
		for (String plate : new String[] { "A11111", "A22222" }) {
			click(list.findViewById(R.id.layout_addcar));
			Intent addIntent = started(list);
			MyAddEditCarInfoActivity add = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, addIntent).setup().get();
			fillCar(add, "浙", plate);
			pickModel(add, 0, 0, 0);
			pickCity(add, "深圳市");
			pickDate(add, 2013, 0, 2);
			save(add);
			giveResult(list, addIntent, add);
		}
		// The first car added is the default and the second is not.
		assertTrue(LoadData.getCarList().get(0).car_default);
		assertFalse(LoadData.getCarList().get(1).car_default);

		// 编辑第二辆：打开“默认车辆”开关并保存
		((ListView) list.findViewById(R.id.lv_myitem)).performItemClick(null, 2, 0);
		// Adapter position 2 opens the second car.
		MyAddEditCarInfoActivity edit = Robolectric.buildActivity(MyAddEditCarInfoActivity.class, started(list)).setup().get();
		click(edit.findViewById(R.id.defaultcar_Setting));
		// No result is handed back to the list here; the checks read LoadData's car list directly
		// after the save.
		save(edit);
		assertTrue(LoadData.getCarList().get(1).car_default);
		assertFalse("the first car is no longer the default", LoadData.getCarList().get(0).car_default);
	}

	// ---- helpers: a user's taps on the screens ----

	static ViewPager pager(MainActivity main) {
		// The pager is the first child of panda_layout; returning null while that layout is absent
		// or empty keeps the first test's waitFor from casting or indexing too early.
		ViewGroup panda = (ViewGroup) main.findViewById(R.id.panda_layout);
		return panda == null || panda.getChildCount() == 0 ? null : (ViewPager) panda.getChildAt(0);
	}

	/** Advances the clock past the app's double-click guard, then clicks. */
	static void click(View v) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		v.performClick();
		// Idling the main looper runs what the click posted, so checks right after a click see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen started, or null (Robolectric keeps two queues of started screens: both are taken). */
	static Intent started(Activity a) {
		// The for-result queue supplies the intent; the plain queue is drained too, so the two
		// stay in step from one call to the next.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.intent;
	}

	/**
	 * Works for any TextView subclass, such as EditText; a view of another type fails the cast.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The child of root (a page, a row) that shows the text somewhere inside it, or null. */
	static View withText(ViewGroup root, String text) {
		// Only direct children of root are candidates, but each is searched at any depth; matching
		// is on the whole text, so E12345 would not find a page showing 苏E12345.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (contains(root.getChildAt(i), text)) {
				return root.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly.
	 */
	static boolean contains(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static void set(Activity a, int id, String value) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		// Robolectric's ShadowActivity answers getCurrentFocus from its own field, not from the window
		shadowOf(a).setCurrentFocus(e);
		// The text is set after focus moves, so code that reads the focused view while the text
		// changes sees this field.
		e.setText(value);
	}

	/** Fills the text fields and picks the province on the KeyView. */
	static void fillCar(MyAddEditCarInfoActivity a, String province, String plate) {
		set(a, R.id.et_addeditcarinfo_mingcheng, "我的车");
		set(a, R.id.et_addeditcarinfo_carnum, plate);
		// The province button opens the key view; its visibility is checked before its grid is
		// used.
		click(a.findViewById(R.id.btn_addeditcarinfo_carnum));
		View keys = a.findViewById(R.id.keyview_editcarinfo);
		assertEquals(View.VISIBLE, keys.getVisibility());
		GridView grid = (GridView) keys.findViewById(R.id.key_board_gv);
		// The first grid item equal to the province is clicked, with its index as both position
		// and id; if none matches, nothing is clicked and the assert below fails.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (province.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
				break;
			}
		}
		// The fields set next pass the second test's save checks: a 17-character frame number, a
		// six-character engine number and an 11-digit phone.
		assertEquals(province, text(a, R.id.btn_addeditcarinfo_carnum));
		set(a, R.id.et_addeditcarinfo_carjianum, "LSVAB2BN5DN123456");
		set(a, R.id.et_addeditcarinfo_fadongjinum, "A12345");
		set(a, R.id.et_addeditcarinfo_peoplename, "张三");
		set(a, R.id.et_addeditcarinfo_tel, "13800138000");
	}

	/** ChooseCarModelActivity → First → Second, taking the given row on each, and the result back. */
	static void pickModel(Activity a, int brand, int series, int model) {
		// Each level is a separate screen started for a result. Results go back innermost first,
		// because giveResult requires the screen handed on to be finishing, and the test treats
		// each level as finishing only once its child has answered.
		click(a.findViewById(R.id.rl_addeditcarinfo_cartype));
		Intent i0 = started(a);
		ChooseCarModelActivity brands = Robolectric.buildActivity(ChooseCarModelActivity.class, i0).setup().get();
		clickRow(brands, brand);
		Intent i1 = started(brands);
		ChooseCarModelFirstActivity first = Robolectric.buildActivity(ChooseCarModelFirstActivity.class, i1).setup().get();
		clickRow(first, series);
		Intent i2 = started(first);
		ChooseCarModelSecondActivity second = Robolectric.buildActivity(ChooseCarModelSecondActivity.class, i2).setup().get();
		clickRow(second, model);
		giveResult(first, i2, second);
		giveResult(brands, i1, first);
		giveResult(a, i0, brands);
	}

	/** Waits for the model list and clicks the row's layout, as a finger on it would. */
	static void clickRow(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.car_model_list);
		// Waits until the list has more real rows than the index asked for; e.g. row 2 needs at
		// least three.
		TestSupport.waitFor("models", () -> realCount(list) > row);
		ListAdapter adapter = list.getAdapter();
		// The row view is built at the header offset, so row 0 under one header is adapter
		// position 1. Its inner layout is clicked, so that view's own click listener runs rather
		// than the list's item listener.
		View v = adapter.getView(list.getHeaderViewsCount() + row, null, list);
		click(v.findViewById(R.id.choose_car_model_layout));
	}

	/**
	 * Adapter count without header and footer views: 3 entries with one header and one footer give
	 * 1.
	 */
	static int realCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** SideChooseCityActivity: opens the last province group shown, its first province, and the city. */
	static void pickCity(Activity a, String city) {
		// The city must lie in the first province of the last group in the province list; that
		// row's nested list is clicked at position 0 before the city list is searched.
		click(a.findViewById(R.id.rl_addeditcarinfo_city));
		Intent i = started(a);
		SideChooseCityActivity side = Robolectric.buildActivity(SideChooseCityActivity.class, i).setup().get();
		ListView provinces = (ListView) side.findViewById(R.id.lv);
		int last = provinces.getAdapter().getCount() - 1;
		View row = provinces.getAdapter().getView(last, null, provinces);
		ListView nested = (ListView) row.findViewById(R.id.side_chooseprovince_name_listitem);
		nested.performItemClick(null, 0, 0);
		ListView cities = (ListView) side.findViewById(R.id.lv_);
		// The first city row containing the name is clicked; with no match nothing is clicked, and
		// giveResult then fails its finishing check.
		for (int k = 0; k < cities.getAdapter().getCount(); k++) {
			if (contains(cities.getAdapter().getView(k, null, cities), city)) {
				cities.performItemClick(null, k, k);
				break;
			}
		}
		giveResult(a, i, side);
	}

	/**
	 * Sets the dialog's picker, with the month counted from 0, and confirms with the dialog's
	 * complete button.
	 */
	static void pickDate(Activity a, int year, int month, int day) {
		click(a.findViewById(R.id.rl_addeditcarinfo_yearcheck));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
		click(dialog.findViewById(R.id.complete_btn));
	}

	/**
	 * Taps the navigation bar's edit button, the save action on this screen, without waiting,
	 * which is how refused saves are checked.
	 */
	static void saveTapped(Activity a) {
		click(((NavigationBarView) a.findViewById(R.id.addeditcarinfo_NavigationBarView)).getEditBtn());
	}

	/**
	 * Finishing the screen is the sign here that the save was accepted.
	 */
	static void save(Activity a) {
		saveTapped(a);
		TestSupport.waitFor("saved", () -> a.isFinishing());
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void giveResult(Activity caller, Intent started, Activity finished) {
		// Fails with the screen's class name when the screen did not finish, e.g. after a refused
		// save.
		assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
		// The result code and data come from the finished screen's shadow; idling the looper then
		// runs the caller's handling of the result.
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
