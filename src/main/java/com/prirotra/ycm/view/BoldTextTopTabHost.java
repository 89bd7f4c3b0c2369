/*
 * Tab host that inflates its own layout, draws the selected tab's title bold and forwards tab
 * changes to an optional second listener. init registers the host as its own tab-change listener,
 * so callers must use setOnTabChangeListener2; calling setOnTabChangedListener would drop the
 * bolding. addTab2 adds a tab with a text-only indicator.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prirotra.ycm.R;

public class BoldTextTopTabHost extends TabHost implements TabHost.OnTabChangeListener {
	
	private static final String TAG = "BoldTextTopTabHost"; 
	
	private OnTabChangeListener mOutsideTabChangeListener2;

	public BoldTextTopTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BoldTextTopTabHost(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		
		LayoutInflater.from(context).inflate(R.layout.bold_text_top_tab_host, this);
		setOnTabChangedListener(this);
		
	}

	public void setOnTabChangeListener2(OnTabChangeListener l) {
		mOutsideTabChangeListener2 = l;
	}

	/**
	 * index is passed to setText, so it is a string resource id, not a position; an iconId of 0
	 * hides the icon view.
	 */
	protected View createTabIndicator(LayoutInflater inflater, TabHost host,
			int index, int iconId, int layoutResId) {
		View tabIndicator = inflater.inflate(layoutResId,
				host.getTabWidget(), false);
		TextView title = (TextView) tabIndicator
				.findViewById(android.R.id.title);
		title.setText(index);
		ImageView icon = (ImageView) tabIndicator
				.findViewById(android.R.id.icon);
		if (iconId == 0)
			icon.setVisibility(View.GONE);
		else
			icon.setImageResource(iconId);
		return tabIndicator;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.i(TAG, "onTabChanged:"+tabId);
		
		int currentTabIndex = getCurrentTab(); 
		
		Log.i(TAG, "currentTabIndex:"+currentTabIndex);
		
		// Every tab is reset each time, so only the current one ends up bold and the tab just left
		// loses it.
		for (int i = 0; i < getTabWidget().getChildCount(); i++) {
			setTabTextBoldEnabled(i, i == currentTabIndex);
		}
		
		if (mOutsideTabChangeListener2 != null) {
			mOutsideTabChangeListener2.onTabChanged(tabId);
		}
	}

	protected void setTabTextBoldEnabled(int tabIndex, boolean enabled) {
		TextView textView = (TextView) getTabWidget().getChildTabViewAt(
				tabIndex).findViewById(android.R.id.title);
		// Strips bold from the current typeface first so the style argument alone decides; the
		// fake-bold flag is then set or cleared to match enabled.
		Typeface t = Typeface.create(textView.getTypeface(), Typeface.NORMAL);
		textView.setTypeface(t, enabled ? Typeface.BOLD : Typeface.NORMAL);
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(enabled);
		textView.invalidate();
	}
	
	public void addTab2(String tag, int titleId, int contentId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		addTab(newTabSpec(tag).setIndicator(
				createTabIndicator(inflater, this, titleId, 0,
						R.layout.tab_indicator_top_tab)).setContent(
				contentId));
	}
	
}
