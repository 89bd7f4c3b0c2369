/*
 * Builds a GET request for traffic-violation hot spots within r metres of a coordinate. The base
 * URL is replaced with an external service address, read once from the "ycm.haoservice.url" system
 * property with a fallback. The response carries a list of WzPointsItem plus that service's
 * error_code and reason. Each item holds a coordinate and per-area counts, and items sort by the
 * count of their first entry, most first, so a sorted list starts with the busiest spot.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 违章高发地查询（外部服务，与TieTiao同一地址）
 */
public class WzPoints extends BaseRestApi<WzPoints.Request, WzPoints.Response> {
	private final static String RELATIVE_URL = "/wz/wzpoints/WzPoints";
	private final static String HaoServiceBaseUrl = System.getProperty("ycm.haoservice.url", "http://apis.haoservice.com");
	/**
	 * Sent as the key parameter on every request built by this class.
	 */
	private final static String API_KEY = "YOUR_HAOSERVICE_API_KEY";

	public WzPoints(){
		// Defaults to coordinate 0,0 with a 500 m radius; callers are expected to set lat and lon
		// afterwards.
		this(0, 0, 500);
	}

	public WzPoints(double lat, double lon, int r){
		super(RELATIVE_URL, HttpMethod.GET, false);

		// Called after super so it replaces whatever base URL the parent set.
		this.setBaseUrl(HaoServiceBaseUrl);
		request.key = API_KEY;
		request.lat = lat;
		request.lon = lon;
		request.r = r;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String key;
		public double lat;
		public double lon;
		public int    r; //查询范围（米）
	}

	public static class Response extends BaseRestApi.Response<List<WzPointsItem>> {
		private static final long serialVersionUID = 1L;

		public int    error_code;
		public String reason;
	}

	/**
	 * 一个违章高发地点：坐标和该地点的违章统计
	 */
	public static class WzPointsItem implements Serializable, Comparable<WzPointsItem> {
		private static final long serialVersionUID = 1L;

		public double  Lat;
		public double  Lon;
		public List<WzPointsInfo> List;

		/**
		 * Only the first info entry counts; a null or empty list counts as 0.
		 */
		private int getNum() {
			return (List == null || List.isEmpty()) ? 0 : List.get(0).Num;
		}

		// 按违章次数从多到少排序
		@Override
		public int compareTo(WzPointsItem another) {
			// Descending order. For example, this = 7 and another = 3 gives 3 − 7 = -4, so this
			// sorts first.
			return another.getNum() - this.getNum();
		}
	}

	public static class WzPointsInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String  Area;
		public int     Num;
	}
}
