// Stand-in for the Baidu map SDK's CircleOptions: builds a Circle (radius in metres).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Collects circle settings through chained calls and copies them into a new Circle when
 * BaiduMap.addOverlay asks for one.
 */
public final class CircleOptions extends OverlayOptions {
	private LatLng mCenter;
	private int mRadius;
	private int mFillColor = 0xFF000000;
	private Stroke mStroke = new Stroke(5, 0xFF000000);
	private int mZIndex;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Circle circle = new Circle();
		circle.mCenter = mCenter;
		circle.mRadius = mRadius;
		circle.mFillColor = mFillColor;
		circle.mStroke = mStroke;
		circle.mZIndex = mZIndex;
		return circle;
	}
}
