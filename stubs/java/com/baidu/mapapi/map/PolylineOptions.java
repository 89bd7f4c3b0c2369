// Stand-in for the Baidu map SDK's PolylineOptions: builds a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects line settings and copies them into a new Polyline; points() keeps its own copy of the
 * list.
 */
public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> mPoints;
	private int mWidth = 5;
	private int mColor = 0xFF000000;
	private int mZIndex;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Polyline line = new Polyline();
		line.mPoints = mPoints;
		line.mWidth = mWidth;
		line.mColor = mColor;
		line.mZIndex = mZIndex;
		return line;
	}
}
