/*
 * Logs out by sending only a type value and reads the reply as an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class Logout extends BaseRestApi<Logout.Request, Logout.Response> {
	private static final String RELATIVE_URL = "/api/user/logout";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public Integer type;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

	public Logout() {
		// The literal 0 is boxed to Integer for the one-argument constructor. A bare Logout
		// therefore sends type 0, not null.
		this(0);
	}

	public Logout(Integer type) {
		super(RELATIVE_URL);
		this.request.type = type;
	}

}
