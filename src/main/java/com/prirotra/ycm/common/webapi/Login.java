/*
 * Logs in and receives one payload holding the cars, user info, resource and parameter settings,
 * and an access token. The constructor passes an explicit POST method and a false flag to the base
 * constructor. The argument constructor then turns the validity check off once this() has run.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class Login extends BaseRestApi<Login.Request, Login.Response> {
	private static final String RELATIVE_URL = "/api/user/login";

	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = -4068760245205516865L;
		
		public String mobile;
		public String password;
		public String device_token;
		public String user_name;
		/**
		 * A boxed Integer, so it is null when the caller passes null, and no default is applied
		 * here.
		 */
		public Integer type;
		public int device_type = 0; //系统类型用于推送消息  0-android   1-ios	
	}

	public static class LoginResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<CarList.CarInfoResult.CarInfo> cars;

		public User.UserInfo userInfo;

		// 资源配置
		public ResourceInfo.Resource resources;

		// 系统配置
		public Paramters.ParamtersInfo params;

		// 声请者令牌
		public String x_access_token;
	}

	public static class Response extends BaseRestApi.Response<LoginResult> {
		private static final long serialVersionUID = 1L;
	}

	public Login() {
		super(RELATIVE_URL, HttpMethod.POST, false);
	}

	public Login(String mobile, String password, String device_token,
			String user_name, Integer type) {
		this();
		// Must come after this(), because it overrides whatever the base constructor set for the
		// validity check.
		this.setCheckValidity(false);
		this.request.mobile = mobile;
		this.request.password = password;
		this.request.device_token = device_token;
		this.request.user_name = user_name;
		this.request.type = type;
	}
}
