/*
 * Describes the delete-address request, whose request holds only an address id, with a fixed
 * relative URL.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class AddressDelete extends BaseRestApi<AddressDelete.Request, AddressDelete.Response> {
	private static final String RELATIVE_URL = "/api/address/delete";
	
	/**
	 * Without an argument the request id is 0.
	 */
	public AddressDelete() {
		this(0L);
	}
	
	public AddressDelete(long id) {
		super(RELATIVE_URL);
		request.id = id;
    }
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long id; //收货地址编号
	}
	
	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
