/*
 * Deletes an invoice title by id and reads the reply as an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class InvoiceDelete extends BaseRestApi<InvoiceDelete.Request, InvoiceDelete.Response> {
	private static final String RELATIVE_URL = "/api/invoice/delete";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Delegates to the id constructor with 0, so a bare instance sends id 0 unless request.id is
	 * set afterwards.
	 */
	public InvoiceDelete() {
		this(0);
	}

	public InvoiceDelete(long id) {
		super(RELATIVE_URL);
		this.request.id = id;
	}

}
