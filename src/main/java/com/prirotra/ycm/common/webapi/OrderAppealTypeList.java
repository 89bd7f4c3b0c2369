/*
 * Loads the list of order appeal reasons. The request adds no fields, and each OrderAppealType
 * pairs a numeric id with a display name.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class OrderAppealTypeList extends BaseRestApi<OrderAppealTypeList.Request, OrderAppealTypeList.Response>
{
    private static final String RELATIVE_URL = "/api/order/appealType/list";

    public OrderAppealTypeList()
    {
        super(RELATIVE_URL);
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
    }

    public static class OrderAppealTypeResult implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public static class OrderAppealType implements Serializable
        {
            private static final long serialVersionUID = 1L;

            /**
             * id is a primitive long, so it reads as 0 if the server omits it.
             */
            public long id;
            public String appeal_name; // 订单申诉原因
        }

        /**
         * list and total arrive as separate fields; nothing here checks that total equals
         * list.size().
         */
        public List<OrderAppealType> list;

        public int total;
    }

    public static class Response extends BaseRestApi.Response<OrderAppealTypeResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
