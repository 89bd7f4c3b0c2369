/*
 * Fetches one maintenance appointment order by id. The result holds the common order fields:
 * address, contact, time, merchant, status and coupons. It adds pricing and payment details such
 * as shipping price, car coin amounts, the RMB amount and the coupon applied.
 * MaintenanceAppointOrder reuses this result as its reply payload, so adding a field here changes
 * the payload type of both calls.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MaintenanceAppointDetail extends BaseRestApi<MaintenanceAppointDetail.Request, MaintenanceAppointDetail.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/appoint/detail";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Order id to fetch. It stays 0 when only the no-argument constructor is used.
		 */
		public long of_id;
	}

	/**
	 * used_coupon_id is a boxed Long, unlike the primitive ids, so it can hold null. Unboxing it
	 * into a long without a null check throws NullPointerException.
	 */
	public static class MaintenanceAppointDetailResult implements Serializable 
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
		
		/**
		 * 服务.
		 */
		public String goods_name;
		/** 价格总和 */
		public double totalPrice;
		/** 物流费用 */
		public double ship_price;
		/** 物流地址 */
		public String ship_address;
		/** 发票 */
		public String invoice_title;
		/** 画面url */
		public String url;
		/** 使用的车币 */
		public int car_coin_used;
		/** 总车币 */
		public int car_coin_total;
		/** 可用车币 */
		public int car_coin_available;
		/** 支付方式 */
		public String pay_mode;
		/** 人民币支付金额 */
		public double rmb_pay_fee;
		/**
		 * 服务内容
		 */
		public String service_content;
		/**
		 * 优惠券.
		 */
		public Long used_coupon_id;
		public String used_coupon_name;
		
	}

	public static class Response extends BaseRestApi.Response<MaintenanceAppointDetailResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceAppointDetail()
	{
		super(RELATIVE_URL);
	}

	/**
	 * Calls this() before writing of_id so that the base constructor has created request.
	 */
	public MaintenanceAppointDetail(long of_id)
	{
		this();
		this.request.of_id = of_id;
	}

}
