/*
 * Builds the request for /api/user/rebind_phone in one of two shapes chosen by the constructor.
 * The one-argument form sets only new_mobile, with type 1. The four-argument form sets password,
 * new_mobile, code and transaction_id, with type 0. Both call this() first, so the base class is
 * set up before request is written, and the response payload is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class RebindPhone extends BaseRestApi<RebindPhone.Request, RebindPhone.Response> {
	private final static String RELATIVE_URL = "/api/user/rebind_phone";
	
	public RebindPhone(){
		super(RELATIVE_URL);
	}
	
	/**
	 * The no-arg constructor leaves type at its default 0, the same value the four-argument form
	 * sets.
	 */
	public RebindPhone(String new_mobile){
		this();
		request.new_mobile = new_mobile;
		request.type = 1;
	}
	
	public RebindPhone(String password, String new_mobile, String code, long transaction_id){
		this();
		request.password = password;
		request.new_mobile = new_mobile;
		request.code = code;
		request.transaction_id = transaction_id;
		request.type = 0;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 8537552580276668361L;
		
		public String password;
		public String new_mobile;
		public String code;
		public long transaction_id;
		public int type;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

}
