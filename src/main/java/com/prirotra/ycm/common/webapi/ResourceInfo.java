/*
 * Reads the user's balances from /api/resource/info with an empty request. The Resource payload is
 * also reused as the resources field of Register.RegisterInfo.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class ResourceInfo extends BaseRestApi<ResourceInfo.Request, ResourceInfo.Response> {
	private final static String RELATIVE_URL = "/api/resource/info";
	
	public ResourceInfo(){
		super(RELATIVE_URL);
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}

	public static class Response extends BaseRestApi.Response<Resource> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * available is a double, while integral and car_coin_cash_available are long, so only
	 * available can hold a fractional part.
	 */
	public static class Resource implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public double   available;
		public long     integral;
		public long		car_coin_cash_available;
		public int		coupon_amount;
		public int		red_packet_amount;
		
	}
}
