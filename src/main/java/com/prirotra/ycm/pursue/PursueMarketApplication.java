/*
 * Keeps app-wide state: a single Baidu location client whose fixes go to a bound background
 * service, to one long-lived listener and to one one-shot listener, plus a weak reference to the
 * most recently created activity for a foreground check. Callers start the client with
 * startGetLocation or startSendLocation, and the latter also binds the service. Fixes reach the
 * service only after prepareServiceData has supplied the activity info and set the request
 * interval, and only while the binding is connected. Listeners are held weakly, so a caller must
 * keep its own strong reference or fixes stop reaching it.
 */
package com.prirotra.ycm.pursue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirotra.ycm.pursue.model.ActivityInfoItemModel;
import com.prirotra.ycm.pursue.service.PursueMarketService;
import com.prirotra.ycm.pursue.utils.DataUtils;
import com.prirotra.ycm.pursue.utils.Slog;

import java.lang.ref.WeakReference;

public class PursueMarketApplication extends Application {
	/**
	 * Set in onCreate, so get() returns null before the application has been created.
	 */
	private static PursueMarketApplication mApplication;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	
	// 记录最近创建的Activity
	private WeakReference<Activity> mCurrentActivityWeakRef;

	
	private WeakReference<BDLocationListener> mLocationListenerWeakRef;				// 为向外提供定位接口，由使用者自己停止， 一直向外发事件
	private WeakReference<BDLocationListener> mOneshotLocationListenerWeakRef;		// 外发第一次后，就会取消这个
	
