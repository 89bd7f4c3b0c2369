/*
 * Wraps /api/user/recovery_password. The full constructor copies mobile, code, the new password
 * and transaction_id into the inherited request, and the response payload is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class RecoveryPassword extends BaseRestApi<RecoveryPassword.Request, RecoveryPassword.Response> {
	private final static String RELATIVE_URL = "/api/user/recovery_password";
	
	/**
	 * Delegates with nulls and 0, so an empty instance has every field unset but still goes
	 * through the same base setup.
	 */
	public RecoveryPassword(){
		this(null, null, null, 0);
	}
	
	public RecoveryPassword(String mobile, String code, String password, long transaction_id){
		super(RELATIVE_URL);
		request.mobile = mobile;
		request.code = code;
		request.password = password;
		request.transaction_id = transaction_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -6771727192047285290L;
		
		public String mobile;
		public String code;
		public String password;
		public long transaction_id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

}
