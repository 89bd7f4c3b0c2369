/*
 * Mutable holder passed between the car-insurance purchase pages. Each page fills in its part:
 * vehicle and owner details, the chosen model and quote, the licence holder, policyholder and
 * insured, and invoice and mailing choices. All fields are public and start as null, false or 0
 * until a page sets them. Being Serializable lets it travel in an Intent or Bundle, which only
 * works if every referenced type is serializable too.
 */
package com.prirotra.ycm.data;

import com.prirotra.ycm.common.webapi.AddressList.AddressListInfoResult.AddressInfo;
import com.prirotra.ycm.common.webapi.AddressPostage.AddressPostageResult;
import com.prirotra.ycm.common.webapi.AreaLayer.AreaLayerResult.AreaInfo;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo.InsuranceMealPriceInfoResult;
import com.prirotra.ycm.common.webapi.InsuranceModelsList.InsuranceModelsListInfoResult.InsuranceModelsListInfo;
import com.prirotra.ycm.common.webapi.InvoiceList.InvoiceListInfoResult.InvoiceInfo;
import com.prirotra.ycm.common.webapi.OrderInsurance;

import java.io.Serializable;

/**
 * 准备购买的车险：车险直销各页面之间传递的投保信息
 */
public class InsuranceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	//平台名称代码
	public String platformCode;
	//终端标识
	public String terminal_uuid;

	//是否新车
	public boolean isNewCar;
	//行驶城市
	public AreaInfo areaInfo;
	/**
	 * Kept alongside areaInfo; nothing here keeps the two in step.
	 */
	public String drive_city;
	//车牌号码（新车未上牌为null）
	public String license_plate;
	//车主姓名
	public String owner_name;
	//车主身份证号
	public String ID_card;
	//车主手机号
	public String phone;
	//车架号
	public String chassis_number;
	//发动机号
	public String engine_number;
	//注册日期
	public String register_time;
	//起保日期
	public String start_time;
	//是否过户车
	public boolean isTransfer;
	//过户日期
	public String transfer_time;

	//车辆型号
	public InsuranceModelsListInfo brand_model;
	//报价
	public InsuranceMealPriceInfoResult insuranceOffer;

	//行驶证车主、投保人、被保险人
	public OrderInsurance.Request.MasterInfo license_owner;
	public OrderInsurance.Request.MasterInfo policy_owner;
	public OrderInsurance.Request.MasterInfo insured_owner;
	//保单邮寄地址
	public String policy_address;

	//发票类型
	public int invoic_type;
	//发票抬头
	public InvoiceInfo invoice_tittle;
	//发票邮寄地址
	public AddressInfo invoice_address;
	//邮寄费用
	public AddressPostageResult mail_offer;
}
