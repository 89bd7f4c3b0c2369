/*
 * Lists the maintenance goods offered for a car model in an area. Each entry has an id, name,
 * price, shipping price, start and end times and a url, and the list comes with a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MaintenanceServiceTypeList extends BaseRestApi<MaintenanceServiceTypeList.Request, MaintenanceServiceTypeList.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/serviceType/list";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = -4981540938726044289L;
		public long car_model_id;
		public long area_id;
	}
	
	public static class MaintenanceServiceTypeListInfoResult 
	{
		public List<MaintenanceServiceTypeListInfo> list;
		public int total;
		/**
		 * start_time and end_time are kept as raw Strings, unlike the Date-typed times in the
		 * order results of this package.
		 */
		public static class MaintenanceServiceTypeListInfo implements Serializable
		{
			private static final long serialVersionUID = 1L;
			/** 结束时间 */
			public String end_time;
			/** 商品名称 */
			public String goods_name;
			/** 商品价格 */
			public double goods_price;
			/** 商品id */
			public long id;
			/** 物流价格 */
			public double ship_price;
			/** 开始时间 */
			public String start_time;
			/** 商品实际路径 */
			public String url;
		}
	}
	public static class Response extends BaseRestApi.Response<MaintenanceServiceTypeListInfoResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceServiceTypeList()
	{
		// The int literals widen to long, so a bare instance sends 0 for car_model_id and area_id.
		this(0,0);
	}
	
	public MaintenanceServiceTypeList(long car_model_id, long area_id)
	{
		super(RELATIVE_URL);
		this.request.car_model_id = car_model_id;
		this.request.area_id = area_id;
	}

}
