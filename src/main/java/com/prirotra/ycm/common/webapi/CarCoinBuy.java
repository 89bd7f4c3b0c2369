/*
 * Buys car coins for a given amount; the reply's result describes the created order with its
 * order_id, total price, coin amount and numeric id.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class CarCoinBuy extends BaseRestApi<CarCoinBuy.Request, CarCoinBuy.Response>{

    private static final String RELATIVE_URL = "/api/belovedCarCoin/buy";
    
    public CarCoinBuy() {
        this(0.00);
    }
    
    public CarCoinBuy(double amount) {
        super(RELATIVE_URL);
        // request is filled after the base constructor has created it; the no-arg form sends 0.0.
        this.request.amount = amount;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 2466337807451864470L;
        public double amount;
        
    }
    
    public static class Response extends BaseRestApi.Response<CarCoinBuyInfo>
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class CarCoinBuyInfo implements Serializable{

        private static final long serialVersionUID = 1L;

        public String order_id;
        
        public double totalPrice;
        
        public double coin;
        
        public long id;
    }
}
