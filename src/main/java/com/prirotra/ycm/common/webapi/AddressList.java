/*
 * Describes the address-list request, which has no request fields; its result holds a list of
 * AddressInfo entries and a total count.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class AddressList extends BaseRestApi<AddressList.Request, AddressList.Response> {
	private static final String RELATIVE_URL = "/api/address/address_list";
	
	public AddressList() {
		super(RELATIVE_URL);
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}
	
	public static class Response extends BaseRestApi.Response<AddressListInfoResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class AddressListInfoResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<AddressInfo> list;
		public int total;
		
		public static class AddressInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public long id;
			public String trueName;
			public String telephone;
			public long area_id;
			public String area_info;
			public String area_name;
			public String zip;
			public boolean addr_default;
			
			/**
			 * Concatenates area_name and area_info with no separator: "A" and "B" give "AB". A
			 * null field appears as the text "null".
			 */
			public String getFullAddressString(){
				return area_name + area_info;
			}
		}
	}
}
