/*
 * Asks for maintenance options for a car model in an area. The reply is a RescueOrderDetail
 * holding two lists of Long ids, one for service types and one for service persons.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MaintenanceAppointParams extends BaseRestApi<MaintenanceAppointParams.Request, MaintenanceAppointParams.Response>
{
	private static final String RELATIVE_URL = "/api/maintenance/appoint/params";

	public static class Request extends BaseRestApi.Request
	{
		private static final long serialVersionUID = -1840795357340993692L;
		public long car_model_id;
		public long area_id;
	}

	public static class RescueOrderDetail implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public List<Long> service_types;

		public List<Long> service_persons;
	}

	public static class Response extends BaseRestApi.Response<RescueOrderDetail>
	{
		private static final long serialVersionUID = 1L;
	}

	public MaintenanceAppointParams()
	{
		// Passes 0L for both ids, so a bare instance sends car_model_id 0 and area_id 0 unless the
		// request is changed afterwards.
		this(0L,0L);
	}
	
	public MaintenanceAppointParams(long car_model_id, long area_id)
	{
		super(RELATIVE_URL);
		this.request.car_model_id = car_model_id;
		this.request.area_id = area_id;
	}

}
