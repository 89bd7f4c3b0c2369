// Stand-in for the Baidu map SDK's OverlayManager helper: puts the overlays a subclass describes
// (getOverlayOptions) on a BaiduMap, takes them off again, and fits the map to its markers.
// Subclasses handle marker taps (set one as the map's OnMarkerClickListener).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	BaiduMap mBaiduMap = null;
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** The overlays to add, asked anew on each addToMap. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** Replaces this manager's overlays on the map with those of getOverlayOptions. */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				mOverlayList.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** Centres the map on the bounds of this manager's markers, zoomed to show them all. */
	public void zoomToSpan() {
		if (mBaiduMap == null) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
				builder.include(((Marker) overlay).getPosition());
			}
		}
		LatLngBounds bounds = builder.build();
		if (bounds != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
}
