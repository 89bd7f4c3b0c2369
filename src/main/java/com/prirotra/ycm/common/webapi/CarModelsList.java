/*
 * Builds the car-model lookup call. The no-argument constructor sends no filter, while the Long
 * form runs it first and then sets parent_id to narrow the models returned. The reply payload
 * holds a count and a list of models, each with an id, name, level and logo path.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 获取车型信息列表
 *
 */
public class CarModelsList extends BaseRestApi<CarModelsList.Request, CarModelsList.Response>{
	
	private static final String RELATIVE_URL = "/api/car/models";
	
	public CarModelsList() {
		super(RELATIVE_URL);
	}
	
	//通过车型id过滤车型
	public CarModelsList(Long parent_id) {
		// Delegates to the plain constructor so super(RELATIVE_URL) runs once before parent_id is
		// written; a null argument leaves the filter unset.
		this();
		request.parent_id = parent_id;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
		//过滤车型
		public Long parent_id;
	}
	
	public static class CarModelsInfoResult implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public static class CarModelsInfo implements Serializable{

			private static final long serialVersionUID = 1L;
			
			//车系ID
			public long id;
			
			//车型名称
			public String model_name;
			
			//车型级别
			public int model_level;
			
			//车系图片地址
			public String logo_url;
		}
	
		//车型数量
		public int total;
		
		//车型信息list
		public List<CarModelsInfo> list;
	}
	
	public static class Response extends BaseRestApi.Response<CarModelsInfoResult>{
		
		private static final long serialVersionUID = 1L;
	
	}
}