	// 绑定一个Service，在后台发送位置信息
	private PursueMarketService mService;
	private boolean mBound = false;
	/**
	 * Set as soon as bindService is called, before onServiceConnected arrives; it stops
	 * startSendLocation from binding a second time while the connection is pending.
	 */
	private boolean mBindRequested = false;
	private ActivityInfoItemModel mInfo;
	private boolean mIsServiceGetReady = false;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		// 与Service建立绑定后调用
	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {
	        PursueMarketService.LocalBinder binder = (PursueMarketService.LocalBinder)service;
	        mBound = true;
	        mService = binder.getService();
	    }
	    // 与Service的连接异常断开时调用
	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        // Only mBound is cleared; mBindRequested stays true, so startSendLocation will not
	        // bind again until stopSendLocation resets it.
	        mBound = false;
	    }
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		
		Slog.init(this);

		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();

		// These base options set no scan interval here; prepareServiceData later replaces them
		// with the same settings plus an interval.
		option.setIsNeedAddress(false);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);

		registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

	}

	public static PursueMarketApplication get() {
		return mApplication;
	}
	
	@SuppressWarnings("deprecation")
	public void startGetLocation() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	@SuppressWarnings("deprecation")
	public void stopGetLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void startSendLocation() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// Starting the client and binding are separate checks, so repeated calls neither restart
		// location nor rebind.
		if (!mBound && !mBindRequested)	{
	        Intent service = new Intent(getApplicationContext(), PursueMarketService.class);  
	        getApplicationContext().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
	        mBindRequested = true;
		}
	}
	/**
	 * Unbinding is wrapped because unbindService throws when the connection is not registered. The
	 * location client is left running, and mService is kept but no longer used once mBound is
	 * false.
	 */
	public void stopSendLocation() {
		if (mBound || mBindRequested) {
			try{
				getApplicationContext().unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mBound = false;
			mBindRequested = false;
		}
	}

	Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
	    @Override
	    public void onActivityStarted(Activity activity) {}
	    @Override
	    public void onActivityResumed(Activity activity) {}
	    @Override
	    public void onActivityPaused(Activity activity) {}
	    @Override
	    public void onActivityStopped(Activity activity) {}
	    @Override
	    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	    @Override
	    public void onActivityDestroyed(Activity activity) {}
	    // Only creation is tracked, so the reference names the last activity created, not the one
	    // currently in front.
	    @Override
	    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			if (mCurrentActivityWeakRef != null) {
				mCurrentActivityWeakRef.clear();
			}
			mCurrentActivityWeakRef = new WeakReference<Activity>(activity);
	    }
	};
	
	/**
	 * Returns false when no activity was recorded, when it has been collected or when it is not a
	 * BaseActivity. Otherwise it returns that activity's visible flag, so an older screen shown
	 * again after a newer one stops still reads as background.
	 */
	public boolean isOnForground()	{
		if (mCurrentActivityWeakRef != null) {
			Activity activity = mCurrentActivityWeakRef.get();
			if (activity != null && activity instanceof BaseActivity) {
				BaseActivity base = (BaseActivity)activity;
				return base.isVisible();
			}
		} 
		return false;
    }
	
	@Deprecated
	public void setLocationListener(BDLocationListener listener) {
		if (listener != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		if (mLocationListenerWeakRef != null) {
			mLocationListenerWeakRef.clear();
			mLocationListenerWeakRef = null;
		}
		if (listener != null) {
			mLocationListenerWeakRef = new WeakReference<BDLocationListener>(listener);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setOneshotLocationListener(BDLocationListener listener) {
		Slog.i("");
		if (!mLocationClient.isStarted()) {
			Slog.i("start");
			mLocationClient.start();
		}
		if (mOneshotLocationListenerWeakRef != null) {
			mOneshotLocationListenerWeakRef.clear();
			mOneshotLocationListenerWeakRef = null;
		}
		if (listener != null) {
			mOneshotLocationListenerWeakRef = new WeakReference<BDLocationListener>(listener);
		}
	}

	@SuppressWarnings("deprecation")
	public void prepareServiceData(ActivityInfoItemModel info) {
		mIsServiceGetReady = true;
		mInfo = info;
		LocationClientOption option = new LocationClientOption();
		
		option.setIsNeedAddress(false);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		
		Slog.i("getFrequency: " + mInfo.getFrequency());
		option.setScanSpan(mInfo.getFrequency() * 1000);// 设置发起定位请求的间隔时间，秒转为毫秒
		mLocationClient.setLocOption(option);
	}

	public ActivityInfoItemModel getActivityInfo() {
		return mInfo;
	}
	
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 反馈用户地理信息
			dispatchLocation(location);
		}
	}
	
	/**
	 * Locations that DataUtils.isPositionFix rejects are dropped before any recipient sees them.
	 * Each accepted fix goes to the service (when bound and ready), to the persistent listener and
	 * to the one-shot listener, in that order.
	 */
	private void dispatchLocation(BDLocation location) {
		Slog.i("dispatchLocation");
		if (!DataUtils.isPositionFix(location)) {
			return;
		}

		if (mBound) {
			if (mIsServiceGetReady) {
				mService.updateLocation(location.getLatitude(), location.getLongitude());
			} else {
				Slog.i("Service数据没有准备");
			}
		}

		if (mLocationListenerWeakRef != null) {
			BDLocationListener listener = mLocationListenerWeakRef.get();
			if (listener != null) {
				listener.onReceiveLocation(location);
			}
		}
		
		if (mOneshotLocationListenerWeakRef != null) {
			BDLocationListener listener = mOneshotLocationListenerWeakRef.get();
			if (listener != null) {
				listener.onReceiveLocation(location);
			}
			// Cleared after the first accepted fix even if its referent was already collected, so
			// a one-shot listener fires at most once.
			mOneshotLocationListenerWeakRef.clear();
			mOneshotLocationListenerWeakRef = null;
		}
		
		// The log line joins time, location type code, latitude and longitude, for example "time:
		// …,error code: 61,latitude: …".
		StringBuffer sb = new StringBuffer(256); 
		sb.append("位置信息,");
		sb.append("time: "); 
		sb.append(location.getTime()); 
		sb.append(",error code: "); 
		sb.append(location.getLocType()); 
		sb.append(",latitude: "); 
		sb.append(location.getLatitude()); 
		sb.append(",lontitude: "); 
		sb.append(location.getLongitude()); 

		if (location.getLocType() == BDLocation.TypeGpsLocation) { 
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { 
		}
		Slog.i(sb.toString());
	}
	
	
}
