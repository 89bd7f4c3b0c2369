// Stand-in for the navigation SDK's engine manager: the engine "starts" at once and reports success
// asynchronously on the main looper through the listener it is given.
package com.baidu.navisdk;

import android.os.Handler;
import android.os.Looper;

public class BNaviEngineManager {

	/**
	 * 引擎初始化回调，全部在主线程调用。
	 */
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}

	private static BNaviEngineManager sInstance;

	private volatile boolean mEngineInitialized = false;

	private String mSdcardDir;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized BNaviEngineManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNaviEngineManager();
		}
		return sInstance;
	}

	public boolean isEngineInitialized() {
		return mEngineInitialized;
	}

	public String getSdcardDir() {
		return mSdcardDir;
	}

	/**
	 * engineInitStart is called at once, engineInitSuccess on a later turn of the main looper.
	 * A null sdcard dir is accepted (the stand-in keeps no data files).
	 */
	public void initEngine(String sdcardDir, final NaviEngineInitListener listener) {
		mSdcardDir = sdcardDir;
		if (listener != null) {
			listener.engineInitStart();
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mEngineInitialized = true;
				if (listener != null) {
					listener.engineInitSuccess();
				}
			}
		});
	}
}
