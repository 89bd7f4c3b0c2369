/*
 * A ListView that measures to the full height of its items and never scrolls, because move events
 * are swallowed before they reach it.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌在其它列表条目里的ListView：高度随内容全部展开，自身不滚动（滑动交给外层），点击条目照常。
 */
public class ScrollDisabledListView extends ListView {

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, so every row is laid
		// out.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 不处理滑动，按下和抬起照常（条目可点击）
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A move is claimed but never passed on, so the list cannot scroll; down and up still
		// reach ListView, so taps on items still work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
