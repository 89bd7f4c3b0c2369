/*
 * Describes a dictionary lookup by dic_type at the getDicInfosByType URL; each result entry pairs
 * a dic_key with its dic_text.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class BankcardTypeList extends BaseRestApi<BankcardTypeList.Request, BankcardTypeList.Response> {
	private static final String RELATIVE_URL = "/api/getDicInfosByType";
	
	public BankcardTypeList() {
		// The no-arg form leaves dic_type null.
		this(null);
	}
	
	public BankcardTypeList(String dic_type) {
		super(RELATIVE_URL);
		request.dic_type = dic_type;
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
		public String dic_type;
	}
	
	public static class Response extends BaseRestApi.Response<BankcardTypeInfoResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class BankcardTypeInfoResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<BankcardTypeInfo> list;
		public int total;
		
		public static class BankcardTypeInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			
			/**
			 * Same field name and String type as the dic_key that BandcardAdd puts in its request.
			 */
			public String dic_key;
			public String dic_text;
		}
	}
}
