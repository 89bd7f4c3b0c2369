// Stand-in for the Baidu map SDK's UiSettings: whether a drag on the MapView scrolls the map.
// This plain map has no pinch zoom (it zooms by its buttons), so the zoom setting only records
// the wish.
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean mScroll = true;
	private boolean mZoom = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		mScroll = enabled;
		mZoom = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mScroll = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoom = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return mScroll;
	}

	public boolean isZoomGesturesEnabled() {
		return mZoom;
	}
}
