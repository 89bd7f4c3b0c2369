/*
 * Asks the server how many car coins can be used for an order total: the constructor puts
 * total_money into the request, and the reply's result carries the available and total coin counts
 * as whole numbers.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class BelovedCarCoinAvailable extends BaseRestApi<BelovedCarCoinAvailable.Request, BelovedCarCoinAvailable.Response>{

    private static final String RELATIVE_URL = "/api/belovedCarCoin/available";
    
    public BelovedCarCoinAvailable() {
        this(0.00);
    }
    
    public BelovedCarCoinAvailable(double total_money) {
        super(RELATIVE_URL);
        // request already exists here because the base constructor created it; the no-arg form
        // sends 0.0.
        this.request.total_money = total_money;
    }

    public static class Request extends BaseRestApi.Request
    {
        
        private static final long serialVersionUID = 1L;
        
        public double total_money;
        
    }
    
    public static class Response extends BaseRestApi.Response<BelovedCarCoinAvailableResult>
    {
        
        private static final long serialVersionUID = 1L;
        
    }
    
    public static class BelovedCarCoinAvailableResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        public int car_coin_available;
        
        
        public int car_coin_total;
    }

}
