/*
 * Describes the bank card list request, which has no request fields; its result holds a list of
 * BankcardInfo entries and a total count.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class BankcardList extends BaseRestApi<BankcardList.Request, BankcardList.Response> {
	private static final String RELATIVE_URL = "/api/bankcard/list";
	
	public BankcardList() {
		super(RELATIVE_URL);
		
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}
	
	public static class Response extends BaseRestApi.Response<BankcardInfoResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class BankcardInfoResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<BankcardInfo> list;
		public int total;
		
		/**
		 * Entries carry dic_text but no dic_key, unlike the add request.
		 */
		public static class BankcardInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public long id;
			public String owner_name;
			public String card_number;
			public String dic_text;
		}
	}
}
