/*
 * Loads the rating tags offered for order reviews; the request has no fields, and each returned
 * item pairs a boxed class_id with its class_name.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class OrderScoreItem extends BaseRestApi<OrderScoreItem.Request, OrderScoreItem.Response>
{
    private static final String RELATIVE_URL = "/api/order/score/item";

    public OrderScoreItem()
    {
        super(RELATIVE_URL);
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
    }

    public static class OrderScoreItemResult implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public static class OrderScoreItemInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;

            /**
             * class_id is boxed, so it is null rather than 0 when the server omits it.
             */
            public Long class_id;// 标签id
            public String class_name;// 标签名称
        }

        /**
         * total is sent on its own and is not computed from list here.
         */
        public List<OrderScoreItemInfo> list;

        public int total;
    }

    public static class Response extends BaseRestApi.Response<OrderScoreItemResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
