/*
 * Queries points near a coordinate with a GET request against a separate base URL instead of the
 * app's own server. The constructor sets the method, replaces the base URL through setBaseUrl, and
 * fills key, lat, lon and radius r. Results arrive as a list of TieTiaoInfo, and the response also
 * carries error_code and reason.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class TieTiao extends BaseRestApi<TieTiao.Request, TieTiao.Response> {
	private final static String RELATIVE_URL = "/wz/wzpoints/TieTiao";
	/**
	 * Read once when the class loads; the system property ycm.haoservice.url overrides the
	 * default.
	 */
	private final static String HaoServiceBaseUrl = System.getProperty("ycm.haoservice.url", "http://apis.haoservice.com");
	private final static String API_KEY = "YOUR_HAOSERVICE_API_KEY";
	
	public TieTiao(){
		// Defaults to the coordinate 0,0 with radius 500.
		this(0, 0, 500);
	}
	
	public TieTiao(double lat, double lon, int r){
		super(RELATIVE_URL, HttpMethod.GET, false);
		
		this.setBaseUrl(HaoServiceBaseUrl);
		request.key = API_KEY;
		request.lat = lat;
		request.lon = lon;
		request.r = r; 
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -4565298325969377068L;
		
		public String key;
		public double lat;
		public double lon;
		public int    r; //查询范围
	}

	public static class Response extends BaseRestApi.Response<List<TieTiaoInfo>> {
		private static final long serialVersionUID = -3910621564997407347L;
		
		public int    error_code;
		public String reason;
	}
	
	public static class TieTiaoInfo implements Serializable, Comparable<TieTiaoInfo> {
		private static final long serialVersionUID = -6359043183363163810L;
		
		public String    Area;
		public double  	 Lon;
		public double    Lat;
		public String    key;
		public int       Num;

		// Sorts by Num, highest first
		@Override
		public int compareTo(TieTiaoInfo another) {
			// For example, this.Num 5 and another.Num 3 give 3 - 5 = -2. That puts this before
			// another, so a sort by natural order yields descending Num.
			return another.Num - this.Num;
		}
	}
}
