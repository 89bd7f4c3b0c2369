/*
 * Describes the area request, optionally narrowed by parent_id; the result reuses AreaLayer's
 * AreaInfo type, so both endpoints share one area node shape.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class Area extends BaseRestApi<Area.Request, Area.Response> {
	private static final String RELATIVE_URL = "/api/area";
	
	/**
	 * The no-arg form leaves parent_id null.
	 */
	public Area() {
		super(RELATIVE_URL);
	}
	
	public Area(Long parent_id) {
		this();
		request.parent_id = parent_id;
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1317163666558454942L;
		public Long parent_id;
	}
	
    public static class Response extends BaseRestApi.Response<AreaResult> {
    	private static final long serialVersionUID = 1L;
	}
    
    public static class AreaResult implements Serializable{
    	private static final long serialVersionUID = 1L;
    	public List<AreaLayer.AreaLayerResult.AreaInfo> list;
    	public int total; 
    	
    }
}
