/*
 * Tests the main screen: its four tabs and their fragments, the car pager of the home tab with and
 * without a car, the violation count shown for a car, and the login a restart makes from the saved
 * login, which is refused once the saved password no longer matches.
 */
package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.CarAdd;
import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.fragments.HomePageFragment;
import com.prirotra.ycm.fragments.MyInfoFragment;
import com.prirotra.ycm.fragments.NewsFragment;
import com.prirotra.ycm.fragments.SpecialServicesFragment;
import com.prirotra.ycm.umeng.PushIntentService;
import com.umeng.message.PushAgent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		TestSupport.startServers();
	}

	/**
	 * The car pager is the first child of panda_layout.
	 */
	private static ViewPager carPager(MainActivity activity) {
		return (ViewPager) ((ViewGroup) activity.findViewById(R.id.panda_layout)).getChildAt(0);
	}

	@Test
	public void theFourTabsOpenWhenTapped() {
		// Clearing the token, car list and parameters makes the screen start logged out and load
		// the parameters anew.
		BaseRestApi.setX_access_token(null);
		LoadData.setCarList(null);
		LoadData.setParams(null);
		Application app = RuntimeEnvironment.getApplication();
		// The Baidu map SDK holds the application as its context, and a push message is delivered
		// to PushIntentService.
		assertSame(app, SDKInitializer.getContext());
		assertEquals(PushIntentService.class.getName(), PushAgent.deliver(app, "{}").getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 未登录：只有“添加车辆”页，不显示违章数
		assertEquals(3, carPager(activity).getAdapter().getCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.home_illegal).getVisibility());
		// The services tab checks its advertisements against these parameters, so they must have
		// arrived first.
		TestSupport.waitFor("parameters", () -> LoadData.getParams().advertisements != null);

		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		Class<?>[] fragments = { HomePageFragment.class, SpecialServicesFragment.class, NewsFragment.class,
				MyInfoFragment.class };
		String[] tags = { "home", "services", "news", "myinfo" };
		for (int i = 0; i < 4; i++) {
			tabHost.getTabWidget().getChildTabViewAt(i).performClick();
			// The condition is true at once; the call only gives the looper its turn after the tap
			// before the tab tag is read.
			TestSupport.waitFor("tab " + tags[i], () -> true);
			assertEquals(tags[i], tabHost.getCurrentTabTag());
			Object fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertNotNull(tags[i], fragment);
			assertEquals(fragments[i], fragment.getClass());
			if (i == 1) {
				// 特色服务的广告来自系统参数
				assertEquals(LoadData.getParams().advertisements.size(),
						((ViewPager) activity.findViewById(R.id.service_viewpager)).getAdapter().getCount());
			}
		}
		// 我的信息未登录时打开登录页
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheCarsAndTheirViolationCounts() {
		// substring(6) takes the new phone number from its seventh character onward, so the plate
		// differs between runs.
		TestSupport.loginNewUser();
		AtomicReference<CarList.CarInfoResult.CarInfo> car = new AtomicReference<CarList.CarInfoResult.CarInfo>();
		new CarAdd("我的车", "苏E" + TestSupport.newPhone().substring(6), "LSV0001", "E0001", 111, null, "车主", null, true,
				"320500").asyncRequest(app(), new IRestApiListener<CarAdd.Response>() {
					@Override
					public void onSuccess(int statusCode, CarAdd.Response response) {
						car.set(response.getResult());
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable, CarAdd.Response response) {
					}
				});
		TestSupport.waitFor("car", () -> car.get() != null);
		// The added car is cached so the home tab shows it; the pager then has 4 pages, one more
		// than when logged out.
		LoadData.setCarInfo(car.get());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, carPager(activity).getAdapter().getCount());
		// Violations are cached per car under the car id turned into a string; this car's reply
		// holds three.
		TestSupport.waitFor("violations", () -> LoadData.illegal.get(car.get().id + "") != null);
		assertEquals("共有3条违章", ((TextView) activity.findViewById(R.id.home_illegal)).getText().toString());
	}

	@Test
	public void aRestartLogsBackInWithTheSavedLoginUnlessItNoLongerHolds() {
		// Only the in-memory login is cleared; the saved login remains for the restart.
		String phone = TestSupport.loginNewUser();
		// 重新启动：内存里的登录状态没有了，保存的登录信息还在
		BaseRestApi.setX_access_token(null);
		LoadData.setUserInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The automatic login finishes this screen and starts MainActivity anew.
		TestSupport.waitFor("auto-login", () -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Utils.isLogin());
		assertEquals(DESedeCoder.encrypt(phone), LoadData.getUserInfo().mobile);

		BaseRestApi.setX_access_token(null);
		// The saved password hash is replaced by the MD5 of another password, so the automatic
		// login is refused with the wrong-password toast and the screen stays.
		AutoLoginUtils.saveValue(0, DESedeCoder.encrypt(phone), Utils.stringToMD5("changed"));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertFalse(Utils.isLogin());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
