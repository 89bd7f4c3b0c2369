// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom, or both, or a
// bounding box to fit, applied by BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	final LatLng target;       // null: keep the centre
	final float zoom;          // NaN: keep the zoom
	final LatLngBounds bounds; // non-null: centre on and fit these bounds

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
