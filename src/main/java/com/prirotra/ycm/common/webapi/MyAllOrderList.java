package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MyAllOrderList extends BaseRestApi<MyAllOrderList.Request, MyAllOrderList.Response>
{
    private static final String RELATIVE_URL = "/api/order/list";

    public MyAllOrderList()
    {
        this("all", null);
    }
    
    public MyAllOrderList(String order_type, Integer status)
    {
        super(RELATIVE_URL);
        request.type = order_type;
        request.status = status;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -7462249138858892637L;

        public String type; // all 全部 maintenance 保养 insurance 保险 washcar 洗车 Butler 代办
        public Integer status; // 不传所有状;1~3:已完成 4~5:待处理 6~7:取消/退款
    }
    
    public static class OrderAllInfoResult implements Serializable
    {
        private static final long serialVersionUID = -7036647001806741138L;
        
        public List<OrderAllInfo> list;
        
        public int total;

        public static class OrderAllInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;
            
            public Double totalPrice; // 订单总费用
            public String true_name;// 联系人
            public String order_content;// 取车地址
            public String order_type; // 订单类型 Butler 代办 insurance 保险 maintenance保养 washcar 洗车
            public String pay_mode;// 付款方式，1：在线支付，2：上门收费
            public String addTime;
            public int order_status; //订单状态:0-- 初始化, 1-- 已付订金，2-- 已付款，3--已过期，4--已取消 ，5--维修，6--维修结束，7-- 已评论 ，8--申请退款  ，9 提醒修理工报账(操作)，10 返卷已使用 , 11-- 已报保，12--退款失败，13-- 报账已上传，14--已提醒抢修(代办) ,15--保单未转上，16--未确定价
            public int car_coin_used;// 爱车币
            public long goods_id;// 商品ID
            public String store_name; // 店铺名称
            public String order_id;// 订单号
            public long of_id;// 订单ID
            public double coin_totalPrice; // 订单总费用使用卡币后的金额
            public Long used_coupon_id;// 优惠劵id
            public String used_coupon_name;// 优惠劵名称
            public List<CouponList.CouponListInfoResult.CouponListInfo> coupon_list;
        }
    }

    public static class Response extends BaseRestApi.Response<OrderAllInfoResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
