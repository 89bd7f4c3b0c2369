/*
 * Sends a new invoice title and a default flag to the add endpoint. The reply payload is read as
 * an untyped string-to-object map, not as a result class.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class InvoiceAdd extends BaseRestApi<InvoiceAdd.Request, InvoiceAdd.Response> {
	private static final String RELATIVE_URL = "/api/invoice/add";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String invoice_title;
		public boolean invoice_default;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

	public InvoiceAdd() {
		super(RELATIVE_URL);
	}

	/**
	 * Chains to this() so that the base constructor has run before both request fields are filled.
	 */
	public InvoiceAdd(String invoice_title, boolean invoice_default) {
		this();
		this.request.invoice_title = invoice_title;
		this.request.invoice_default = invoice_default;
	}

}
