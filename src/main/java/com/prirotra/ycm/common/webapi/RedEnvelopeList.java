/*
 * Lists red envelopes from /api/redEnvelope/list. The request adds no fields, and the response
 * payload is a RedEnvelopeListResult holding a count and a list of entries. The constructor only
 * hands the path to BaseRestApi.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RedEnvelopeList extends BaseRestApi<RedEnvelopeList.Request, RedEnvelopeList.Response> {
	private final static String RELATIVE_URL = "/api/redEnvelope/list";
	
	public RedEnvelopeList(){
		super(RELATIVE_URL);
	}
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}

	public static class Response extends BaseRestApi.Response<RedEnvelopeListResult> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * total is a field separate from list, so the code does not tie it to list.size(). A missing
	 * list stays null.
	 */
	public static class RedEnvelopeListResult {
		public int                     total;
		public List<RedEnvelopeInfo>   list;
		
		/**
		 * One envelope entry. Its Date fields stay null unless set, and its numeric fields default
		 * to 0, so a 0 cannot be told apart from an unset value.
		 */
		public static class RedEnvelopeInfo implements Serializable{
			private static final long serialVersionUID = 1L;

			public long                    id;
			public String                  coupon_type_name;
			public String                  coupon_pic;
			public Date                    coupon_begin_time;
			public Date                    coupon_end_time;
			public String                  coupon_content;
			public double                  coupon_discount;
			public double                  coupon_price;
			public int                     coupon_type;
			public String                  coupon_service_type;
			public long                    coupon_type_id;
			public int                     status;
			public long                    integral;
			public Date                    valid_date_end;
			public int                     type;
			public Date                    addTime;
		}
	}
}
