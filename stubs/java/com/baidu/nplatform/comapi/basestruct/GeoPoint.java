// Stand-in for the navigation SDK's map point: longitude and latitude in units of 1e-6 degree.
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {

	private int mLongitudeE6;

	private int mLatitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		mLongitudeE6 = longitudeE6;
		mLatitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint[" + mLongitudeE6 + "," + mLatitudeE6 + "]";
	}
}
