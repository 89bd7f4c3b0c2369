/*
 * Describes the postage request for an address and a good, given as a good type and a good id; the
 * result carries coin and postage as doubles.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class AddressPostage extends BaseRestApi<AddressPostage.Request, AddressPostage.Response> {
	private static final String RELATIVE_URL = "/api/address/postage";
	
	public static final int GOODS_TYPE_GENERAL = 99;
	public static final int GOODS_TYPE_ILLEGAL_GOOD = 1;
	public static final int GOODS_TYPE_INSURANCE_GOOD = 2;
	
	/**
	 * The no-arg form sets all three fields to zero, autoboxed to Long and Integer.
	 */
	public AddressPostage() {
		this(0L,0,0L);
	}
	
	public AddressPostage(Long address_id,Integer good_type ,Long good_id) {
		super(RELATIVE_URL);
		request.address_id = address_id;
		request.good_type = good_type;
		request.good_id = good_id;
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -4565298325969377068L;
		/**
		 * Boxed types let each field hold null, which the three-argument constructor stores as
		 * passed.
		 */
		public Long address_id;
		public Integer good_type;
		public Long good_id;
	}
	
	public static class Response extends BaseRestApi.Response<AddressPostageResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class AddressPostageResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public double coin;
		public double postage;
	}
}
