/*
 * Describes the delete-bank-card request, whose request holds only a card id, with an untyped
 * Map<String, Object> result.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class BandcardDelete extends BaseRestApi<BandcardDelete.Request, BandcardDelete.Response> {
	private static final String RELATIVE_URL = "/api/bankcard/delete";
	
	/**
	 * Without an argument the card id is 0.
	 */
	public BandcardDelete() {
		this(0L);
	}
	
	public BandcardDelete(long id) {
		super(RELATIVE_URL);
		request.id = id;
    }
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long id; //银行卡编号
	}
	
	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
