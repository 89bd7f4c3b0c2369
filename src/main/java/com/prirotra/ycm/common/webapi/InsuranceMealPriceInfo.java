/*
 * Builds the package-quotation call. The full constructor fills in the channel code, terminal id,
 * package id, vehicle id and a list of cover items, each carrying a key, label, value and flag.
 * The reply payload holds premium totals, tax amounts, coin counts and a per-item quotation list.
 * Each quoted item can carry its own list of value and name pairs.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 保险详情
 *
 */
public class InsuranceMealPriceInfo extends BaseRestApi<InsuranceMealPriceInfo.Request, InsuranceMealPriceInfo.Response>{
	
	private static final String RELATIVE_URL = "/api/carinsurance/packageQuotation";
	
	public InsuranceMealPriceInfo() {
		super(RELATIVE_URL);
	}
	
	public InsuranceMealPriceInfo(String platformCode,String terminal_uuid,String packageId,String vehicleSelectId,List<Request.InsureList> insureList){
		// Runs the plain constructor first so super(RELATIVE_URL) is called exactly once before
		// the assignments below.
		this();
		request.platformCode = platformCode;
		request.terminal_uuid = terminal_uuid;
		request.packageId = packageId;
		request.vehicleSelectId = vehicleSelectId;
		// The caller's list reference is stored as given, so later changes to that list show up in
		// the request.
		request.insureList = insureList;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = -4565298325969377068L;
		
		//渠道代码（渠道代码；即哪个平台的参数，参考APIchannelList）
		public String platformCode;
		//终端标识
		public String terminal_uuid;
		//套餐id
		public String packageId;
		//车型编号
		public String vehicleSelectId;
		//投保项，详见方案API返回列表
		public List<InsureList> insureList;
		
		 /**
		  * Each cover item starts with deductableFlag set to "0", so items built without setting
		  * it send that value.
		  */
		 public static class InsureList implements Serializable
	        {
			 private static final long serialVersionUID = 1L;
			 //投保项代码
	         public String key;
	         //投保项名称
	         public String label;
	         //投保项
	         public String value;
	         //是否投保
	         public String deductableFlag = "0";
	        }
	}
	
	public static class InsuranceMealPriceInfoResult implements Serializable{

		private static final long serialVersionUID = 1L;
		
		/**
		 * One quoted cover item; premium is the amount for this item alone, and data holds value
		 * and name pairs belonging to it.
		 */
		public static class QuotationListInfo implements Serializable{
		 
			private static final long serialVersionUID = 1L;
			
			//是否可以投保（1可以投保；其他不可以投保）
			public String disable;
			//投保项代码
			public String key; 
			//投保项名称
			public String label;
			//投保项
			public String value;
			//是否投保
			public String isDeductible;
			//该投保项支出金额
			public double premium;                
			
			//投保项详情信息列表
			public List<DataListInfo> data;
		
			public static class DataListInfo implements Serializable{

				private static final long serialVersionUID = 1L;
				
				//投保项答案
				public String value;
				
				//该答案名称
				public String name;
			}
		}
		
		//平台名称代码
		public String platformCode;
		//终端标识
		public String terminal_uuid; 
		//车辆型号编码
		public String vehicleSelectId;
		//日志记录主键ID
		public String logid;             

		//套餐id
		public String curPackageId;
		//商业险保费
		public double sySumPremium;    
		//交强险保费
		public double jqSumPremium;   
		//总保费
		public double sumPremium;
		//交强险车船税
		public double jqTaxPremium;
		//车船税
		public double sumTax;    
		
		//车币总数
		public int car_coin_total;
		//车币可用
		public int car_coin_available;
		
		//报价明细列表
		public List<QuotationListInfo> quotationList;
	}

	public static class Response extends BaseRestApi.Response<InsuranceMealPriceInfoResult>{
		
		private static final long serialVersionUID = 1L;
	}
	
}
