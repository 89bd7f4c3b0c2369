// Stand-in for the Baidu map SDK's MapPoi: a named point of the base map, handed to
// BaiduMap.OnMapClickListener.onMapPoiClick. This plain map draws no base-map points, so none is
// ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
	private final String mName;
	private final LatLng mPosition;

	MapPoi(String name, LatLng position) {
		mName = name;
		mPosition = position;
	}

	public String getName() {
		return mName;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
