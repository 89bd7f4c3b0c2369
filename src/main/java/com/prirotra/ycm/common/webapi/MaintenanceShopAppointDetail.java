/*
 * Fetches one in-shop maintenance appointment by order id. The result describes the store by name,
 * address, logo and phone, not a waiter. Alongside the store it holds goods, car, price,
 * evaluation, status, order type, contact and coupon fields, with coupon entries typed by
 * CouponList's nested result.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MaintenanceShopAppointDetail extends BaseRestApi<MaintenanceShopAppointDetail.Request, MaintenanceShopAppointDetail.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/shopAppoint/detail";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Order id to fetch. It stays 0 when only the no-argument constructor is used.
		 */
		public long of_id;
	}

	public static class MaintenanceShopAppointDetailResult implements Serializable 
	{
		private static final long serialVersionUID = 1L;
		/** 商品名称 */
		public String goods_name;
		/** 商品ID */
		public long goods_id;
		/** 商家地址 */
		public String store_address;
		/** 商家Logo */
		public String store_logo;
		/** 商家名称 */
		public String store_name;
		/** 商家电话 */
		public String store_telephone;

		/** 服务时间 */
		public Date time;
		/** 订单id */
		public long id;
		/** 车型名称 */
		public String car_name;
		/** 车牌号 */
		public String car_number;
		/** 总价 */
		public double coin_totalPrice;
		/** 订单编号 */
		public String order_id;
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

		/** url */
		public String url;
		/** 订单类型 */
		public String order_type;
		 /** 联系人 */
		public String contact;
		 /** 联系电话 */
		public String mobile;
	}	

	public static class Response extends BaseRestApi.Response<MaintenanceShopAppointDetailResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceShopAppointDetail()
	{
		super(RELATIVE_URL);
	}

	/**
	 * Calls this() before writing of_id so that the base constructor has created request.
	 */
	public MaintenanceShopAppointDetail(long of_id)
	{
		this();
		this.request.of_id = of_id;
	}

}
