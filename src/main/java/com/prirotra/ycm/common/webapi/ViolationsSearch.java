/*
 * Searches a car's violations at /api/violations/search by car_id and an optional city_id, and
 * returns a total with a list of ViolationsDetailInfo. The same detail type is sent inside
 * ViolationsPaymentOrderSubmit and returned inside ViolationsPaymentOrderDetails.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class ViolationsSearch extends BaseRestApi<ViolationsSearch.Request, ViolationsSearch.Response> {
	private final static String RELATIVE_URL = "/api/violations/search";
	
	public ViolationsSearch(){
		super(RELATIVE_URL);
	}
	
	public ViolationsSearch(long car_id, Long city_id){
		this();
		
		request.car_id = car_id;
		request.city_id  = city_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -4981540938726044289L;

		public long car_id;
		/**
		 * Boxed, so it can be null, while car_id always holds a value, 0 by default.
		 */
		public Long  city_id;
	}

	public static class Response extends BaseRestApi.Response<ViolationsListResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class ViolationsListResult {
		public int total;
		
		public List<ViolationsDetailInfo>    list;
		
		public static class ViolationsDetailInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			
			/**
			 * All the location, date, points and money values are strings, so callers must parse
			 * them before doing arithmetic.
			 */
			public String height;
			public String hao_date;
			public String hao_fen;
			public String hao_money;
			public String hao_act;
			public String hao_area;
			public String hao_longitude;
			public String hao_latitude;
			public boolean can_pay;
			public int status; // 0 : 未处理 1 : 处理中 2：已处理
		}
	}
}
