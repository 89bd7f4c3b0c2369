/*
 * Asks /api/shared/info for the share details of an order and returns text, title, URL and a
 * status. of_id is a boxed Long, so the no-arg constructor leaves it null rather than 0, and the
 * one-argument constructor may also pass null.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class SharedInfo extends BaseRestApi<SharedInfo.Request, SharedInfo.Response> {
	private final static String RELATIVE_URL = "/api/shared/info";
	
	public SharedInfo(){
		super(RELATIVE_URL);
	}
	
	public SharedInfo(Long of_id){
		this();
		request.of_id = of_id;
	}
	
	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1317163666558454942L;
		
		public Long of_id;
	}

	public static class Response extends BaseRestApi.Response<AreaResult> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class AreaResult implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * 共享成功
		 */
		public final static int SHARE_STATUS_SHARED  = 1;
		/**
		 * 可分享但是共享未成功
		 */
		public final static int SHARE_STATUS_SHARABLE   = 0;
		/**
		 * 分享的订单无按钮
		 */
		public final static int SHARE_STATUS_UNSHARABLE = 2;
		
		/**
		 * Compared against the SHARE_STATUS constants 1, 0 and 2. Its int default 0 equals
		 * SHARE_STATUS_SHARABLE, so an unset value reads as sharable.
		 */
		public int    shared_status;
		public String shared_content;
		public String shared_title;
		public String shared_url;
	}
}
