// Stand-in for the navigation SDK's route node. The int constructor takes latitude and longitude
// in units of 1e-5 degree (as MapActivity computes them); the E6 getters give 1e-6 degree.
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RoutePlanNode {

	private double mLatitude;

	private double mLongitude;

	/** 节点来源，如4为地图选点 */
	private int mFrom;

	private String mName;

	private String mDescription;

	public RoutePlanNode() {
	}

	public RoutePlanNode(int latitudeE5, int longitudeE5, int from, String name, String description) {
		mLatitude = latitudeE5 / 1e5;
		mLongitude = longitudeE5 / 1e5;
		mFrom = from;
		mName = name;
		mDescription = description;
	}

	public RoutePlanNode(GeoPoint point, int from, String name, String description) {
		setGeoPoint(point);
		mFrom = from;
		mName = name;
		mDescription = description;
	}

	public void setGeoPoint(GeoPoint point) {
		mLatitude = point.getLatitudeE6() / 1e6;
		mLongitude = point.getLongitudeE6() / 1e6;
	}

	public GeoPoint getGeoPoint() {
		return new GeoPoint(getLongitudeE6(), getLatitudeE6());
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public int getLatitudeE6() {
		return (int) Math.round(mLatitude * 1e6);
	}

	public int getLongitudeE6() {
		return (int) Math.round(mLongitude * 1e6);
	}

	public int getFrom() {
		return mFrom;
	}

	public void setFrom(int from) {
		mFrom = from;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDescription() {
		return mDescription;
	}
}
