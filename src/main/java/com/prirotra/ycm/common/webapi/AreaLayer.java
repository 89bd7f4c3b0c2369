/*
 * Describes an area hierarchy request whose URL depends on a mode chosen at construction. The
 * result groups areas into OrderByInfo entries, each holding AreaInfo nodes that can nest further
 * through their own areaList.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class AreaLayer extends BaseRestApi<AreaLayer.Request, AreaLayer.Response> {
	
	private static final String RELATIVE_INSURANCE_URL = "/api/insurance/area/layer";
	private static final String RELATIVE_URL = "/api/area/layer";
	
	public AreaLayer(int mode, String isRetArea) {
		// Passes null to the base and sets the URL afterwards. Mode 0 selects the insurance path
		// and also sets isRetArea; any other mode selects the plain path and leaves isRetArea
		// null.
		super(null);
		if (mode == 0) {
			setRelativeUrl(RELATIVE_INSURANCE_URL);
			request.isRetArea = isRetArea;
		}else {
			setRelativeUrl(RELATIVE_URL);
		}
	}	
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1317163666558454942L;
		public String isRetArea;
		/**
		 * Every Request starts with this preset value.
		 */
		public String platformCode = "0000"; //平台编号
	}
    
    public static class Response extends BaseRestApi.Response<AreaLayerResult> {
    	private static final long serialVersionUID = 1L;
	}
	
    public static class AreaLayerResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<OrderByInfo> list;
		public int total;
		public String terminal_uuid; //终端号
		public String platformCode; //平台编号
		
		public static class OrderByInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			public String level; //级别
			public List<AreaInfo> areaList; //子级别
			public String orderBy;
		}
    	
		public static class AreaInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			
			public long id; //区域编号
			public String level; //级别
			public String areaName; //区域名称(全称)
			public String shortName; //区域简称
			public String flag;
			public List<AreaInfo> areaList; //子级别
		}
    }
}
