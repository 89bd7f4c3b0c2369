/*
 * Describes the add-bank-card request, holding owner name, card number and bank key, with an
 * untyped Map<String, Object> result.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class BandcardAdd extends BaseRestApi<BandcardAdd.Request, BandcardAdd.Response> {
	private static final String RELATIVE_URL = "/api/bankcard/add";
	
	public BandcardAdd() {
		super(RELATIVE_URL);
	}
	
	/**
	 * Chains to the no-arg constructor for the URL, then fills the three request fields.
	 */
	public BandcardAdd(String owner_name, String card_number, String dic_key) {
		this();
		request.owner_name = owner_name;
		request.card_number = card_number;
		request.dic_key = dic_key;
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String owner_name; //开户名
		public String card_number; //卡号
		public String dic_key; //发卡银行
	}
	
	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
