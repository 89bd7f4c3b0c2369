/*
 * Books an in-shop maintenance appointment for a car at a store, giving contact details, a time
 * and a goods id. The reply is an untyped map, whereas MaintenanceAppointOrder returns the detail
 * shape.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Date;
import java.util.Map;

public class MaintenanceShopAppointOrder extends BaseRestApi<MaintenanceShopAppointOrder.Request, MaintenanceShopAppointOrder.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/shopAppoint/order";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = 1L;

		public long car_id;
		public long store_id;
		public String contact;
		public String mobile;
		public Date time;
		public long goods_id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceShopAppointOrder()
	{
		super(RELATIVE_URL);
	}

	/**
	 * Runs this() first, then copies all six arguments into request fields of the same name.
	 */
	public MaintenanceShopAppointOrder(long car_id, long store_id, String contact, String mobile, Date time, long goods_id)
	{
		this();
		this.request.car_id = car_id;
		this.request.store_id = store_id;
		this.request.contact = contact;
		this.request.mobile = mobile;
		this.request.time = time;		
		this.request.goods_id = goods_id;
	}

}
