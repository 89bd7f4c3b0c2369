// Stand-in for the Baidu map SDK's PoiInfo: one point of interest of a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;
	/** True when a detail search (PoiSearch.searchPoiDetail) has more to tell. */
	public boolean hasCaterDetails;
}
