// Stand-in for the Baidu location SDK's BDLocation: one position fix (degrees, accuracy radius in
// metres, fix type, time, and the city/address when the client's option asks for an address).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private int mLocType = TypeNetWorkLocation;
	private String mTime;
	private float mSpeed;
	private int mSatelliteNumber;
	private String mCity;
	private String mAddrStr;

	public BDLocation() {
	}

	public BDLocation(BDLocation other) {
		mLatitude = other.mLatitude;
		mLongitude = other.mLongitude;
		mRadius = other.mRadius;
		mLocType = other.mLocType;
		mTime = other.mTime;
		mSpeed = other.mSpeed;
		mSatelliteNumber = other.mSatelliteNumber;
		mCity = other.mCity;
		mAddrStr = other.mAddrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public int getLocType() {
		return mLocType;
	}

	public void setLocType(int locType) {
		mLocType = locType;
	}

	/** "yyyy-MM-dd HH:mm:ss" of the fix. */
	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	/** km/h, for GPS fixes. */
	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float speed) {
		mSpeed = speed;
	}

	public int getSatelliteNumber() {
		return mSatelliteNumber;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		mSatelliteNumber = satelliteNumber;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}
}
