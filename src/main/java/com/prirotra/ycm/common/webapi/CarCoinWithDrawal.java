/*
 * Builds the call that withdraws from the coin balance. The constructors store the amount and the
 * card id in the inherited request, and the reply payload holds the remaining balance and the card
 * number. The no-argument form sends zero for both values.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;

/**
 * 申请提现
 *
 */
public class CarCoinWithDrawal extends BaseRestApi<CarCoinWithDrawal.Request, CarCoinWithDrawal.Response>{
	
	private static final String RELATIVE_URL = "/api/belovedCarCoin/withdrawal";
	
	public CarCoinWithDrawal() {
		this(0.0,0.0);
	}
	
	//amount提现金额，card_id银行卡ID
	public CarCoinWithDrawal(double amount,double card_id) {
		// The fields are assigned right after super(...), so the base constructor must already
		// have created request.
		super(RELATIVE_URL);
		request.amount = amount;
		request.card_id = card_id;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = -7285133480744281192L;
		
		//提现金额
		public double amount;
		//提现银行卡
		public double card_id;
	}
	
	public static class Response extends BaseRestApi.Response<CarCoinWithDrawalInfo>{

		private static final long serialVersionUID = 1L;
		
	}
	
	public static class CarCoinWithDrawalInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		
		//提现完成后,车币账户余额
		public double coin;
		//提现银行卡号
		public Long card_number;
	}

}
