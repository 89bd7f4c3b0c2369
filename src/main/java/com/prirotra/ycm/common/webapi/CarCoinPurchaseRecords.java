/*
 * Fetches the current user's car-coin purchase history, posted with the access-token header; the
 * request declares no fields, so it carries no values of its own, and the result holds a list of
 * records along with a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CarCoinPurchaseRecords extends BaseRestApi<CarCoinPurchaseRecords.Request, CarCoinPurchaseRecords.Response> {

    private static final String RELATIVE_URL = "/api/belovedCarCoin/purchaseRecords";
    
    public CarCoinPurchaseRecords() {
        super(RELATIVE_URL);
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class Response extends BaseRestApi.Response<CarCoinPurchaseRecordsResult>
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class CarCoinPurchaseRecordsResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        public List<CarCoinPurchaseRecordsInfo> list;
        
        public int total;  //列表记录总数 
        
        /**
         * One element of the list; Jackson fills these public fields from each record, and any
         * record field not declared here makes parsing fail.
         */
        public static class CarCoinPurchaseRecordsInfo implements Serializable{

            private static final long serialVersionUID = 1L;

            public long id;
            
            /** 购买金额 */
            public double totalPrice;
            
            /** 时间 */
            public Date addTime;
            
            /** 零币 */
            public double amount;
        }
    }

}
