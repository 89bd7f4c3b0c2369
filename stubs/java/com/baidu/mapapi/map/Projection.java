// Stand-in for the Baidu map SDK's Projection: a linear screen <-> LatLng mapping around the
// map's current centre. At zoom z one pixel is 2^(18 - z) metres (1 m at level 18).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	static final double METRES_PER_DEGREE = Math.PI * 6371000.0 / 180;

	private final LatLng mTarget;
	private final double mMetresPerPixel;
	private final int mCenterX;
	private final int mCenterY;

	Projection(LatLng target, float zoom, int width, int height) {
		mTarget = target;
		mMetresPerPixel = metresPerPixel(zoom);
		mCenterX = width / 2;
		mCenterY = height / 2;
	}

	static double metresPerPixel(float zoom) {
		return Math.pow(2, 18 - zoom);
	}

	private double metresPerDegreeLng() {
		return METRES_PER_DEGREE * Math.cos(Math.toRadians(mTarget.latitude));
	}

	public LatLng fromScreenLocation(Point point) {
		double lat = mTarget.latitude - (point.y - mCenterY) * mMetresPerPixel / METRES_PER_DEGREE;
		double lng = mTarget.longitude + (point.x - mCenterX) * mMetresPerPixel / metresPerDegreeLng();
		return new LatLng(lat, lng);
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = mCenterX + (latLng.longitude - mTarget.longitude) * metresPerDegreeLng() / mMetresPerPixel;
		double y = mCenterY - (latLng.latitude - mTarget.latitude) * METRES_PER_DEGREE / mMetresPerPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** A length on the ground in metres as pixels. */
	float metresToPixels(double metres) {
		return (float) (metres / mMetresPerPixel);
	}
}
