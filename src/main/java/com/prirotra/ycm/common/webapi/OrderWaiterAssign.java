/*
 * Assigns a waiter to an order by order id and waiter name; the reply wraps an appointment id.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

public class OrderWaiterAssign extends BaseRestApi<OrderWaiterAssign.Request, OrderWaiterAssign.Response>
{
    private static final String RELATIVE_URL = "/api/order/waiter/assign";

    public OrderWaiterAssign()
    {
        // Defaults to order id 0 and the string "0" as the name, not null, so request starts fully
        // filled.
        this(Long.valueOf(0), "0");
    }
    
    public OrderWaiterAssign(Long of_id, String waiter_name)
    {
        super(RELATIVE_URL);
        request.of_id = of_id;
        request.waiter_name = waiter_name;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -4565298325969377068L;
        
        public Long of_id;
        public String waiter_name;

    }

    public static class OrderWaiterAssignResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * appointment_id is boxed and may be null if the reply omits it.
         */
        public Long appointment_id;
    }

    public static class Response extends BaseRestApi.Response<OrderWaiterAssignResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
