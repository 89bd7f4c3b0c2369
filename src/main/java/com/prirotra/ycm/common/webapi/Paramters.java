/*
 * Builds a request to /api/paramters that has no fields of its own and receives a ParamtersInfo
 * payload. The constructor only passes the path to BaseRestApi, so sending and parsing are left to
 * that base class. ParamtersInfo is also embedded as the params field of Register.RegisterInfo, so
 * changing its fields changes both responses.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class Paramters extends BaseRestApi<Paramters.Request, Paramters.Response> {
	private final static String RELATIVE_URL = "/api/paramters";

	public Paramters() {
		super(RELATIVE_URL);
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;
	}

	public static class Response extends BaseRestApi.Response<ParamtersInfo> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Payload of settings returned by the endpoint. String and list fields stay null unless
	 * filled, and rmb_pay_scale stays 0.0.
	 */
	public static class ParamtersInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public AreaLayer.AreaLayerResult area;
		
		public String				  default_fee;
		/**
		 * 用户协议
		 */
		public String				  user_protocol;
		/**
		 * 积分规则
		 */
		public String				  integral_usage;
		/**
		 * 优车币规则
		 */
		public String				  belovedCarCoin_usage;
		/**
		 * 客服电话
		 */
		public String				  help_number;
		/**
		 * 客服电话
		 */
		public String				  service_number;
		/**
		 * 充值协议
		 */
		public String				  pay_protocol;
		
		public String				  append_service_id;
		
		public String				  pay_common_url;
		
		public String				  bank_card_pay_url;
		/**
		 * 隐私
		 */
		public String				  privacy_url;
		/**
		 * 协议
		 */
		public String			 	  protocol_url;
		
		public List<BankcardTypeList.BankcardTypeInfoResult.BankcardTypeInfo> card_types;
		
		public double                 rmb_pay_scale; 
		
		public String			 	  claims_assistance_url;
		
		public List<OrderAppealTypeList.OrderAppealTypeResult.OrderAppealType>  appeal_type;
		
		public List<AdvertiseInfo>	  advertisements;
		
		public String                 car_money_protocol;
		
		public AreaLayer.AreaLayerResult insurance_area;
		
		public String                 vip_instruction_url;
		
		/**
		 * One advertisement entry, pairing a picture reference with a target URL.
		 */
		public static class AdvertiseInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public String pic;
			public String url;
		}

	}

}
