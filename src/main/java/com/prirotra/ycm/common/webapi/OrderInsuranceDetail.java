/*
 * Fetches one insurance order's detail by order id. OrderInsuranceDetailResult is also the reply
 * type of OrderInsurance, so both calls yield the same shape. It reuses CouponList's coupon info
 * and OrderInsurance.Request's quotation and party types, so those classes define parts of this
 * reply.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class OrderInsuranceDetail extends BaseRestApi<OrderInsuranceDetail.Request, OrderInsuranceDetail.Response>
{
    private static final String RELATIVE_URL = "/api/order/insurance/detail";

    public OrderInsuranceDetail()
    {
        // Delegates with of_id set to a boxed 0, not null, until the caller replaces it.
        this(Long.valueOf(0));
    }

    /**
     * Takes a boxed Long, so a caller can pass null and it is stored as is.
     */
    public OrderInsuranceDetail(Long of_id)
    {
        super(RELATIVE_URL);
        request.of_id = of_id;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = -4565298325969377068L;

        public Long of_id;
    }

    public static class OrderInsuranceDetailResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * The date-like fields here are plain strings in several patterns (full timestamp,
         * year-month, day), so parse each with the pattern noted on it.
         */
        public String transfer_date; // 过户时间yyyy-MM-dd HH:mm:ss
        public Boolean transfer_flag; // 是否过户
        public Long goods_id; // （必备）商品id
        public String license_no; // 车牌号码
        public String frame_no; // 车架号
        public String engine_no; // 发动机号
        public String enroll_date; // 注册日期yyyy-MM
        public String biz_start_date; // 商业保险起止日期yyyy-MM-dd
        public String compulsory_start_date;// 交强保险起止日期yyyy-MM-dd
        public String addTime; // 申请时间 yyyy-MM-dd hh:mm:ss
        public String owner_name; // 车主姓名
        public String identify_number; // 车主身份证号码
        public String mobile; // 联系电话
        public String brand_name; // 车辆型号
        public Long area_id; // 服务所在区id
        public String area_name; // 服务所在区名称
        public String invoice_title; // 抬头
        public String invoic_postage_address; // 邮寄地址
        public String postage_address; // 保险存放地址
        public String new_vehicle_flag;  // 是否新车;
        public Long id; // 保险订单id
        public String waiter_true_name; // 服务工程师的名字
        public String waiter_photo; // 服务工程师头像
        public String waiter_mobile; // 服务工程师的电话
        public String evaluate_info; // 服务工程评分信息
        public double service_evaluate; // 服务工程评分分数
        /**
         * The money fields are primitive doubles and fall back to 0 when absent, so a 0 cannot be
         * told apart from a missing value. order_status, by contrast, is boxed and can be null.
         */
        public double coin_totalPrice; // 订单总费用使用卡币后的金额
        public Long used_coupon_id; // 优惠劵id
        public double sumPremium; // 总保费
        public String quotation_type; // 快查或api
        public double sySumPremium; // 商业保费
        public double jqTaxPremium; // 强车船税
        public double postage_fee; //  邮费
        public double jqSumPremium; // 交强保费
        public double sumTax; // 车船税
        public String used_coupon_name; // 优惠劵名称
        public double rmb_pay_fee; // 人民币现金总支出金额
        public Integer order_status; // 订单状态
        public String pay_mode; // 支付方式
        public String order_type; // 订单类型 Butler 代办 insurance 保险 maintenance保养 washcar 洗车
        public String order_id;// 订单编号
        /**
         * The three coin counts are primitive ints that default to 0; nothing here ties
         * car_coin_available to the total minus the used count.
         */
        public int car_coin_total;
        public int car_coin_used;
        public int car_coin_available;
        public List<CouponList.CouponListInfoResult.CouponListInfo> coupon_list; // 优惠劵
        public List<OrderInsurance.Request.QuotationListInfo> quotationList;// 保险信息
        public OrderInsurance.Request.MasterInfo masterInfo; // 车主
        public OrderInsurance.Request.MasterInfo insurantInfo; // 投保人
        public OrderInsurance.Request.MasterInfo insuredInfo; // 被保人
    }

    public static class Response extends BaseRestApi.Response<OrderInsuranceDetailResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
