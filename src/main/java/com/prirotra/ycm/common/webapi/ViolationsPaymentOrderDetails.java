/*
 * Fetches one violation payment order from /api/violations/paymentOrder/details by of_id; the
 * no-arg form uses 0. Its payload type shares the name RescueOrderDetail with the one in
 * RescueOrderList but has its own fields. ViolationsPaymentOrderSubmit reuses this type as its
 * response payload.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class ViolationsPaymentOrderDetails extends BaseRestApi<ViolationsPaymentOrderDetails.Request, ViolationsPaymentOrderDetails.Response> {
	private final static String RELATIVE_URL = "/api/violations/paymentOrder/details";
	
	public ViolationsPaymentOrderDetails(){
		this(0);
	}
	
	public ViolationsPaymentOrderDetails(long of_id){
		super(RELATIVE_URL);
		request.of_id = of_id;
	}

	public static class Request extends BaseRestApi.Request {
		private static final long serialVersionUID = -1840795357340993692L;
		
		public long  of_id;
	}

	public static class Response extends BaseRestApi.Response<RescueOrderDetail> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Boxed fields such as fen_total, totalPrice, payment_price and used_coupon_id stay null when
	 * unset, while primitive ones read 0, so only the boxed ones can show a missing value. addTime
	 * is a String here, unlike the Date in RescueOrderList.
	 */
	public static class RescueOrderDetail implements Serializable{
		private static final long serialVersionUID = 1L;

		public long                    id;
		public long                    goods_id;
		public String                  order_type;
		public String                  order_id;
		public String				   addTime;
		public String                  evaluate_info;
		public double                  service_evaluate;
		public int				       order_status;
		public double                  coin_totalPrice;
		public int					   car_coin_used;
		public int					   car_coin_available;
		public int					   car_coin_total;
		public boolean				   is_self;
		public String				   mobile;
		public String				   trueName;
		public String				   invoice_title;
		
		public Double				   fen_total;
		public Double				   money_total;
		
		public Double				   totalPrice;
		public double				   ship_price;
		public Double 				   payment_price;
		public String				   ship_address;
		public String				   pay_mode;
		public String				   car_number;
		public double				   rmb_pay_fee;
		public Long					   used_coupon_id;
		public String				   used_coupon_name;
		/**
		 * Photo references come back as strings, while ViolationsPaymentOrderSubmit sends them as
		 * File lists.
		 */
		public List<String>			   driving_license_photos;
		public List<String>			   driver_license_photos;
		public List<CouponList.CouponListInfoResult.CouponListInfo>					coupon_list;
		public List<ViolationsSearch.ViolationsListResult.ViolationsDetailInfo>			illegal_list;
	}
}
