/*
 * Static helpers for app data: the shared preference file, a great-circle distance in metres, a
 * check that a Baidu location fix holds a position, the user's key flag, debug-only asset reading,
 * and a request gate that passes only times later than the previous call. sUser and lastTime are
 * static state shared by every caller.
 */
package com.prirotra.ycm.pursue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.prirotra.ycm.pursue.PursueMarketApplication;
import com.prirotra.ycm.pursue.entity.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataUtils {
	//地球半径
	private static final double EARTH_RADIUS = 6378137;
	private  static final User sUser = User.getInstance();
	public static long lastTime = 0;
	
	public static SharedPreferences getSharedPreferences(Context context){
		// Both overloads open the same private preference file, so values written through either
		// one are visible to the other.
		return context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSharedPreferences(){
		return PursueMarketApplication.get().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * 通过经纬度，获得两点间距离，单位M
	 * @param lat_a
	 * @param lng_a
	 * @param lat_b
	 * @param lng_b
	 * @return
	 */
	@Deprecated
	public static double getDistanceByLatLng(double lat_a, double lng_a, 
			double lat_b, double lng_b){
	    double radLat1 = (lat_a * Math.PI / 180.0);  
	    double radLat2 = (lat_b * Math.PI / 180.0);  
	    double a = radLat1 - radLat2; 
	    double b = (lng_a - lng_b) * Math.PI / 180.0;  
	    // Applies the haversine formula on a sphere of EARTH_RADIUS metres; for example, (0,0) to
	    // (0,1) gives about 0.017453 rad, and times 6378137 that is about 111319.49 m.
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)  
	    + Math.cos(radLat1) * Math.cos(radLat2)  
	    * Math.pow(Math.sin(b / 2), 2)));  
	    s = s * EARTH_RADIUS;  
	    // Rounds to four decimal places, which is a tenth of a millimetre.
	    s = Math.round(s * 10000) / 10000.0;  
		return s;
	}
	
	/**
	 * Whether the fix is a position (GPS, network, offline or cached); a fix of any other type
	 * reports an error and its coordinates mean nothing.
	 */
	public static boolean isPositionFix(BDLocation location){
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation;
	}

	public static void setUserHasKey(boolean has){
		sUser.setHasKey(has);
	}
	
	
	/**
	 * 读取assets下的数据,正式方法中，只要在debug模式下才返回result
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getAssetsString(Context context, String name){
		String result = null;
		//只要在debug模式下才返回result
		if(!AppInfoUtils.isApkDebugable(context)) return result;
		StringBuilder sb=new StringBuilder();
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while((line=in.readLine())!=null){
				// readLine drops line breaks, so "a\nb" comes back as "ab". After an IOException,
				// whatever was read so far is returned, which may be an empty string.
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Passes only a time strictly later than the one from the previous call, and always stores the
	 * new time. After 500, a second 500 fails, then 400 fails and sets lastTime to 400, so 450
	 * then passes.
	 */
	public static boolean isRequestAvailabeByTime(long time){
		long temp = time - lastTime;
		lastTime = time;
		boolean result = temp > 0;
		return result;
	}
}
