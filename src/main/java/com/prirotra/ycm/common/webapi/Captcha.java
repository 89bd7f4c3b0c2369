/*
 * Requests a verification code for a mobile number and scene; the result carries a transaction_id.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

/**
 * 获取验证码
 */
public class Captcha extends BaseRestApi<Captcha.Request, Captcha.Response>
{
    private static final String RELATIVE_URL = "/api/captcha";
    
    public Captcha()
    {
        // The no-arg form sends a null mobile with scene 1.
        this(null, 1);
    }
    
    /**
     * The sence parameter fills the request field scene, which is also the JSON key sent.
     */
    public Captcha(String mobile, int sence)
    {
        super(RELATIVE_URL);
        this.request.mobile = mobile;
        this.request.scene = sence;
    }
    
    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -4565298325969377068L;
        public String mobile;
        public int scene;
    }
    
    public static class Response extends BaseRestApi.Response<CaptchaResult>
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class CaptchaResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public long transaction_id;
    }
}
