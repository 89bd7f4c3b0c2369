/*
 * Wraps the vehicle delete call: the id given to the constructor goes into the request, and the
 * reply is an untyped string-keyed map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

/**
 * 删除车辆
 *
 */
public class CarDelete extends BaseRestApi<CarDelete.Request, CarDelete.Response>{
	
	private static final String RELATIVE_URL = "/api/car/delete";
	
	public CarDelete() {
		// The no-argument form leaves the id at 0 until the caller sets request.id.
		this(0l);
	}
	
	//id车辆ID
	public CarDelete(long id) {
		super(RELATIVE_URL);
		request.id = id;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
		//车辆ID
		public long id;
	}
	
	public static class Response extends BaseRestApi.Response<Map<String, Object>>{

		private static final long serialVersionUID = 1L;
	}

}
