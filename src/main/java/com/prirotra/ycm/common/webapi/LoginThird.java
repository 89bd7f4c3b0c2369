/*
 * Logs in through a third-party account using an open id, a login type, profile fields and an
 * optional photo file. Request overrides toRequestParams to build the form by hand instead of
 * relying on the inherited encoding, and the constructor sets the content type to null. The reply
 * carries the same five values as Login's result, held in the separately declared Login_thirdInfo.
 */
package com.prirotra.ycm.common.webapi;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

public class LoginThird extends BaseRestApi<LoginThird.Request, LoginThird.Response> {
	private static final String RELATIVE_URL = "/api/user/login_third";

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String device_token;
		public int loginType;
		public String open_id;
		public String nickName;
		public int sex;
		public String birthday;
		public String mobile;
		public String email;
		public String id_number;
		/**
		 * Uploaded as a file part only when non-null; see toRequestParams.
		 */
		public File photo;
		public int device_type = 0; //系统类型用于推送消息  0-android   1-ios
		
		@Override
		public RequestParams toRequestParams(){
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			// A repeatable entity lets the library resend the body, for example on a retry. The
			// settings that follow fix UTF-8, turn off JSON streaming, and force a multipart body
			// even when no photo is attached.
			params.setHttpEntityIsRepeatable(true);
			params.setContentEncoding("UTF-8");
			params.setUseJsonStreamer(false);
			params.setForceMultipartEntityContentType(true); 
			params.put("device_token",device_token);
			params.put("loginType",loginType);
			params.put("open_id",open_id);
			params.put("nickName",nickName);
			params.put("sex",sex);
			params.put("birthday",birthday);
			params.put("mobile",mobile);
			params.put("email",email);
			params.put("id_number",id_number);
			// A photo File that cannot be opened raises FileNotFoundException. It is caught and
			// printed, so the login is still sent, just without the photo part.
			if(photo!=null)
				try {
					params.put("photo",photo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			params.put("device_type",device_type);
			
			return params;
		}
	}

	/**
	 * Holds the same five fields as Login.LoginResult but is a separate class, so a change to one
	 * does not carry over to the other.
	 */
	public static class Login_thirdInfo implements Serializable {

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

	public static class Response extends BaseRestApi.Response<Login_thirdInfo> {
		private static final long serialVersionUID = 1L;
	}

	public LoginThird() {
		super(RELATIVE_URL);
		// Runs after super(), so it replaces any content type the base constructor set.
		this.setContentType(null);
	}

	public LoginThird(String device_token, int loginType, String open_id, String nickName , int sex , String birthday, String mobile, String email,
			String id_number ,File photo) {
		this();
		// As in Login, it follows this() so that the flag the base constructor set is overridden.
		this.setCheckValidity(false);
		this.request.device_token = device_token;
		this.request.loginType = loginType;
		this.request.open_id = open_id;
		this.request.nickName = nickName;
		this.request.sex = sex;
		this.request.birthday = birthday;
		this.request.mobile = mobile;
		this.request.email = email;
		this.request.id_number = id_number;
		this.request.photo = photo;
	}

}
