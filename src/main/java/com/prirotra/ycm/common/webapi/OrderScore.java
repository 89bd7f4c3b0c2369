/*
 * Submits a rating for an order: order and goods ids, a score, text and tag ids go into Request,
 * and the server answers with a Boolean.
 */
package com.prirotra.ycm.common.webapi;

public class OrderScore extends BaseRestApi<OrderScore.Request, OrderScore.Response>
{
    private static final String RELATIVE_URL = "/api/order/score";

    public OrderScore()
    {
        // Unlike the other constructor, this one leaves the ids at 0, the score at 0.0 and the
        // strings null.
        super(RELATIVE_URL);
    }

    public OrderScore(long of_id, long goods_id, double service_evaluate, String evaluate_info, String class_ids)
    {
        super(RELATIVE_URL);
        
        request.of_id = of_id;
        request.goods_id = goods_id;
        request.service_evaluate = service_evaluate;
        request.evaluate_info = evaluate_info;
        // class_ids is a single string, so several tags are passed already joined together.
        request.class_ids = class_ids;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public long of_id;// 订单id
        public long goods_id;// 商品id
        public double service_evaluate;// 整体满意度
        public String evaluate_info;// 评论信息
        public String class_ids;// 标签<<【支持多标签】>>
    }

    public static class Response extends BaseRestApi.Response<Boolean>
    {
        private static final long serialVersionUID = 1L;
    }
}
