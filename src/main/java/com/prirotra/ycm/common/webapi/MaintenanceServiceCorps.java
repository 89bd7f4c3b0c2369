/*
 * Lists service teams for a car model in an area. Each entry carries an id, phone, order count,
 * photo url, score, store name and name. The request has the same two long ids as
 * MaintenanceServiceTypeList and MaintenanceAppointParams.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MaintenanceServiceCorps extends BaseRestApi<MaintenanceServiceCorps.Request, MaintenanceServiceCorps.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/serviceCorps";

	public static class Request extends BaseRestApi.Request
	{
		/**
		 * Uses the same value as MaintenanceServiceTypeList.Request. A serialVersionUID only has
		 * to match across versions of one class, not be unique between classes.
		 */
		private static final long serialVersionUID = -4981540938726044289L;
		public long car_model_id;
		public long area_id;
	}

	public static class MaintenanceServiceCorpsInfoResult 
	{
		public List<MaintenanceServiceCorpsInfo> list;
		
		public int total;
		
		/**
		 * score is a float, unlike the double service_evaluate used in the order detail results.
		 */
		public static class MaintenanceServiceCorpsInfo implements Serializable
		{
			private static final long serialVersionUID = 1L;
			/** 服务队id */
			public long id;
			/** 服务电话 */
			public String mobile;
			/** 接单总量 */
			public int order_amount;
			/** 头像 */
			public String photo_url;
			/** 评分 */
			public float score;
			/** store_name */
			public String store_name;
			/** 真名 */
			public String true_name;
		}

	}

	public static class Response extends BaseRestApi.Response<MaintenanceServiceCorpsInfoResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceServiceCorps()
	{
		// The int literals widen to long, so a bare instance sends 0 for both ids.
		this(0,0);
	}
	
	public MaintenanceServiceCorps(long car_model_id, long area_id)
	{
		super(RELATIVE_URL);
		this.request.car_model_id = car_model_id;
		this.request.area_id = area_id;
	}

}
