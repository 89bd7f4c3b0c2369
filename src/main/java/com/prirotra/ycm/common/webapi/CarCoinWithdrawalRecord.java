/*
 * Describes the call that lists withdrawal records. The request carries no parameters of its own.
 * The reply payload holds a total count plus a list of records, each with an id, an amount, the
 * card number as text and the time of the request.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * API返回提现申请列表
 *
 */

public class CarCoinWithdrawalRecord extends BaseRestApi<CarCoinWithdrawalRecord.Request, CarCoinWithdrawalRecord.Response> {
	
	private static final String RELATIVE_URL = "/api/belovedCarCoin/withdrawalRecord";

	public CarCoinWithdrawalRecord() {
		super(RELATIVE_URL);
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
		
	}
	
	public static class CarCoinWithdrawalRecordResult implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public static class CarCoinWithdrawalRecordInfo implements Serializable{

			private static final long serialVersionUID = 1L;
			//提现记录id
			public long id;
			//提现金额
			public double amount;
			//银行卡卡号
			public String card_id;
			//提现申请时间
			public Date addTime;
		}
		
		/**
		 * A count sent with the reply; nothing here ties it to list.size().
		 */
		public int total;
		
		/**
		 * Not initialized here, so it stays null unless deserialization fills it.
		 */
		public List<CarCoinWithdrawalRecordInfo> list;
	}
	
	public static class Response extends BaseRestApi.Response<CarCoinWithdrawalRecordResult>{

		private static final long serialVersionUID = 1L;
		
	}

}
