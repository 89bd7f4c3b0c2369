// Stand-in for the Baidu map SDK's MapView: a FrameLayout showing its BaiduMap (a plain
// background with the map's overlays) with zoom buttons (a ZoomControls child). A drag scrolls
// the map when scroll gestures are enabled; a tap goes to the marker under it or to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

/**
 * Shows its BaiduMap with zoom buttons and turns touches into drags or taps: a move past the touch
 * slop starts a drag, and an up within the slop is a tap. In this stub, pinch and double-tap do
 * nothing, unlike the SDK's MapView, which zooms on them.
 */
public class MapView extends FrameLayout {
	private final BaiduMap mMap;
	private final ZoomControls mZoomControls;
	private final int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		mMap = new BaiduMap(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mZoomControls = new ZoomControls(context);
		mZoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.zoomBy(1);
			}
		});
		mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.zoomBy(-1);
			}
		});
		addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * Empty in this stub, unlike the SDK's MapView, which pauses its map here.
	 */
	public void onPause() {
	}

	/** Drops the map's overlays. */
	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mMap.draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mMap.getUiSettings().isScrollGesturesEnabled()
					&& Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mMap.dragStarted();
			}
			if (mDragging) {
				mMap.dragBy(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mMap.dragFinished();
			} else if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) <= mTouchSlop) {
				mMap.tap((int) event.getX(), (int) event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mMap.dragFinished();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
