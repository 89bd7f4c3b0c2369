/*
 * Submits an insurance order. The long constructor copies quotation data, premiums, the three
 * party records and the invoice and delivery details into Request. The reply is parsed as
 * OrderInsuranceDetail's result type, not a type of its own. OrderInsuranceDetailResult also
 * reuses Request.QuotationListInfo and Request.MasterInfo, so changing their fields changes the
 * shape of both endpoints.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class OrderInsurance extends BaseRestApi<OrderInsurance.Request, OrderInsurance.Response>
{
    private static final String RELATIVE_URL = "/api/order/insurance";

    public OrderInsurance()
    {
        super(RELATIVE_URL);
    }

    public OrderInsurance(Long appointment_id, 
            String quotation_type, String platformCode, String terminal_uuid, String logId, 
            List<Request.QuotationListInfo> quotationList, 
            double sySumPremium, double jqSumPremium, double sumTax, double jqTaxPremium, double sumPremium,
            Request.MasterInfo masterInfo, Request.MasterInfo insurantInfo, Request.MasterInfo insuredInfo,
            String postage_address, String car_model, String vehicle_select_id, Integer invoic_type,
            String invoice_title, Long invoic_postage_area_id, String invoic_postage_address, double postage_fee)
    {
        // Chains to the default constructor first so the URL is set and request exists, then
        // assigns every argument one to one with no checks. The list and the MasterInfo objects
        // are stored by reference, so later edits by the caller show up in the request.
        this();

        request.appointment_id = appointment_id;
        request.quotation_type = quotation_type;
        request.platformCode = platformCode;
        request.terminal_uuid = terminal_uuid;
        request.logId = logId;
        request.quotationList = quotationList;
        
        request.sySumPremium = sySumPremium;
        request.jqSumPremium = jqSumPremium;
        request.sumTax = sumTax;
        request.jqTaxPremium = jqTaxPremium;
        request.sumPremium = sumPremium;
        
        // masterInfo, insurantInfo and insuredInfo share one type. If the same object is passed
        // for more than one role, all of those roles point at it.
        request.masterInfo = masterInfo;
        request.insurantInfo = insurantInfo;
        request.insuredInfo = insuredInfo;
        
        request.postage_address = postage_address;
        request.car_model = car_model;
        request.vehicle_select_id = vehicle_select_id;
        request.invoic_type = invoic_type;
        request.invoice_title = invoice_title;
        request.invoic_postage_area_id = invoic_postage_area_id;
        request.invoic_postage_address = invoic_postage_address;
        // postage_fee arrives as a primitive double and is boxed into the Double field, so this
        // constructor never leaves it null; only the no-argument constructor does.
        request.postage_fee = postage_fee;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
        
        public static class QuotationListInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;

            public String key;
            public String label;
            public String name;
            public double premium;
        }
        
        public static class MasterInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;
            
            public String person_name;// 车主、投保人或被保人姓名
            public String identify_type; // 证件
            public String identify_number; // 证件号
            public String mobile; // 手机号
            public String address; // 地址
        }
        
        /**
         * Neither constructor checks this field, and the no-argument one leaves it null.
         */
        public Long appointment_id;// 快查报价生成的订单号，不能为空
        public String quotation_type;// 快查或api
        public String platformCode;// 快查返回的对象
        public String terminal_uuid;// 快查返回的对象
        public String logId;// 快查返回的对象
        public List<QuotationListInfo> quotationList;// 保险信息
        public double sySumPremium;// 商业保费
        public double jqSumPremium;// 交强保费
        public double sumTax;// 车船税
        public double jqTaxPremium;// 强车船税
        public double sumPremium;// 总保费
        public MasterInfo masterInfo; // 车主
        public MasterInfo insurantInfo; // 投保人
        public MasterInfo insuredInfo; // 被保人
        public String postage_address; // 保险存放地址
        public String car_model; // 车型型号
        public String vehicle_select_id; // 车型id
        /**
         * invoic_type is boxed, so null is possible and is distinct from 0.
         */
        public Integer invoic_type; // 0不要发票，1要发票
        public String invoice_title; // 发票抬头
        public Long invoic_postage_area_id; // 配送地址
        public String invoic_postage_address; // 配送地址
        public Double postage_fee; // 邮费，现在默认是0，保险的时候才开通配送到付服务，传过来也是0
    }

    public static class Response extends BaseRestApi.Response<OrderInsuranceDetail.OrderInsuranceDetailResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
