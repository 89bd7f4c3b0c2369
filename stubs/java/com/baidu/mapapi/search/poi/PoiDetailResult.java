// Stand-in for the Baidu map SDK's PoiDetailResult: the details of one POI, looked up by uid.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final PoiInfo mPoi;

	PoiDetailResult(PoiInfo poi) {
		mPoi = poi;
		error = poi == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public String getName() {
		return mPoi == null ? null : mPoi.name;
	}

	public String getAddress() {
		return mPoi == null ? null : mPoi.address;
	}
}
