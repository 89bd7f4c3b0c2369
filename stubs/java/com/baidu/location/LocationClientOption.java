// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient reports.
// Kept: the scan span (ms between fixes while started; under 1000 means one fix per start) and
// whether fixes carry city/address (setIsNeedAddress(true) or setAddrType("all")). The GPS,
// coordinate-type, direction and mode settings are accepted: the stand-in reports the position
// as it was set.
package com.baidu.location;

public final class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private int mScanSpan;
	private boolean mNeedAddress;

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		mNeedAddress = needAddress;
	}

	/** "all" asks for the address. */
	public void setAddrType(String addrType) {
		mNeedAddress = "all".equals(addrType);
	}

	boolean isNeedAddress() {
		return mNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
