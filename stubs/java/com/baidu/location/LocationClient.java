// Stand-in for the Baidu location SDK's LocationClient: reports the device's position to its
// listeners on the main looper: once after start(), once per requestLocation(), and every scan
// span (option, >= 1000 ms) while started.
//
// The device's position is what a run or test sets with LocationClient.setDevicePosition(...)
// (a BDLocation, or latitude/longitude/city/address). Without that, the system property
// "baidu.location" ("lat,lng[,city[,address]]") is used, else a fixed default: central Beijing
// (39.915, 116.404, 北京市, 北京市东城区东长安街), a network fix of 40 m.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
	private static BDLocation sDevicePosition;

	/** The position later fixes report; null goes back to the default. */
	public static synchronized void setDevicePosition(BDLocation position) {
		sDevicePosition = position == null ? null : new BDLocation(position);
	}

	/** A network fix (40 m) at the given point, with its city and address. */
	public static void setDevicePosition(double latitude, double longitude, String city, String addrStr) {
		BDLocation position = new BDLocation();
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		position.setCity(city);
		position.setAddrStr(addrStr);
		position.setRadius(40f);
		position.setLocType(BDLocation.TypeNetWorkLocation);
		setDevicePosition(position);
	}

	private static synchronized BDLocation devicePosition() {
		if (sDevicePosition != null) {
			return new BDLocation(sDevicePosition);
		}
		BDLocation position = new BDLocation();
		position.setRadius(40f);
		position.setLocType(BDLocation.TypeNetWorkLocation);
		String property = System.getProperty("baidu.location");
		if (property != null && property.trim().length() > 0) {
			String[] parts = property.split(",", 4);
			position.setLatitude(Double.parseDouble(parts[0].trim()));
			position.setLongitude(Double.parseDouble(parts[1].trim()));
			position.setCity(parts.length > 2 ? parts[2].trim() : null);
			position.setAddrStr(parts.length > 3 ? parts[3].trim() : null);
		} else {
			position.setLatitude(39.915);
			position.setLongitude(116.404);
			position.setCity("北京市");
			position.setAddrStr("北京市东城区东长安街");
		}
		return position;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			report();
			scheduleScan();
		}
	};

	private final Runnable mRequest = new Runnable() {
		@Override
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/** Takes effect at once: a running client reschedules its scans with the new span. */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
		if (mStarted) {
			mHandler.removeCallbacks(mScan);
			scheduleScan();
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mRequest);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 0: a fix follows; 1: the client is not started; 2: no listener. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mListeners.isEmpty()) {
			return 2;
		}
		mHandler.post(mRequest);
		return 0;
	}

	private void scheduleScan() {
		if (mStarted && mOption.getScanSpan() >= 1000) {
			mHandler.postDelayed(mScan, mOption.getScanSpan());
		}
	}

	private void report() {
		if (!mStarted) {
			return;
		}
		BDLocation fix = devicePosition();
		fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		if (!mOption.isNeedAddress()) {
			fix.setCity(null);
			fix.setAddrStr(null);
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(new BDLocation(fix));
		}
	}
}
