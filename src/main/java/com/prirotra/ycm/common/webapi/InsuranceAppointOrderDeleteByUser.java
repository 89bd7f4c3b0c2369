/*
 * Builds the call by which a user deletes an insurance appointment order. It sends only the order
 * id and reads an untyped map reply, with the same layout as the cancel call apart from its
 * endpoint path.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

/**
 * 删除预约保险的订单
 *
 */

public class InsuranceAppointOrderDeleteByUser extends BaseRestApi<InsuranceAppointOrderDeleteByUser.Request,InsuranceAppointOrderDeleteByUser.Response>{
	
	private static final String RELATIVE_URL = "/api/order/deleteByUser"; 
	
	public InsuranceAppointOrderDeleteByUser() {
		// The int 0 widens to long, giving a default order id of 0.
		this(0);
	}
	
	//of_id保险订单ID
	public InsuranceAppointOrderDeleteByUser(long of_id) {
		super(RELATIVE_URL);
		request.of_id = of_id;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
		//客户保险订单ID
		public long of_id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>>{
		
		private static final long serialVersionUID = 1L;
	}

}
