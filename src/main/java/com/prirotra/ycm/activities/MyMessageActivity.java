/*
 * Sets up a two-tab message screen, one tab for order messages and one for activity messages. It
 * passes index-aligned lists of tags, title strings, fragment classes and empty argument bundles
 * to the inherited addTabSpecs, then selects the tab named by the launching intent.
 */
package com.prirotra.ycm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.prirotra.ycm.R;
import com.prirotra.ycm.fragments.MyMessageActivityFrament;
import com.prirotra.ycm.fragments.MyMessageOrderFrament;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseTopTabActivity
        implements TabHost.OnTabChangeListener {

    private static final String FRAGMENT_TAG_ORDER = "order";
    private static final String FRAGMENT_TAG_ACTIVITY = "activty";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationBarView.setTitle(getString(R.string.message_title));
        //添加tab页配置
        List<String> tags = new ArrayList<String>();
        // Position must match across all four lists: index 0 is the order tab and index 1 the
        // activity tab in tags, titles, classes and bundles.
        tags.add(FRAGMENT_TAG_ORDER);
        tags.add(FRAGMENT_TAG_ACTIVITY);

        List<Integer> titleResources = new ArrayList<Integer>();
        titleResources.add(R.string.message_order);
        titleResources.add(R.string.message_activty);

        List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
        fragmentClasses.add(MyMessageOrderFrament.class);
        fragmentClasses.add(MyMessageActivityFrament.class);

        List<Bundle> bundles = new ArrayList<Bundle>();
        bundles.add(new Bundle());
        bundles.add(new Bundle());

        addTabSpecs(tags, titleResources, fragmentClasses, bundles);
        //切换显示状定位
        int currentTabIndex = 0;

        // A caller can open the activity tab directly by putting 1 under key_tab_index; a missing
        // intent or extra leaves tab 0.
        Intent intent = getIntent();
        if (intent != null) {
            currentTabIndex = intent.getIntExtra("key_tab_index", 0);
        }
        mTabHost.setCurrentTab(currentTabIndex);
    }
}
