/*
 * Represents an insurance order in its detail form, reading quotation, premium, vehicle, owner and
 * delivery fields directly from the order map kept by DetailOrder. Status codes become display
 * names through a static table, and the content map holds a single labelled entry with empty text.
 * Each getter casts the raw map value, so the map must hold values of the declared types, and the
 * double getters also need their key present, since unboxing a missing value throws.
 */
package com.prirotra.ycm.data.order;

import android.util.SparseArray;

import com.prirotra.ycm.common.webapi.OrderInsurance;
import com.prirotra.ycm.data.order.interfaces.IOrderAction;
import com.prirotra.ycm.data.order.interfaces.InsuranceOrderInterface;

import java.util.List;
import java.util.Map;

public class InsuranceOrderInfo extends DetailOrder implements
		InsuranceOrderInterface {
	private static final long serialVersionUID = -1244839378526656026L;
	/**
	 * Maps status codes to display names for getStatusName; several codes share a name, and a code
	 * not listed returns null from SparseArray.get. DetailOrder's constructor already reads it
	 * through getStatusName, which works because static fields are set before any instance is
	 * built.
	 */
	public static final SparseArray<String> ORDER_STATUS_NAME_MAP = new SparseArray<String>()
	{
		{
			put(0, "已取消");
			put(10, "待付款");
			put(50, "已评价");
			put(41, " 待评价");
			put(42, " 待评价");
			put(21, "待服务");
			put(6, "待服务");
			put(20, "待服务");
			put(66, "人工服务");
		}
	};	
	
	public InsuranceOrderInfo(Map<String,Object> info, OrderFactory.ORDER_STATE_PLACE where, IOrderAction.IOrderActionListener orderActionListener) {
		super(info, where, orderActionListener);
	}

	@Override
	public String getStatusName(int statusCode) {
		return ORDER_STATUS_NAME_MAP.get(statusCode);
	}

	@Override
	protected void addContents() {		
		// Adds one label with an empty value, so getContents returns a one-entry map for this
		// type.
		addContent("车险：","");
	}

	@Override
	public String quotation_type() {
		return (String)orderInfoMap.get("quotation_type");
	}

	@Override
	public List<OrderInsurance.Request.QuotationListInfo> quotationList() {
		// Unchecked cast: the list is returned as stored, and its elements are only checked when a
		// caller reads them as QuotationListInfo.
		return (List<OrderInsurance.Request.QuotationListInfo>)orderInfoMap.get("quotationList");
	}

	@Override
	public double sySumPremium() {
		// Requires a Double under this key; a missing key throws on unboxing, unlike the parent's
		// getTotalPrice, which defaults to 0.0.
		return (Double)orderInfoMap.get("sySumPremium");
	}

	@Override
	public double jqSumPremium() {
		return (Double)orderInfoMap.get("jqSumPremium");
	}

	@Override
	public double sumTax() {
		return (Double)orderInfoMap.get("sumTax");
	}

	@Override
	public double jqTaxPremium() {
		return (Double)orderInfoMap.get("jqTaxPremium");
	}

	@Override
	public double sumPremium() {
		return (Double)orderInfoMap.get("sumPremium");
	}

	@Override
	public String new_vehicle_flag() {
		return (String)orderInfoMap.get("new_vehicle_flag");
	}

	@Override
	public String license_no() {
		return (String)orderInfoMap.get("license_no");
	}

	@Override
	public Long area_id() {
		// Must be stored as a Long; an Integer value fails the cast.
		return (Long)orderInfoMap.get("area_id");
	}

	@Override
	public String area_name() {
		return (String)orderInfoMap.get("area_name");
	}

	@Override
	public String owner_name() {
		return (String)orderInfoMap.get("owner_name");
	}

	@Override
	public String identify_number() {
		return (String)orderInfoMap.get("identify_number");
	}

	@Override
	public String mobile() {
		return (String)orderInfoMap.get("mobile");
	}

	@Override
	public String frame_no() {
		return (String)orderInfoMap.get("frame_no");
	}

	@Override
	public String engine_no() {
		return (String)orderInfoMap.get("engine_no");
	}

	@Override
	public String brand_name() {
		return (String)orderInfoMap.get("brand_name");
	}

	@Override
	public String enroll_date() {
		return (String)orderInfoMap.get("enroll_date");
	}

	@Override
	public String biz_start_date() {
		return (String)orderInfoMap.get("biz_start_date");
	}

	@Override
	public String compulsory_start_date() {
		return (String)orderInfoMap.get("compulsory_start_date");
	}


	@Override
	public Boolean transfer_flag() {
		return (Boolean)orderInfoMap.get("transfer_flag");
	}

	@Override
	public String transfer_date() {
		return (String)orderInfoMap.get("transfer_date");
	}

	@Override
	public OrderInsurance.Request.MasterInfo masterInfo() {
		// masterInfo, insurantInfo and insuredInfo all expect MasterInfo objects already placed in
		// the map.
		return (OrderInsurance.Request.MasterInfo)orderInfoMap.get("masterInfo");
	}
	@Override
	public OrderInsurance.Request.MasterInfo insurantInfo() {
		return (OrderInsurance.Request.MasterInfo)orderInfoMap.get("insurantInfo");
	}
	@Override
	public OrderInsurance.Request.MasterInfo insuredInfo() {
		return (OrderInsurance.Request.MasterInfo)orderInfoMap.get("insuredInfo");
	}

	@Override
	public String postage_address() {
		return (String)orderInfoMap.get("postage_address");
	}

	@Override
	public String invoice_title() {
		return (String)orderInfoMap.get("invoice_title");
	}

	@Override
	public String invoic_postage_address() {
		return (String)orderInfoMap.get("invoic_postage_address");
	}

	@Override
	public double postage_fee() {
		return (Double)orderInfoMap.get("postage_fee");
	}
}
