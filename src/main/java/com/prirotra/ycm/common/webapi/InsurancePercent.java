/*
 * Describes the call for the share of insurance orders that needed manual handling. It sends no
 * parameters. The reply payload gives an overall order count plus per-type entries, each with a
 * type code, name, order count and percentage.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 保险后台人工介入比例
 *
 */

public class InsurancePercent extends BaseRestApi<InsurancePercent.Request, InsurancePercent.Response>{

    private static final String RELATIVE_URL = "/api/order/insurance/percent";
    
    public InsurancePercent() {
        super(RELATIVE_URL);
    }
    
    public static class Request extends BaseRestApi.Request {
        private static final long serialVersionUID = 1L;
    }
    
    public static class InsurancePercentResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        /**
         * One entry per insurance type; count is that type's order count, set beside the overall
         * order_count on the enclosing result.
         */
        public static class InsurancePercentInfo implements Serializable{

            private static final long serialVersionUID = 1L;
            
            //保险类型
            public String quotation_type;
        
            //某一类保险订单总数
            public int count;
            
            //人工介入比例
            public double percent;
            
            
            //保险类型名称
            public String quotation_name;
        }
        
        //总订单数
        public int order_count;
        
        /**
         * total and order_count are separate server values; nothing here derives one from the
         * other or from list.size().
         */
        public int total;
        
        public List<InsurancePercentInfo> list;
        
    }
    
    public static class Response extends BaseRestApi.Response<InsurancePercentResult>{

        private static final long serialVersionUID = 1L;
        
    }
}
