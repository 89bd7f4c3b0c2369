/*
 * Places a maintenance appointment order. The long constructor copies into the Request the car,
 * address, contact, time, goods, waiter, invoice title, shipping address, area and invoice type.
 * The reply is read as MaintenanceAppointDetail's result type, so the created order comes back in
 * the detail shape.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Date;

public class MaintenanceAppointOrder extends BaseRestApi<MaintenanceAppointOrder.Request, MaintenanceAppointOrder.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/appoint/order";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = 1L;

		public long car_id;
		public String address;
		public String contact;
		public String mobile;
		public Date time;
		public long goods_id;
		public long waiter_id;
		/** 发票 */
		public String invoice_title;
		/** 物流地址 */
		public String ship_address;
		/** 地区ID */
		public long area_id;
		/** 发票类型 */
		public int invoicType;
	}

	public static class Response extends BaseRestApi.Response<MaintenanceAppointDetail.MaintenanceAppointDetailResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceAppointOrder()
	{
		super(RELATIVE_URL);
	}

	/**
	 * this() runs first, and then each of the eleven arguments is written into the request.
	 */
	public MaintenanceAppointOrder(long car_id, String address, String contact, String mobile, Date time, long goods_id, long waiter_id, String invoice_title, String ship_address, long area_id, int invoiceType)
	{
		this();
		this.request.car_id = car_id;
		this.request.address = address;
		this.request.contact = contact;
		this.request.mobile = mobile;
		this.request.time = time;		
		this.request.goods_id = goods_id;
		this.request.waiter_id = waiter_id;
		this.request.invoice_title = invoice_title;
		this.request.ship_address = ship_address;
		this.request.area_id = area_id;
		// The parameter invoiceType is stored in the field spelled invoicType. Code that reads or
		// fills the request directly must use that spelling.
		this.request.invoicType = invoiceType;
	}
}
