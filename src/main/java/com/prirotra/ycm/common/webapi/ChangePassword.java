/*
 * Builds the change-password call. The constructor copies the current password, the new password
 * and the type flag into the request, and the reply is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class
ChangePassword extends BaseRestApi<ChangePassword.Request, ChangePassword.Response> {

	private static final String RELATIVE_URL = "/api/user/change_password";

	public ChangePassword() {
		// The no-argument form leaves both passwords null and boxes type as 0.
		this(null, null, 0);
	}

	public ChangePassword(String password,String new_password,Integer type) {
		super(RELATIVE_URL);
		this.request.password = password;
		this.request.new_password = new_password;
		this.request.type = type;		
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -7570699599185344438L;
		//密码
		public String password;
		//最新的密码
		public String new_password;
		
		//修改密码时,删除所有其他设备
		public Integer type;
		
	}


	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
