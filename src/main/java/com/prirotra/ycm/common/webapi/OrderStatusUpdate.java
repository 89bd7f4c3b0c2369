/*
 * Changes an order's state by posting its id and an action code; the ORDER_ACTION constants define
 * codes 1 to 5, and the reply is a Boolean.
 */
package com.prirotra.ycm.common.webapi;

public class OrderStatusUpdate extends BaseRestApi<OrderStatusUpdate.Request, OrderStatusUpdate.Response>
{
    private static final String RELATIVE_URL = "/api/order/status/update";

    public static final int ORDER_ACTION_CANCEL = 1;
    public static final int ORDER_ACTION_PAY_FOR_CUSTOMER = 2;
    public static final int ORDER_ACTION_CUSTOMER_ONLINE_PAY = 3;
    public static final int ORDER_ACTION_FINISH_JOB = 4;
    public static final int ORDER_ACTION_FACE_TO_FACE_CHARGE = 5;

    public OrderStatusUpdate()
    {
        // Defaults to order 0 and code 0, a code that none of the constants uses.
        this(0, 0);
    }

    public OrderStatusUpdate(long of_id, Integer of_status)
    {
        super(RELATIVE_URL);
        request.of_id = of_id;
        // The constructor's of_status argument is stored in the of_type field.
        request.of_type = of_status;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public long of_id;
        public Integer of_type;

    }

    public static class Response extends BaseRestApi.Response<Boolean>
    {
        private static final long serialVersionUID = 1L;
    }
}
