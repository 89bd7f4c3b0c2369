/*
 * Fetches invoice titles with an empty request. The payload is a list of InvoiceInfo entries plus
 * a total count.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class InvoiceList extends BaseRestApi<InvoiceList.Request, InvoiceList.Response> {
	private static final String RELATIVE_URL = "/api/invoice/invoice_title";

	/**
	 * Declares no fields of its own, so the call sends only what BaseRestApi.Request carries.
	 */
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}

	public static class InvoiceListInfoResult {

		public List<InvoiceInfo> list;
		
		public int total;
		
		/**
		 * Each entry pairs an id with a title and a default flag, the same three values that
		 * InvoiceChange sends.
		 */
		public static class InvoiceInfo implements Serializable
		{
			private static final long serialVersionUID = 1L;

			public long id;
			
			public String invoice_title;
			
			public boolean invoice_default;
		}

	}

	public static class Response extends BaseRestApi.Response<InvoiceListInfoResult> {
		private static final long serialVersionUID = 1L;
	}

	public InvoiceList() {
		super(RELATIVE_URL);
	}

}
