/*
 * Fetches one insurance reservation order by its id. The caller passes the order id, and the
 * constructor writes it into the nested Request. The base class is bound to that Request and to a
 * Response whose payload is InsuranceReservationOrderDetailResult. InsuranceReservationOrderSubmit
 * reuses the same result type, so a changed field here changes what both calls return.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InsuranceReservationOrderDetail extends BaseRestApi<InsuranceReservationOrderDetail.Request, InsuranceReservationOrderDetail.Response> {
	private static final String RELATIVE_URL = "/api/insurance/appoint/order/detail";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		/**
		 * Id of the order to fetch. It stays 0 when only the no-argument constructor is used.
		 */
		public long of_id;
	}

	/**
	 * Its coupon_list element type comes from CouponList's nested result, so changing that class
	 * also changes this payload.
	 */
	public static class InsuranceReservationOrderDetailResult implements Serializable 
	{
		private static final long serialVersionUID = 1L;
		/** 订单类型 */
		public String order_type;
		/** 服务地址 */
		public String address;
		/** 联系人 */
		public String contact;
		/** 联系电话 */
		public String mobile;
		/** 车牌号 */
		public String car_number;

		/** 服务时间 */
		public Date time;
		/** 商品id */
		public long goods_id;
		/** 订单id */
		public long id;
		/** 车型名称 */
		public String car_name;
		/** 总价 */
		public double coin_totalPrice;
		/** 是否购买强全险 */
		public boolean compulsory;
		/** 是否购买商业险 */
		public boolean business;
		/** 订单编号 */
		public String order_id;
		/** 商家电话 */
		public String waiter_mobile;
		/** 商家头像 */
		public String waiter_photo;
		/** 商家名称 */
		public String waiter_true_name;
		/** 服务评价 */
		public double service_evaluate;
		/** 评价信息 */
		public String evaluate_info;
		/** 时间 */
		public String addTime;
		/** 订单状态 */
		public int order_status;
		/** 优惠券 */
		public List<CouponList.CouponListInfoResult.CouponListInfo> coupon_list;
		
	}		

	public static class Response extends BaseRestApi.Response<InsuranceReservationOrderDetailResult> {
		private static final long serialVersionUID = 1L;

	}

	public InsuranceReservationOrderDetail() {
		super(RELATIVE_URL);
	}

	/**
	 * Calls this() first so that the base constructor runs before of_id is written. The request
	 * must already be non-null, because the field is set on it directly.
	 */
	public InsuranceReservationOrderDetail(long of_id) {
		this();
		this.request.of_id = of_id;
	}

}
