/*
 * Submits a violation payment order to /api/violations/paymentOrder/submit as a form. The form
 * carries licence photo files, the chosen violations as JSON, and invoice and shipping details.
 * The no-arg constructor clears the content type and sets the response timeout, and the full
 * constructor runs it through this() before copying its arguments. The reply payload is
 * ViolationsPaymentOrderDetails.RescueOrderDetail.
 */
package com.prirotra.ycm.common.webapi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ViolationsPaymentOrderSubmit extends BaseRestApi<ViolationsPaymentOrderSubmit.Request, ViolationsPaymentOrderSubmit.Response> {
	private final static String RELATIVE_URL = "/api/violations/paymentOrder/submit";
	
	public ViolationsPaymentOrderSubmit(){
		super(RELATIVE_URL);
		// A null content type lets the form entity supply its own header; 100*1000 ms is 100 s,
		// for the uploads.
		setContentType(null);
		this.setResponseTimeout(100*1000);
	}
	
	public ViolationsPaymentOrderSubmit(long car_id, boolean is_self, List<File> driving_license_photos, List<File> driver_license_photos,
			List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> illegal_list,  String invoice_title, String ship_addrss, Long area_id,int invoicType){
		this();
		request.car_id = car_id;
		request.is_self = is_self;
		request.driving_license_photos = driving_license_photos;
		request.driver_license_photos = driver_license_photos;
		request.illegal_list = illegal_list;
		request.invoice_title = invoice_title;
		request.ship_addrss = ship_addrss;
		request.area_id = area_id;
		request.invoicType = invoicType;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
		
		public long car_id;
		public boolean is_self;
		public List<File> driving_license_photos;
		public List<File> driver_license_photos;
		public int invoicType;
		public List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo> illegal_list;
		public String     invoice_title;
		public String     ship_addrss;
		public Long  	  area_id;
		
		@Override
		public RequestParams toRequestParams() {
			RequestParams params = new RequestParams();
			params.setHttpEntityIsRepeatable(true);
			params.setContentEncoding("UTF-8");
			params.setUseJsonStreamer(false);
			
			params.put("car_id", car_id);
			params.put("is_self", is_self);
			if (driving_license_photos != null){
				try {
					// The list is copied to a File[] so all its files go under one key. A
					// FileNotFoundException prints its stack trace and leaves that key out.
					params.put("driving_license_photos", driving_license_photos.toArray(new File[0]));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			if (driver_license_photos != null){
				try {
					params.put("driver_license_photos", driver_license_photos.toArray(new File[0]));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			try {
				// Serialized by a new Jackson ObjectMapper into one JSON string field, so a null
				// list becomes the text null. A JsonProcessingException prints its stack trace and
				// leaves the key out.
				params.put("illegal_list", new ObjectMapper().writeValueAsString(illegal_list));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			params.put("invoice_title", invoice_title);
			params.put("ship_addrss", ship_addrss);
			params.put("area_id", area_id);
			params.put("invoicType", invoicType);
			return params;
		}
	}

	public static class Response extends BaseRestApi.Response<ViolationsPaymentOrderDetails.RescueOrderDetail> {
		private static final long serialVersionUID = 1L;
	}
}
