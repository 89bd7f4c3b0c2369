/*
 * Lists stores for an area. The request carries only area_id. The payload is a list of store
 * entries with an id, logo, opening and closing times as Date values, address, name and phone,
 * plus a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MaintenanceNearby4SList extends BaseRestApi<MaintenanceNearby4SList.Request, MaintenanceNearby4SList.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/nearby4S/list";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Stays 0 when only the no-argument constructor is used, because a long field defaults to
		 * zero.
		 */
		public long area_id;
	}

	public static class MaintenanceNearby4SListDetailResult implements Serializable 
	{
		private static final long serialVersionUID = 1L;

		public List<MaintenanceNearby4SListDetail> list;

		public int total;
		
		/**
		 * Both this entry and its container implement Serializable, so either one can be
		 * serialized on its own.
		 */
		public static class MaintenanceNearby4SListDetail implements Serializable
		{
			private static final long serialVersionUID = 1L;

			public long id;

			public String store_logo;

			public Date work_begin_time;

			public Date work_end_time;

			public String store_address;

			public String store_name;

			public String store_telephone;

		}
	}

	public static class Response extends BaseRestApi.Response<MaintenanceNearby4SListDetailResult>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceNearby4SList()
	{
		super(RELATIVE_URL);
	}

	/**
	 * Calls this() before writing area_id so that the base constructor has created request.
	 */
	public MaintenanceNearby4SList(long area_id)
	{
		this();
		this.request.area_id = area_id;
	}

}
