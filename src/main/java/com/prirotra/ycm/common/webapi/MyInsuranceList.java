/*
 * Builds the insurance order list query: optional time bounds and a status go into Request. The
 * server's page comes back as MyInsuranceListResult, holding MyInsuranceInfo rows and a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MyInsuranceList extends BaseRestApi<MyInsuranceList.Request, MyInsuranceList.Response>
{
    private static final String RELATIVE_URL = "/api/insurance/list";

    public MyInsuranceList()
    {
        // All three filters are null, which the status field's own note reads as no status filter;
        // the time bounds are likewise left unset.
        this(null, null, null);
    }
    
    /**
     * Each argument is copied as given with no format check, so start_time and end_time must
     * already be strings in the form the server expects. Any of the three may be null.
     */
    public MyInsuranceList(String start_time, String end_time, Integer status)
    {
        super(RELATIVE_URL);
        
        request.start_time = start_time;
        request.end_time = end_time;
        request.status = status;
    }
    
    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public String start_time; 
        public String end_time; 
        public Integer status; // null 所有状 1 已完 2正在处理 3 已取消 不传为所状
    }
    
    public static class MyInsuranceListResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        public static class MyInsuranceInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;
            
            public String good_type;//商品类型[Insurance_others(其他)]
            public Double sumPremium;//保费(如果快报单，返回名族险含税单，如果不是快报单返回该商品对应的保险产品的报价金额)
            public String quotation_type;//报价类型(如果是快报单返回“快报单”；如果不是，返回该商品对应的保险产品名称)
            public String car_model;//汽车型号
            public String[] photo;//车辆照片
            public String addTime;//下订单时间yyyy-MM-dd HH:mm:ss
            /**
             * payTime is a Date while addTime is a String, so the two timestamps need different
             * handling when they are shown or compared.
             */
            public Date payTime;//保险开始时间（有保单号后,yyyy-MM-dd HH:mm:ss）
            public int order_status;//订单状态: 0-- 初始化, 1-- 已付订金，2-- 已付款，3--已过期，4--已取消 ,5--等待定损价中,8--电话确定订单价格中,9---确认订单价格电话联系成功,10---投保成功,11---其他收费
            public long of_id;//订单号
            public String order_id;//订单序列号
            public long goods_id;//商品id
            public String order_type;//小b传insurance
            public String goods_name;//商品名称
            public String insurant_name;//被保人
            public String id;//主键id
        }
        
        public List<MyInsuranceInfo> list;
        
        public int total;
    }

    public static class Response extends BaseRestApi.Response<MyInsuranceListResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
