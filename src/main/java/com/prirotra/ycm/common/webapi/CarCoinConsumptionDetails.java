/*
 * Fetches the current user's car-coin consumption history, posted with the access-token header;
 * the request declares no fields, so it carries no values of its own, and the result holds a list
 * of records along with a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CarCoinConsumptionDetails extends BaseRestApi<CarCoinConsumptionDetails.Request, CarCoinConsumptionDetails.Response> {

    private static final String RELATIVE_URL = "/api/belovedCarCoin/consumptionDetails";
    
    public CarCoinConsumptionDetails() {
        super(RELATIVE_URL);
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class Response extends BaseRestApi.Response<CarCoinConsumptionDetailsResult>
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class CarCoinConsumptionDetailsResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        public List<CarCoinConsumptionDetailsInfo> list;
        
        public int total;  //列表记录总数 
        
        /**
         * One element of the list; Jackson fills these public fields from each record, and any
         * record field not declared here makes parsing fail.
         */
        public static class CarCoinConsumptionDetailsInfo implements Serializable{

            private static final long serialVersionUID = 1L;

            public long id;
            
            /** 消费类型 订单名称 */
            public String order_type;
            
            /** 时间 */
            public Date addTime;
            
            /** 金额 */
            public double amount;
        }
    }

}
