/*
 * Submits a new insurance reservation. The long constructor copies each argument into the matching
 * Request field. The reply is read as InsuranceReservationOrderDetail's result type, so the caller
 * gets the created order back in the same shape the detail call returns.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Date;

public class InsuranceReservationOrderSubmit extends BaseRestApi<InsuranceReservationOrderSubmit.Request, InsuranceReservationOrderSubmit.Response> {
	private static final String RELATIVE_URL = "/api/insurance/appoint/order";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public long car_id;
		public String address;
		public String contact;
		public String mobile;
		public Date time;
		public boolean compulsory;
		public boolean business;
		public long area_id;
	}

	public static class Response extends BaseRestApi.Response<InsuranceReservationOrderDetail.InsuranceReservationOrderDetailResult> {
		private static final long serialVersionUID = 1L;

	}

	public InsuranceReservationOrderSubmit() {
		super(RELATIVE_URL);
	}

	/**
	 * Parameters map one to one onto the request fields of the same name, except areaID, which
	 * goes into area_id. this() runs first so that request exists before any field is written.
	 */
	public InsuranceReservationOrderSubmit(long car_id, String address,
			String contact, String mobile, Date time, boolean compulsory,
			boolean business, long areaID) {
		this();
		this.request.car_id = car_id;
		this.request.address = address;
		this.request.contact = contact;
		this.request.mobile = mobile;
		this.request.time = time;		
		this.request.compulsory = compulsory;
		this.request.business = business;
		this.request.area_id = areaID;
	}

}
