// Stand-in for the Baidu map SDK's PoiDetailSearchOption: the uid of the POI to look up.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String mUid;

	public PoiDetailSearchOption poiUid(String uid) {
		mUid = uid;
		return this;
	}
}
