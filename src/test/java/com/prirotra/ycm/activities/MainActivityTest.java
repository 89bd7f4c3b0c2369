package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentTabHost;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.fragments.HomePageFragment;
import com.prirotra.ycm.fragments.MyInfoFragment;
import com.prirotra.ycm.fragments.NewsFragment;
import com.prirotra.ycm.fragments.SpecialServicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		TestSupport.startServers();
	}

	@Test
	public void theFourTabsOpenWhenTapped() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		Class<?>[] fragments = { HomePageFragment.class, SpecialServicesFragment.class, NewsFragment.class,
				MyInfoFragment.class };
		String[] tags = { "home", "services", "news", "myinfo" };
		for (int i = 0; i < 4; i++) {
			tabHost.getTabWidget().getChildTabViewAt(i).performClick();
			TestSupport.waitFor("tab " + tags[i], () -> true);
			assertEquals(tags[i], tabHost.getCurrentTabTag());
			Object fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertNotNull(tags[i], fragment);
			assertEquals(fragments[i], fragment.getClass());
		}
	}
}
