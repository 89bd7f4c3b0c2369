/*
 * Builds the "my coupons" screen as three top tabs for unused, used and expired coupons, each
 * backed by its own fragment. Four parallel lists (tags, title string resources, fragment classes
 * and argument bundles) are filled in the same order and handed to the base activity's
 * addTabSpecs, which pairs them by index. Each fragment gets an empty Bundle of arguments.
 */
package com.prirotra.ycm.activities;

import android.os.Bundle;
import android.widget.TabHost;

import com.prirotra.ycm.R;
import com.prirotra.ycm.fragments.MyCouponExpiredFragment;
import com.prirotra.ycm.fragments.MyCouponUnuseFragment;
import com.prirotra.ycm.fragments.MyCouponUsedFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseTopTabActivity implements TabHost.OnTabChangeListener {

	private static final String FRAGMENT_TAG_UNUSE = "unuse";
	private static final String FRAGMENT_TAG_USED = "used";
	private static final String FRAGMENT_TAG_EXPIRED = "expired";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set after super.onCreate, where the inherited base activity's setup runs.
		navigationBarView.setTitle(getString(R.string.title_mycoupons));

		// 创建tabSpec的信息
		List<String> tags = new ArrayList<String>();
		tags.add(FRAGMENT_TAG_UNUSE);
		tags.add(FRAGMENT_TAG_USED);
		tags.add(FRAGMENT_TAG_EXPIRED);

		List<Integer> titleResources = new ArrayList<Integer>();
		titleResources.add(R.string.unused);
		titleResources.add(R.string.used);
		titleResources.add(R.string.expired);

		List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
		fragmentClasses.add(MyCouponUnuseFragment.class);
		fragmentClasses.add(MyCouponUsedFragment.class);
		fragmentClasses.add(MyCouponExpiredFragment.class);

		List<Bundle> bundles = new ArrayList<Bundle>();
		bundles.add(new Bundle());
		bundles.add(new Bundle());
		bundles.add(new Bundle());

		// All four lists must stay the same length and order; adding a tab means appending to each
		// one.
		addTabSpecs(tags, titleResources, fragmentClasses, bundles);
	}
}
