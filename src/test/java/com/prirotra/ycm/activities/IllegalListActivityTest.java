/*
 * Drives the violation screens end to end in Robolectric against the servers that TestSupport
 * starts. A user is logged in, cars are added through the web API and stored in LoadData, and the
 * home screen opens IllegalListActivity for them. The first test changes the query city through
 * the chained area, city and zone pickers, handing each screen's result back up the chain. It then
 * opens one violation's details and checks the map. The second test checks which violations the
 * pay buttons pass on and how a failed search is shown. IllegalPayActivityTest reuses the static
 * helpers.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.click;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.giveResult;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.realCount;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.started;
import static com.prirotra.ycm.activities.MyAddEditCarInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.CarDelete;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.ViolationsSearch;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The violations of each car (home → IllegalListActivity, counts on home), the city change, and a
 * violation's details on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class IllegalListActivityTest {
	static {
		// Runs once when the class loads, before any test, so the requests below have servers to
		// reach.
		TestSupport.startServers();
	}

	@Test
	public void violationsOfTheCarThenAnotherCityThenDetailsOnTheMap() {
		TestSupport.loginNewUser();
		CarList.CarInfoResult.CarInfo car = addCar("苏E12345");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home count comes from an asynchronous search, so the test waits for the text instead
		// of asserting at once. The car's default city yields three violations.
		TestSupport.waitFor("count on home", () -> "共有3条违章".equals(text(main, R.id.home_illegal)));

		IllegalListActivity list = openList(main);
		ListView rows = (ListView) list.findViewById(R.id.illegal_list);
		// The list fills only after its own search reply, so this waits until three rows are
		// counted.
		TestSupport.waitFor("violations", () -> realCount(rows) == 3);
		assertEquals("查询城市：南京市", text(list, R.id.illegal_city));
		assertEquals("共有3条违章", text(list, R.id.illegal_illegal));

		// 换城市：广东省 → 深圳市（最后一行）→ 南山区，按该城市重查
		click(list.findViewById(R.id.illegal_city_change));
		// Each picker is built from the intent captured from the screen before it, so the chain
		// runs area, city, zone.
		Intent areaIntent = started(list);
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, areaIntent).setup().get();
		Intent cityIntent = pickRow(area, "广东省");
		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, cityIntent).setup().get();
		Intent zoneIntent = pickRow(city, "深圳市");
		ChooseZoneActivity zone = Robolectric.buildActivity(ChooseZoneActivity.class, zoneIntent).setup().get();
		// Picking a zone ends the chain: it starts no further screen, so pickRow returns null.
		assertNull(pickRow(zone, "南山区"));
		// Results go back innermost first: zone to city, city to area, area to list. The list then
		// shows province, city and district together.
		giveResult(city, zoneIntent, zone);
		giveResult(area, cityIntent, city);
		giveResult(list, areaIntent, area);
		assertEquals("查询城市：广东省 深圳市 南山区", text(list, R.id.illegal_city));
		// The empty view alone is not enough. The LoadData entry, keyed by the car id as a string,
		// must also be empty, which ties the wait to the stored result of the new search.
		TestSupport.waitFor("search in 深圳", () -> realCount(rows) == 0 && LoadData.illegal.get(car.id + "").isEmpty());
		assertEquals("暂无违章记录", text(list, R.id.illegal_illegal));

		// 再换回苏州：姑苏区的违章都在苏州
		click(list.findViewById(R.id.illegal_city_change));
		areaIntent = started(list);
		area = Robolectric.buildActivity(ChooseAreaActivity.class, areaIntent).setup().get();
		cityIntent = pickRow(area, "江苏省");
		city = Robolectric.buildActivity(ChooseCityActivity.class, cityIntent).setup().get();
		zoneIntent = pickRow(city, "苏州市");
		zone = Robolectric.buildActivity(ChooseZoneActivity.class, zoneIntent).setup().get();
		// The return value is ignored here. The wait for three rows below is the check that the
		// Suzhou search ran.
		pickRow(zone, "姑苏区");
		giveResult(city, zoneIntent, zone);
		giveResult(area, cityIntent, city);
		giveResult(list, areaIntent, area);
		TestSupport.waitFor("search in 苏州", () -> realCount(rows) == 3);

		// 违章详情：地点、内容，地图移到违章地点并标出
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
		click(row.findViewById(R.id.illegal_item_content_layout));
		ViolationDetailsActivity details = Robolectric.buildActivity(ViolationDetailsActivity.class,
				started(list)).setup().get();
		assertEquals("违章地点：人民路干将路口", text(details, R.id.tv_vd_address));
		assertEquals("违章内容：闯红灯", text(details, R.id.tv_vd_content));
		assertEquals("200", text(details, R.id.tv_vd_money));
		assertEquals("6", text(details, R.id.tv_vd_score));
		// The map target must sit within 0.01 degrees of the violation's place, and the zoom must
		// be 17. This shows the map was moved to the place and zoomed in.
		MapView map = (MapView) details.findViewById(R.id.tv_location);
		assertEquals(31.333, map.getMap().getMapStatus().target.latitude, 0.01);
		assertEquals(120.625, map.getMap().getMapStatus().target.longitude, 0.01);
		assertEquals(17f, map.getMap().getMapStatus().zoom, 0.01);
	}

	@Test
	public void payOnlyWhatCanBePaidAndAFailedSearchShowsTheServersWord() {
		TestSupport.loginNewUser();
		// The first car has violations. The second, with another province's plate, has none and is
		// used later for the empty case.
		CarList.CarInfoResult.CarInfo car = addCar("苏E54321");
		CarList.CarInfoResult.CarInfo clean = addCar("鲁B10000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IllegalListActivity list = openList(main);
		ListView rows = (ListView) list.findViewById(R.id.illegal_list);
		TestSupport.waitFor("violations", () -> realCount(rows) == 3);

		// 详情页“代缴”：不能代缴的一条被拒绝，能代缴的一条进入协议页
		click(rows.getAdapter().getView(rows.getHeaderViewsCount() + 2, null, rows)
				.findViewById(R.id.illegal_item_content_layout));
		// The row at header offset plus 2 cannot be paid, so its details screen refuses with a
		// toast and starts nothing.
		ViolationDetailsActivity refused = Robolectric.buildActivity(ViolationDetailsActivity.class,
				started(list)).setup().get();
		click(refused.findViewById(R.id.btn_vd));
		assertEquals("该条违章已处理或不能处理！", ShadowToast.getTextOfLatestToast());
		assertNull(started(refused));
		// The first data row can be paid, and its details screen passes exactly that one violation
		// to the agreement page.
		click(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.illegal_item_content_layout));
		ViolationDetailsActivity payable = Robolectric.buildActivity(ViolationDetailsActivity.class,
				started(list)).setup().get();
		click(payable.findViewById(R.id.btn_vd));
		Intent agreement = started(payable);
		assertEquals(PayAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals(1, ((List<?>) agreement.getSerializableExtra("IllegalList")).size());

		// 列表页“代缴”：只带能代缴且未处理的
		click(list.findViewById(R.id.illegal_pay_button));
		// The list's pay button passes two of the three violations: only those that are payable
		// and have status 0. It also passes the car they belong to.
		agreement = started(list);
		List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> payList = (List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>) agreement
				.getSerializableExtra("IllegalList");
		assertEquals(2, payList.size());
		for (ViolationsSearch.ViolationsListResult.ViolationsDetailInfo v : payList) {
			assertTrue(v.can_pay && v.status == 0);
		}
		assertEquals(car.car_number, ((CarList.CarInfoResult.CarInfo) agreement.getSerializableExtra("CarInfo")).car_number);

		// 翻到没有违章的车：无可代缴
		ViewPager pager = (ViewPager) list.findViewById(R.id.illegal_viewpager);
		// Page index 2 is the one the wait below expects to show the clean car. Idling the main
		// looper for 10 ms lets the page change and its posted work run.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		TestSupport.waitFor("clean car", () -> "暂无违章记录".equals(text(list, R.id.illegal_illegal))
				&& LoadData.illegal.get(clean.id + "") != null);
		// With no payable violation, the button shows a toast and starts no screen.
		click(list.findViewById(R.id.illegal_pay_button));
		assertEquals("没有需要处理的违章！", ShadowToast.getTextOfLatestToast());
		assertNull(started(list));

		// 服务器上车已删除：查询失败，显示服务器的话，列表清空
		delete(clean.id);
		list.onRefresh();// 下拉刷新
		TestSupport.waitFor("refused", () -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, realCount(rows));
	}

	// ---- helpers ----

	/** Home's shortcut to the violation list, and the list built from the intent it starts. */
	static IllegalListActivity openList(MainActivity main) {
		// Tapping this view must start IllegalListActivity, which is then built from that same
		// intent so it gets the extras home put in.
		click(main.findViewById(R.id.home_function_red_envelop));
		Intent i = started(main);
		assertEquals(IllegalListActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(IllegalListActivity.class, i).setup().get();
	}

	/** Waits for the area list and taps the row with the name; returns the screen it starts, if any. */
	static Intent pickRow(Activity a, String name) {
		// Only rows between headers and footers are searched. The first row whose view contains
		// the name is tapped, with its position used as both position and id.
		ListView list = (ListView) a.findViewById(R.id.choose_area_list);
		TestSupport.waitFor("areas", () -> realCount(list) > 0);
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (MyAddEditCarInfoActivityTest.contains(list.getAdapter().getView(i, null, list), name)) {
				list.performItemClick(null, i, i);
				TestSupport.waitFor("tap", () -> true);
				org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
				// Null means the tap started no screen for result, as with a leaf zone.
				return next == null ? null : next.intent;
			}
		}
		// Reaching here means no data row matched, which fails the test and names the row.
		throw new AssertionError("no row " + name);
	}

	/** Adds a car of the logged-in user (南京市, model 311) as the add screen does, into LoadData. */
	static CarList.CarInfoResult.CarInfo addCar(String plate) {
		// The reply arrives through a listener, so an AtomicReference carries it to the waiting
		// test thread.
		AtomicReference<CarAdd.Response> reply = new AtomicReference<CarAdd.Response>();
		// The area code and model number match the city the list first shows. The phone number is
		// sent DESede-encrypted.
		new CarAdd("车" + plate, plate, "LSVAB2BN5DN123456", "A12345", 311, new Date(), "张三",
				DESedeCoder.encrypt("13800138000"), false, "320100").asyncRequest(RuntimeEnvironment.getApplication(),
						listener(reply));
		TestSupport.waitFor("car added", () -> reply.get() != null);
		// The server's message becomes the failure text, so a refused add shows why.
		assertTrue(reply.get().getMsg(), reply.get().isSuccess());
		// The result is stored in LoadData before any screen is built, so the screens built
		// afterwards start with this car.
		LoadData.setCarInfo(reply.get().getResult());
		return reply.get().getResult();
	}

	/**
	 * Waits only for a reply and asserts no success, so the later failed search is what checks the
	 * deletion.
	 */
	static void delete(long id) {
		AtomicReference<CarDelete.Response> reply = new AtomicReference<CarDelete.Response>();
		new CarDelete(id).asyncRequest(RuntimeEnvironment.getApplication(), listener(reply));
		TestSupport.waitFor("car deleted", () -> reply.get() != null);
	}

	/**
	 * Adapts a request to the test. Success stores the response for the waiting caller; failure
	 * throws an AssertionError with the status code and cause and sets nothing.
	 */
	static <T extends BaseRestApi.Response<?>> IRestApiListener<T> listener(final AtomicReference<T> reply) {
		return new IRestApiListener<T>() {
			@Override
			public void onSuccess(int statusCode, T response) {
				reply.set(response);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, T response) {
				throw new AssertionError("request failed: " + statusCode, throwable);
			}
		};
	}
}
