/*
 * Fetches the user's profile from /api/user/get_info with a type value and returns a UserInfo,
 * which Register.RegisterInfo also embeds.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;

public class User extends BaseRestApi<User.Request, User.Response> {
	private final static String RELATIVE_URL = "/api/user/get_info";
	
	public User(){
		this(0);
	}
	
	/**
	 * type is a boxed Integer: the no-arg form stores 0, while passing null leaves it null.
	 */
	public User(Integer type){
		super(RELATIVE_URL);
		request.type = type;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public Integer type;
	}

	public static class Response extends BaseRestApi.Response<UserInfo> {
		private static final long serialVersionUID = 1L;
	}
	
	public static class UserInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public long    id;
		public String  mobile;
		public String  nickName;
		public int 	   sex;
		public Date    birthday;
		public String  photo;
		public String  email;
		public String  id_number;
		public String  level;
		public String  level_url;
		public int     loginType;
		
		/**
		 * Primitive flags, so they read false unless set.
		 */
		public boolean bindQQ;
		public boolean bindWB;
		public boolean bindWX;
	}
}
