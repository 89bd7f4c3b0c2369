// Stand-in for the navigation SDK's map state: centre, level and a plain equirectangular projection
// between screen pixels and map points (256 px cover 360 degrees at level 0).
package com.baidu.nplatform.comapi.map;

import android.graphics.Point;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class MapController {

	private double mCenterLongitude = 116.404;

	private double mCenterLatitude = 39.915;

	private float mLevel = 14.0F;

	private int mLayerMode = 0;

	private int mScreenWidth = 0;

	private int mScreenHeight = 0;

	private int mCompassX = -1;

	private int mCompassY = -1;

	public synchronized void setCenter(double longitude, double latitude) {
		mCenterLongitude = longitude;
		mCenterLatitude = latitude;
	}

	public synchronized double getCenterLongitude() {
		return mCenterLongitude;
	}

	public synchronized double getCenterLatitude() {
		return mCenterLatitude;
	}

	public synchronized void setLevel(float level) {
		mLevel = level;
	}

	public synchronized float getLevel() {
		return mLevel;
	}

	public synchronized void setLayerMode(int mode) {
		mLayerMode = mode;
	}

	public synchronized int getLayerMode() {
		return mLayerMode;
	}

	public synchronized void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public synchronized void setCompassPosition(int x, int y) {
		mCompassX = x;
		mCompassY = y;
	}

	public synchronized int getCompassX() {
		return mCompassX;
	}

	public synchronized int getCompassY() {
		return mCompassY;
	}

	/** 每像素对应的经纬度 */
	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, mLevel));
	}

	public synchronized GeoPoint getGeoPosByScreenPos(int x, int y) {
		double dpp = degreesPerPixel();
		double longitude = mCenterLongitude + (x - mScreenWidth / 2.0) * dpp;
		double latitude = mCenterLatitude - (y - mScreenHeight / 2.0) * dpp;
		return new GeoPoint((int) Math.round(longitude * 1e6), (int) Math.round(latitude * 1e6));
	}

	public synchronized Point getScreenPosByGeoPos(GeoPoint point) {
		double dpp = degreesPerPixel();
		double x = mScreenWidth / 2.0 + (point.getLongitudeE6() / 1e6 - mCenterLongitude) / dpp;
		double y = mScreenHeight / 2.0 - (point.getLatitudeE6() / 1e6 - mCenterLatitude) / dpp;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
