/*
 * Binds a third-party platform account to the current user by posting its type code and id; the
 * reply's result is left as an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

/**
 * com.prirotra.ycm.common.webapi<br>
 *
 *<p>
 *绑定第三方平台用户
 *</p>
 */
public class BindThird extends BaseRestApi<BindThird.Request, BindThird.Response> {

    private static final String RELATIVE_URL = "/api/user/bind_third";
    
    public BindThird() {
        super(RELATIVE_URL);
    }

    public BindThird(int third_party_type, String third_party_id) {
        // Runs the base setup first, so request exists before its fields are set; the no-arg form
        // leaves the type 0 and the id null.
        this();
        this.request.third_party_type = third_party_type;
        this.request.third_party_id = third_party_id;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -6318231840508177581L;
        public int third_party_type;
        public String third_party_id;
        
    }
    
    public static class Response extends BaseRestApi.Response<Map<String, Object>>
    {
        
        private static final long serialVersionUID = 1L;
        
    }
}
