/*
 * Abstract base for a tab screen built on a FragmentTabHost: it inflates tab indicator views with
 * a title and an optional icon, and restyles the titles on tab changes. When it gets a tab-change
 * callback, it walks every tab in the widget and turns bold on for the current one and off for the
 * rest. Subclasses must assign mTabHost and register this activity as its tab-change listener.
 */
package com.prirotra.ycm.activities;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public abstract class BoldTextTabFragmentActivity extends FragmentActivity implements TabHost.OnTabChangeListener 
{
    
	private static final String TAG = "BaseTabFragmentActivity";
	/**
	 * Must be set by the subclass before any tab change arrives, because both onTabChanged and
	 * setTabTextBoldEnabled dereference it.
	 */
	protected FragmentTabHost mTabHost;

	protected View createTabIndicator(LayoutInflater inflater, TabHost tabHost, int name_id, int icon_id, int layout_id) 
	{
		// attachToRoot is false, so the view is only sized against the tab widget and is returned
		// unattached.
		View tabIndicator = inflater.inflate(layout_id, tabHost.getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(android.R.id.title);
		title.setText(name_id);
		final ImageView tabIcon = (ImageView) tabIndicator.findViewById(android.R.id.icon);
		// An icon id of 0 means no icon; GONE removes the image from the layout rather than
		// leaving an empty slot.
		if (icon_id == 0) 
		{
			tabIcon.setVisibility(View.GONE);
		} 
		else 
		{
			tabIcon.setImageResource(icon_id);
		}
		
		return tabIndicator;
	}

	@Override
	public void onTabChanged(String tabId) 
	{
		Log.i(TAG, "onTabChanged:" + tabId);
		final int currentTabIndex = mTabHost.getCurrentTab();//当前Tab索引
		Log.i(TAG, "currentTabIndex:" + currentTabIndex);
		//在此处需要设置文字加粗效果
		for ( int i=0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
			if ( i == currentTabIndex )
			{
				//选中TAB，设置bold
				setTabTextBoldEnabled(i, true);
			}
			else
			{
				setTabTextBoldEnabled(i, false);
			}
		}
	}

	
	protected void setTabTextBoldEnabled(int tabIndex, boolean enabled)
	{
		// Expects each tab view to hold a TextView with android.R.id.title, as the layouts used by
		// createTabIndicator do.
		TextView title = (TextView) mTabHost.getTabWidget().getChildTabViewAt(tabIndex).findViewById(android.R.id.title);
		// The current typeface is first reduced to its NORMAL variant, and the style argument then
		// asks for BOLD or NORMAL, so repeated calls don't stack styles.
		title.setTypeface(Typeface.create(title.getTypeface(), Typeface.NORMAL),enabled?Typeface.BOLD:Typeface.NORMAL);
		TextPaint tp = title.getPaint(); 
		tp.setFakeBoldText(enabled); 
		title.invalidate(); 
	}
	
}
