/*
 * Sets a trading password at /api/user/set_trading_password by sending code, password,
 * trade_password and transaction_id. The response payload is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class SetTradingPassword extends BaseRestApi<SetTradingPassword.Request, SetTradingPassword.Response> {
	private final static String RELATIVE_URL = "/api/user/set_trading_password";
	
	/**
	 * Delegates with nulls and 0, so both forms share one path through super(RELATIVE_URL).
	 */
	public SetTradingPassword(){
		this(null, null, null, 0);
	}
	
	public SetTradingPassword(String code, String password, String trade_password, long transaction_id){
		super(RELATIVE_URL);
		request.code = code;
		request.password = password;
		request.trade_password = trade_password;
		request.transaction_id = transaction_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -5570370293130294040L;

		public String code;
		public String password;
		public String trade_password;
		public long transaction_id;
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}

}
