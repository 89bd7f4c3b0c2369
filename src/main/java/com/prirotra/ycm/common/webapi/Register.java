/*
 * Registers a user at /api/user/register with mobile, code, password, device token and transaction
 * id. It receives a RegisterInfo bundling an access token, user info, resource balances, app
 * parameters and the car list. The no-arg constructor calls setCheckValidity(false), and the full
 * constructor reaches that call through this(), so both forms share it.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class Register extends BaseRestApi<Register.Request, Register.Response> {
	private final static String RELATIVE_URL = "/api/user/register";
	
	
	public Register(){
		super(RELATIVE_URL);
		this.setCheckValidity(false);
	}
	
	public Register(String mobile, String code, String password, String device_token, long transaction_id){
		this();
		request.mobile = mobile;
		request.code = code;
		request.password = password;
		request.device_token = device_token;
		request.transaction_id = transaction_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 271949266386968235L;
		
		public String mobile;
		public String code;
		public String password;
		/**
		 * Starts at 0, and no constructor changes it.
		 */
		public int device_type = 0;
		public String device_token;
		public long transaction_id;
	}

	public static class Response extends BaseRestApi.Response<RegisterInfo> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class RegisterInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String                x_access_token;
		
		public User.UserInfo         userInfo;
		
		public ResourceInfo.Resource resources;
		
		public Paramters.ParamtersInfo   params;
		
		public List<CarList.CarInfoResult.CarInfo> cars;
	}
}
