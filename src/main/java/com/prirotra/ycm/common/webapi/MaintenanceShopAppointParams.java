/*
 * Describes the request and response shapes for the shop appointment parameters endpoint at a
 * fixed relative URL. BaseRestApi carries the call, and the typed Request/Response pair binds its
 * body and its result. Callers either use the no-argument constructor and fill request later, or
 * pass the store and car ids directly.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MaintenanceShopAppointParams extends BaseRestApi<MaintenanceShopAppointParams.Request, MaintenanceShopAppointParams.Response>
{
    private static final String RELATIVE_URL = "/api/maintenance/shopAppoint/params";

    public MaintenanceShopAppointParams()
    {
        super(RELATIVE_URL);
    }
    
    /**
     * Chains to the default constructor first so the inherited request exists with the URL set,
     * then fills it. car_id is boxed and may be passed as null; store_id cannot be.
     */
    public MaintenanceShopAppointParams(long store_id, Long car_id)
    {
        this();
        request.store_id = store_id;
        request.car_id = car_id;
    }
    
    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public long store_id;
        public Long car_id;
    }
    
    public static class MaintenanceShopAppointParamsResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * total is sent as its own field and is not derived from list's size anywhere here.
         */
        public List<MaintenanceShopAppointParamsDetail> list;
        public int total;

        public static class MaintenanceShopAppointParamsDetail implements Serializable
        {
            private static final long serialVersionUID = 1L;

            public long id;//*商品主键ID
            public double goods_price;//*商品价格，如果有价格
            public double ship_price;//*  工时费
            public String url;//*图片地址
            public String goods_name;//*商品名称
            public String start_time;//*1、商品开始时间(优惠包) (yyyy-MM-dd HH:mm:ss)   2、预约开始时间
            public String end_time;//*1、商品结束时间(优惠包)(yyyy-MM-dd HH:mm:ss)    2、预约结束时间
        }
    }

    public static class Response extends BaseRestApi.Response<MaintenanceShopAppointParamsResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
