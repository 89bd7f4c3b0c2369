/*
 * Pays for an order with car coins: the constructor fills the order id, an optional ci_id and the
 * pay password into the request, which is posted with the access-token header, and the result
 * reports the coins used and a coupon count.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class BelovedCarCoinPay extends BaseRestApi<BelovedCarCoinPay.Request, BelovedCarCoinPay.Response>{

    private static final String RELATIVE_URL = "/api/belovedCarCoin/pay";
    
    public BelovedCarCoinPay() {
        this(0,null, null);
    }
    
    public BelovedCarCoinPay(long of_id,Long ci_id, String pay_password) {
        super(RELATIVE_URL);
        this.request.of_id = of_id;
        this.request.ci_id = ci_id;
        this.request.pay_password = pay_password;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -4565298325969377068L;
        public long of_id;
        /**
         * Boxed so it can be left null, as the no-arg constructor does; Jackson then sends it as a
         * null value.
         */
        public Long ci_id;
        public String pay_password;
        
    }
    
    public static class Response extends BaseRestApi.Response<BelovedCarCoinPayResult>
    {
        
        private static final long serialVersionUID = 1L;
        
    }
    
    public static class BelovedCarCoinPayResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        public double coin;
        
        public int coupon_count;
    }

}
