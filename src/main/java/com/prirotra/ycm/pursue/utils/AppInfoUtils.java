/*
 * Reads device and app facts from Android: a device id built from the hardware serial and the
 * secure Android ID, whether the APK was built debuggable, and whether the app is in front of the
 * user. The foreground check narrows in three steps: process importance, then screen state, then
 * lock screen. Any step can turn the result off. Slog relies on the debuggable check to decide
 * whether to log.
 */
package com.prirotra.ycm.pursue.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirotra.ycm.pursue.PursueMarketApplication;

import java.util.List;

public class AppInfoUtils {
	
	public static String getDeviceId(Context context){
		
		StringBuilder sb = new StringBuilder();
		String zero = "000000";
		String hyphen = "-";
		String DeviceSerial = Build.SERIAL;
		// An empty serial or Android ID becomes "000000", so the id always has two parts; for
		// example, an empty serial and the ID "abc" give "000000-abc".
		if(TextUtils.isEmpty(DeviceSerial)){
			DeviceSerial = zero;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(androidId)){
			androidId = zero;
		}
		return sb.append(DeviceSerial).append(hyphen).append(androidId).toString(); 
	}

	/**
	 * Any exception while reading the flags is swallowed and reported as not debuggable.
	 */
	public static boolean isApkDebugable(Context context) { 
	    try { 
	        ApplicationInfo info= context.getApplicationInfo(); 
	        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; 
	    } catch (Exception e) { 
	         
	    } 
	    return false; 
	}
	
	public static boolean isApkDebugable() { 
	    try { 
	        // Runs the same test against the application singleton, for callers that have no
	        // context.
	        ApplicationInfo info= PursueMarketApplication.get().getApplicationInfo(); 
	        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; 
	    } catch (Exception e) { 
	         
	    } 
	    return false; 
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public static boolean isAppOnForeground(Context context) {
  		boolean isAppOnforegroung = false;
		
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
	    if (appList != null) {
	       for (ActivityManager.RunningAppProcessInfo app : appList) {
	          // Every process with this package name is checked and none can reset the flag, so
	          // one match with importance IMPORTANCE_VISIBLE or 100 is enough.
	          if (app.processName.equals(context.getPackageName())) {
	        	  if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE 
	        			  || app.importance == 100){
	        		  isAppOnforegroung = true;
	        	  }
	          }
	       }
	    }
	    //检查是否在待机状态
	    if(isAppOnforegroung){
	    	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    	// isInteractive exists only from API 20 on, so older devices fall back to isScreenOn.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
	    		if(!powerManager.isInteractive()){// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
	    			isAppOnforegroung = false;
	    		}
	    	}else{
	    		if(!powerManager.isScreenOn()){
	    			isAppOnforegroung = false;
	    		}
	    	}
	    }
	    //检查手机是否锁屏
	    if(isAppOnforegroung){
	    	//锁屏
	    	KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	    	if(mKeyguardManager.inKeyguardRestrictedInputMode()){
	    		//返回true 说明此时手机处于锁屏状态，反之，返回false表示手机没有锁屏。
	    		isAppOnforegroung = false;
	    	}
	    }
	   
	    // Slog throws IllegalStateException here if Slog.init was never called.
	    Slog.i("context.getPackageName(): " + context.getPackageName());
	    return  isAppOnforegroung;

	}
}
