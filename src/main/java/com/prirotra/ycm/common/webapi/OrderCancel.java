/*
 * Sends a cancellation application for an order: the order id, an appeal id and an optional
 * free-text reason go into Request, and the reply is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class OrderCancel extends BaseRestApi<OrderCancel.Request, OrderCancel.Response>
{
    private static final String RELATIVE_URL = "/api/order/apply/cancel";

    public OrderCancel()
    {
        // Leaves both ids at 0 and the reason null until the caller fills request.
        this(0, 0, null);
    }
    
    public OrderCancel(long of_id, long appeal_id, String appeal_reason)
    {
        super(RELATIVE_URL);
        
        request.of_id = of_id;
        request.appeal_id = appeal_id;
        request.appeal_reason = appeal_reason;
    }
    
    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public long of_id;
        public long appeal_id;
        public String appeal_reason;
    }

    public static class Response extends BaseRestApi.Response<Map<String, Object>>
    {
        private static final long serialVersionUID = 1L;
    }
}
