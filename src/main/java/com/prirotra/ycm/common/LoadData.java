/*
 * Keeps app-wide state in static fields: the car list, parameters, resources, user info, message
 * flags and a waiter id. The object getters create an empty instance when the field is null, so
 * they never return null, while the setters replace the field outright, null included. Car,
 * parameter, resource and user access is synchronized on the class; the boolean flags and waiter
 * id are plain static reads and writes.
 */
package com.prirotra.ycm.common;

import com.prirotra.ycm.common.webapi.CarList;
import com.prirotra.ycm.common.webapi.Paramters;
import com.prirotra.ycm.common.webapi.ResourceInfo;
import com.prirotra.ycm.common.webapi.User;
import com.prirotra.ycm.common.webapi.ViolationsSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadData {
	
	private static List<CarList.CarInfoResult.CarInfo> carlist;
	
	/**
	 * Rebuilt from carlist by editCarList on each getEditCarList call, so a list returned earlier
	 * changes on the next call.
	 */
	private static List<CarList.CarInfoResult.CarInfo> editcarlist = new ArrayList<CarList.CarInfoResult.CarInfo>();
	
	private static Paramters.ParamtersInfo paramtersInfo;
	
	public static Map<String, List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>> illegal = new HashMap<String, List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>>();
	
	private static ResourceInfo.Resource resources;
	
	private static boolean new_message = false;
	
	private static boolean new_activity_message = false;
	
	private static boolean redbag_new_message = false;
	
	private static User.UserInfo userInfo;
	
	public static Map<String, Integer> messageMap = new HashMap<String, Integer>();
	
	private static String waiter_id;
	
	public static final boolean isDebug = false;
	
	/**
	 * Builds editcarlist as a sentinel, every car, the sentinel again, then the first car, or a
	 * third sentinel when there are no cars. Example: carlist [A, B] gives [S, A, B, S, A]; an
	 * empty carlist gives [S, S, S]. The same sentinel object, with id -1, fills every sentinel
	 * position.
	 */
	public static synchronized void editCarList(){
		if (null == carlist) {
			carlist = new ArrayList<CarList.CarInfoResult.CarInfo>();
		}
		editcarlist.clear();
		editcarlist.addAll(carlist);
		CarList.CarInfoResult.CarInfo voidadd = new CarList.CarInfoResult.CarInfo();
		voidadd.id = 0-1L;
		editcarlist.add(voidadd);
		if(carlist.size() == 0){
			editcarlist.add(voidadd);
		}else{
			editcarlist.add(carlist.get(0));
		}
		// Inserted last, at index 0, so it comes before the cars added above.
		editcarlist.add(0, voidadd);
	}
	
	public static synchronized List<CarList.CarInfoResult.CarInfo> getCarList() {
		if (null == carlist) {
			carlist = new ArrayList<CarList.CarInfoResult.CarInfo>();
		}
		return carlist;
	}
	
	/**
	 * Stores the given list itself, so later setCarInfo calls add to that same list; passing null
	 * makes the next getCarList start a new empty list.
	 */
	public static synchronized void setCarList(List<CarList.CarInfoResult.CarInfo> list) {
		carlist = list;
	}
	
	public static synchronized void setCarInfo(CarList.CarInfoResult.CarInfo carInfo){
		getCarList().add(carInfo);
	}
	
	public static synchronized List<CarList.CarInfoResult.CarInfo> getEditCarList(){
		editCarList();
		return editcarlist;
	}

	public static synchronized Paramters.ParamtersInfo getParams() {
		if (null == paramtersInfo) {
			paramtersInfo = new Paramters.ParamtersInfo();
		}
		return paramtersInfo;
	}
	
	public static synchronized void setParams(Paramters.ParamtersInfo params) {
		paramtersInfo = params;
	}
	
	public static synchronized ResourceInfo.Resource getResources() {
		if (null == resources) {
			resources = new ResourceInfo.Resource();
		}
		return resources;
	}
	
	public static synchronized void setResources(ResourceInfo.Resource resources1) {
		resources = resources1;
	}
	
	public static synchronized User.UserInfo getUserInfo() {
		if (null == userInfo) {
			userInfo = new User.UserInfo();
		}
		return userInfo;
	}
	
	public static synchronized void setUserInfo(User.UserInfo userInfo) {
		LoadData.userInfo = userInfo;
	}

	public static boolean isNew_activity_message() {
		return new_activity_message;
	}

	public static void setNew_activity_message(boolean new_activity_message) {
		LoadData.new_activity_message = new_activity_message;
	}

	public static boolean isRedbag_new_message() {
		return redbag_new_message;
	}

	public static void setRedbag_new_message(boolean redbag_new_message) {
		LoadData.redbag_new_message = redbag_new_message;
	}

	public static boolean isNew_message() {
		return new_message;
	}

	public static void setNew_message(boolean new_message) {
		LoadData.new_message = new_message;
	}

	public static String getWaiter_id() {
		return waiter_id;
	}

	public static void setWaiter_id(String waiter_id) {
		LoadData.waiter_id = waiter_id;
	}
	
	/**
	 * Refills messageMap on every call, overwriting the same 13 keys, then looks up msg. msg must
	 * be one of those keys: for any other, get returns null and unboxing it to int throws
	 * NullPointerException.
	 */
	public static int getNotifyId(String msg){
		messageMap.put("to_door_service", 101);
		messageMap.put("to_door_append_service", 102);
		messageMap.put("to_door_insurance", 103);
		messageMap.put("auto_insurance_old", 104);
		messageMap.put("insurance_old", 105);
		messageMap.put("insurance_new", 106);
		messageMap.put("auto_insurance_new", 107);
		messageMap.put("to_store_service", 108);
		messageMap.put("illegal_payment", 109);
		messageMap.put("order_msg", 1010);
		messageMap.put("onekey_rescue", 201);
		messageMap.put("activity_message", 202);
		messageMap.put("red_bag", 203);
		
		return messageMap.get(msg);
	}
	
}
