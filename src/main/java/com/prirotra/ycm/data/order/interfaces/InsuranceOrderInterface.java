/*
 * Describes an insurance application order: the shared order contract plus vehicle, owner,
 * policy-date, mailing, invoice and premium data. Each string constant equals its own name, and
 * each has an accessor method of that same name. Java keeps fields and methods in separate
 * namespaces, so pairs such as mobile and mobile() can coexist.
 */
package com.prirotra.ycm.data.order.interfaces;

import com.prirotra.ycm.common.webapi.OrderInsurance;

import java.util.List;

/**
 * 投保单申请数据接口定义
 */
public interface InsuranceOrderInterface extends IOrderInfo{
	/**
	 * This constant holds the same string as the inherited IOrderInfo.MAP_KEY_MOBILE.
	 */
	public static final String mobile = "mobile"; //手机号
	public static final String area_id = "area_id"; //所在地ID
	public static final String area_name = "area_name"; //所在地名称
	public static final String postage_address = "postage_address"; //邮寄地址
	public static final String postage_fee = "postage_fee"; //邮寄费用
	public static final String identify_number = "identify_number"; //车辆识别代码
	/**
	 * Dates such as this one are plain Strings, so their format is whatever the implementation
	 * stores.
	 */
	public static final String enroll_date = "enroll_date";//注册时间
	public static final String engine_no = "engine_no";//发动机号
	public static final String brand_name = "brand_name";//车辆名称
	public static final String frame_no = "frame_no";//车身架号
	
	public static final String license_no = "license_no"; //车牌号码
	public static final String owner_name = "owner_name"; //车主姓名
	public static final String quotation_type = "quotation_type";//报价类型
	public static final String transfer_date = "transfer_date";//过户日期
	public static final String transfer_flag = "transfer_flag";//是否过户车
	public static final String compulsory_start_date = "compulsory_start_date";//交强险起始日期
	public static final String biz_start_date = "biz_start_date";//商业险起始日期
	/**
	 * new_vehicle_flag() returns a String, while transfer_flag() returns a Boolean, so the two
	 * flags must be read differently.
	 */
	public static final String new_vehicle_flag = "new_vehicle_flag";//是否新车
	public static final String invoice_title = "invoice_title";//发票抬头
	/**
	 * The spelling "invoic_" is part of both the key string and the accessor name, so it must stay
	 * exactly as written when this field is read or written.
	 */
	public static final String invoic_postage_address = "invoic_postage_address";//发票邮寄地址
	
	public static final String masterInfo = "masterInfo";//联系人信息表
	public static final String insuredInfo = "insuredInfo";//个人的投保人信息表
	public static final String insurantInfo = "insurantInfo";//个人的被投保人信息表
	public static final String jqTaxPremium = "jqTaxPremium";//交强险税费
	public static final String jqSumPremium = "jqSumPremium";//交强险保费
	public static final String sySumPremium = "sySumPremium";//商业险保费
	public static final String sumTax = "sumTax";//税费合计
	public static final String sumPremium = "sumPremium";//保费合计
	public static final String quotationList = "quotationList";//报价信息List
	
	
	/**
	 * area_id returns a boxed Long and transfer_flag returns a boxed Boolean; both can be null.
	 * The postage fee and premium methods return primitive doubles instead.
	 */
	public abstract Long area_id();
	public abstract String area_name(); //所在地名称
	public abstract String postage_address();
	public abstract double postage_fee();
	public abstract String identify_number();
	public abstract String enroll_date();
	public abstract String engine_no();
	public abstract String brand_name();
	public abstract String frame_no();
	public abstract String license_no();
	public abstract String owner_name();
	public abstract String quotation_type();
	public abstract String transfer_date();
	public abstract String new_vehicle_flag();
	public abstract String compulsory_start_date();
	public abstract String biz_start_date();
	public abstract Boolean transfer_flag();
	public abstract String invoice_title();
	public abstract String invoic_postage_address();
	
	/**
	 * All three party accessors return the same OrderInsurance.Request.MasterInfo type. The
	 * contact, the policyholder and the insured are told apart only by which method is called.
	 */
	public abstract OrderInsurance.Request.MasterInfo masterInfo();
	public abstract OrderInsurance.Request.MasterInfo insuredInfo();
	public abstract OrderInsurance.Request.MasterInfo insurantInfo();
	public abstract String mobile();
	public abstract List<OrderInsurance.Request.QuotationListInfo> quotationList();
	/**
	 * The premium figures are primitive doubles. The interface ties no total to its parts, so
	 * sumTax and sumPremium are whatever the implementation returns.
	 */
	public abstract double jqTaxPremium();
	public abstract double jqSumPremium();
	public abstract double sySumPremium();
	public abstract double sumTax();
	public abstract double sumPremium();
}
