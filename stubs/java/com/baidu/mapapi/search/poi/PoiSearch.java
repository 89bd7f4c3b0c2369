// Stand-in for the Baidu map SDK's PoiSearch: searches the POIs of the class-path resource
// /baidu-poi.json (stubs/data/baidu-poi.json: a JSON array of {uid, name, address, city, phone,
// tag, lat, lng, caterDetails}). A nearby search keeps the POIs within the radius whose name or
// tag contains the keyword, nearest first; results reach the listener later on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the SDK's PoiSearch, which sends each search to Baidu's online service, this stub filters
 * a local list that is read once per process and shared by all instances. A missing or malformed
 * data file throws IllegalStateException on the first search instead of reporting a search error.
 */
public class PoiSearch {
	private static final String DATA = "/baidu-poi.json";
	private static List<TaggedPoi> sPois;

	/** A POI with the category its keyword search also matches (e.g. 加油站). */
	private static class TaggedPoi extends PoiInfo {
		final String tag;

		TaggedPoi(String tag) {
			this.tag = tag;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;
	private boolean mDestroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/** False (no search) without a centre. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.mLocation == null) {
			return false;
		}
		final LatLng center = option.mLocation;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (TaggedPoi poi : pois()) {
			if (matches(poi, option.mKeyword)
					&& (option.mRadius <= 0 || DistanceUtil.getDistance(center, poi.location) <= option.mRadius)) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(center, a.location),
						DistanceUtil.getDistance(center, b.location));
			}
		});
		final PoiResult result = new PoiResult(found);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		PoiInfo match = null;
		for (PoiInfo poi : pois()) {
			if (poi.uid.equals(option.mUid)) {
				match = poi;
			}
		}
		final PoiDetailResult result = new PoiDetailResult(match);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** Stops delivering results. */
	public void destroy() {
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static boolean matches(TaggedPoi poi, String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return true;
		}
		return (poi.name != null && poi.name.contains(keyword)) || poi.tag.contains(keyword);
	}

	private static synchronized List<TaggedPoi> pois() {
		if (sPois == null) {
			sPois = load();
		}
		return sPois;
	}

	private static List<TaggedPoi> load() {
		List<TaggedPoi> pois = new ArrayList<TaggedPoi>();
		InputStream in = PoiSearch.class.getResourceAsStream(DATA);
		if (in == null) {
			throw new IllegalStateException(DATA + " is not on the class path");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TaggedPoi poi = new TaggedPoi(o.optString("tag", ""));
				poi.uid = o.getString("uid");
				poi.name = o.getString("name");
				poi.address = o.optString("address", null);
				poi.city = o.optString("city", null);
				poi.phoneNum = o.optString("phone", null);
				poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				poi.hasCaterDetails = o.optBoolean("caterDetails", false);
				pois.add(poi);
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad " + DATA, e);
		}
		return pois;
	}
}
