/*
 * Updates an existing invoice title. The id selects the record, and the title and default flag
 * carry the new values. As in InvoiceAdd, the reply payload is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class InvoiceChange extends BaseRestApi<InvoiceChange.Request, InvoiceChange.Response> {
	private static final String RELATIVE_URL = "/api/invoice/change";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long id;
		public String invoice_title;
		public boolean invoice_default;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

	public InvoiceChange() {
		super(RELATIVE_URL);
	}

	/**
	 * The fields are assigned in a different order from the parameters. The order has no effect on
	 * the values sent, because each field is set exactly once after this().
	 */
	public InvoiceChange(long id, String invoice_title, boolean invoice_default) {
		this();
		this.request.invoice_title = invoice_title;
		this.request.invoice_default = invoice_default;
		this.request.id = id;
	}

}
