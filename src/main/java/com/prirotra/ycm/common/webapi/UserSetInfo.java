/*
 * Updates the user's profile at /api/user/set_info as a multipart form, so a photo file can travel
 * with the text fields. Request overrides toRequestParams to build the form field by field. The
 * no-arg constructor passes nulls and sex -1.
 */
package com.prirotra.ycm.common.webapi;

import com.loopj.android.http.RequestParams;
import com.prirotra.ycm.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Map;

public class UserSetInfo extends BaseRestApi<UserSetInfo.Request, UserSetInfo.Response>  {
	private final static String RELATIVE_URL = "/api/user/set_info";
	
	public UserSetInfo(){
		// A sex of -1 is sent as is, because toRequestParams puts sex unconditionally.
		this(null, -1, null, null, null, null);
	}

	public UserSetInfo(String nickName, int sex, Date birthday, String email, String id_number, File photo){
		super(RELATIVE_URL);
		// No fixed content type, so the multipart entity sends its own (with the boundary); the
		// response timeout is 100*1000 = 100000 ms, i.e. 100 s, for the photo upload.
		setContentType(null);
		this.setResponseTimeout(100*1000);
		
		request.nickName = nickName;
		request.sex = sex;
		request.birthday = birthday;
		request.email = email;
		request.id_number = id_number;
		request.photo = photo;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = 1L;

		public String 	nickName;
		public int 	    sex;
		public Date   	birthday;
		public String 	email;
		public String 	id_number;
		public File   	photo;
		
		@Override
		public RequestParams toRequestParams(){
			RequestParams params = new RequestParams();
			params.setHttpEntityIsRepeatable(true);
			params.setContentEncoding("UTF-8");
			params.setUseJsonStreamer(false);
			params.setForceMultipartEntityContentType(true);
			
			params.put("nickName", nickName);
			params.put("sex", sex);
			if (birthday != null){
				params.put("birthday", Utils.getCurrentTime("yyyy-MM-dd", birthday));
			}
			params.put("email", email);
			params.put("id_number", id_number);
			// A null photo adds no part. If the file cannot be opened, the stack trace is printed
			// and the params are returned without it.
			if (photo != null){
				try {
					params.put("photo", photo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return params;
		}
	}

	public static class Response extends BaseRestApi.Response<Map<String, Object>> {
		private static final long serialVersionUID = 1L;
	}
}
