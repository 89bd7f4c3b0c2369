/*
 * Sends the id of one red envelope to /api/redEnvelope/openUp and receives an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class RedEnvelopeOpenUp extends BaseRestApi<RedEnvelopeOpenUp.Request, RedEnvelopeOpenUp.Response> {
	private final static String RELATIVE_URL = "/api/redEnvelope/openUp";
	
	/**
	 * Leaves id at 0, so request.id is 0 unless it is set afterwards.
	 */
	public RedEnvelopeOpenUp(){
		super(RELATIVE_URL);
	}
	
	public RedEnvelopeOpenUp(long id){
		super(RELATIVE_URL);
		request.id = id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
