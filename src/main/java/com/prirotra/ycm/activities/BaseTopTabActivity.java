/*
 * Hosts fragments under a row of top tabs, with a navigation bar whose left button closes the
 * screen. onCreate sets up the tab host on the realtabcontent container, hides the dividers
 * between tabs and registers this activity for tab changes. Subclasses then call addTabSpecs with
 * lists that line up by index: one entry per tab in each list.
 */
package com.prirotra.ycm.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost.TabSpec;

import com.prirotra.ycm.R;
import com.prirotra.ycm.view.NavigationBarView;

import java.util.List;

import junit.framework.Assert;

public abstract class BaseTopTabActivity extends BoldTextTabFragmentActivity {
	public static final String KEY_TAB_INDEX = "key_tab_index";
	
	protected NavigationBarView navigationBarView;
	/**
	 * Stored by setTabIndex; it stays -1 until that is called.
	 */
	protected int mTabIndex = -1;	//上次打开时激活到的标签号。
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.base_top_tab_activity);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);//隐藏水平放置的标签之间的竖线图片

        mTabHost.setOnTabChangedListener(this);
        
        findView();
	}
	
	/**
	 * 由子类调用，以便初始化完成tab列表
	 */
	protected void addTabSpecs(List<String> tags, List<Integer> tabTitleResources, List<Class<?>> fragmentClasses, List<Bundle> bundles){
        // The tag, title and fragment lists must be non-null and the same length. bundles is not
        // checked, but it is read by index, so it needs at least as many entries as tags.
        Assert.assertNotNull(tabTitleResources);
        Assert.assertNotNull(tags);
        Assert.assertNotNull(fragmentClasses);
        Assert.assertEquals(tags.size(), tabTitleResources.size());
        Assert.assertEquals(tags.size(), fragmentClasses.size());
        
        int count = tags.size();
        LayoutInflater inflater = LayoutInflater.from(this);
        for(int i = 0; i < count; ++i){
	        TabSpec spec = mTabHost.newTabSpec(tags.get(i)).setIndicator(createTabIndicator(inflater, mTabHost, tabTitleResources.get(i), 0, R.layout.tab_indicator_top_tab));
			mTabHost.addTab(spec, fragmentClasses.get(i), bundles.get(i));
        }
        
        // The first tab added becomes the current one, so its text is made bold once all the tabs
        // exist.
        setTabTextBoldEnabled(mTabHost.getCurrentTab(), true);
	}

	
	private void findView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	public void setTabIndex(int tabid) {
		mTabIndex = tabid;
	}
}
