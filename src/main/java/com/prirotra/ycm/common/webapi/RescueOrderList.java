/*
 * Fetches one rescue order from /api/order/rescue/info by its of_id and returns a
 * RescueOrderDetail. The no-arg constructor passes 0 as of_id, so the request names id 0 unless
 * request.of_id is set later.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RescueOrderList extends BaseRestApi<RescueOrderList.Request, RescueOrderList.Response> {
	private final static String RELATIVE_URL = "/api/order/rescue/info";
	
	public RescueOrderList(){
		this(0);
	}
	
	public RescueOrderList(long of_id){
		super(RELATIVE_URL);
		request.of_id = of_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -1840795357340993692L;
		
		public long  of_id;
	}

	public static class Response extends BaseRestApi.Response<RescueOrderDetail> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Details of a single rescue order. ViolationsPaymentOrderDetails also declares a type named
	 * RescueOrderDetail, so the outer class name is needed to tell the two apart. height,
	 * longitude and latitude are strings, not numbers, and coupon_list stays null unless filled.
	 */
	public static class RescueOrderDetail implements Serializable{
		private static final long serialVersionUID = 1L;

		public long                    id;
		public long                    goods_id;
		public String                  order_type;
		public String                  order_id;
		public Date                    addTime;
		public String                  waiter_mobile;
		public String                  waiter_true_name;
		public String                  waiter_photo;
		public String                  rescue_car;
		public String                  rescue_place;
		public double                  service_evaluate;
		public String                  evaluate_info;
		public int				       order_status;
		public double                  coin_totalPrice;
		public String                  height;
		public String                  longitude;
		public String                  latitude;
		public String                  rescue_content;
		
		public List<CouponList.CouponListInfoResult.CouponListInfo>    coupon_list;
	}
}
