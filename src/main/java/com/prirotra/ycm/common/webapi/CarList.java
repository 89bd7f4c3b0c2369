/*
 * Describes the call that lists the user's vehicles. No request parameters are set. The reply
 * payload carries a total and a list of vehicle records, with plate, owner, frame and engine
 * numbers, registration date, default flag, city ids and model fields.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 获取车辆信息列表
 *
 */

public class CarList extends BaseRestApi<CarList.Request, CarList.Response> {
	
	private static final String RELATIVE_URL = "/api/car/list";
	
	public CarList() {
		super(RELATIVE_URL);
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
	}
	
	public static class CarInfoResult implements Serializable{

		private static final long serialVersionUID = 1L;
		
		/**
		 * One vehicle entry; city_ids is a list, so a vehicle can carry several city ids, while
		 * city_name is a single string.
		 */
		public static class CarInfo implements Serializable{

			private static final long serialVersionUID = 1L;
			
			//id车辆ID
			public long id;
			
			//车名称
			public String car_name;
			
			//车牌号
			public String car_number;
			
			//车主名字
			public String car_ownername;
			
			//车架号
			public String car_frameno;
			
			//电话
			public String car_ownerphone;
			
			//注册日期
			public Date car_registerdate;
			
			//发动机号
			public String engine_number;
			
			//车辆是否为默认车辆
			public boolean car_default;
			
			//workcity_id
			public List<Long> city_ids;
			
			//车的LogoUrl
			public String logo_url;
			
			//model_id
			public long model_id;
			
			//City_name
			public String city_name;
			
			//model_name
			public String model_name;
		}
		
		/**
		 * A count sent with the reply; nothing here ties it to list.size().
		 */
		public int total;
		
		public List<CarInfo> list;
	}
	
	public static class Response extends BaseRestApi.Response<CarInfoResult>{

		private static final long serialVersionUID = 1L;
		
	}

}
