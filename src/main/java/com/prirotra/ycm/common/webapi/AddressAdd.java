/*
 * Describes the add-address request: a fixed relative URL, request fields for the recipient and
 * area, and a response whose result is an untyped Map<String, Object>.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class AddressAdd extends BaseRestApi<AddressAdd.Request, AddressAdd.Response> {
	private static final String RELATIVE_URL = "/api/address/add";
	
	public AddressAdd() {
		super(RELATIVE_URL);
	}
	
	/**
	 * Chains to the no-arg constructor first, so the URL goes to the base before the inherited
	 * request fields are assigned.
	 */
	public AddressAdd(String trueName, String telephone, long area_id, String area_info, String zip, boolean addr_default) {
		this();
		request.trueName = trueName;
		request.telephone = telephone;
		request.area_id = area_id;
		request.area_info = area_info;
		request.zip = zip;
		request.addr_default = addr_default;
    }	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String trueName; //收货人真实姓名
		public String telephone; //收货人电话
		public long area_id; //收货人区域编号
		public String area_info; //收货人详细地址
		public String zip; //收货人邮编
		public boolean addr_default; //是否默认收货地址
	}
	
	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
