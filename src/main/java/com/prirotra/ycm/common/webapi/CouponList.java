package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 获取优惠券列表
 *
 */
public class CouponList extends BaseRestApi<CouponList.Request, CouponList.Response>{
	
	private static final String RELATIVE_URL = "/api/coupon/list";
	
	/**
	 * The no-argument form leaves status at 0, the unused coupons; the tabs ask 1 for used and 2
	 * for expired ones. A coupon's own status field counts from 1 (1 unused, 2 used, 3 expired).
	 */
	public CouponList() {
		super(RELATIVE_URL);
	}
	
	
	//status优惠券状态
	public CouponList(int status) {
		this();
		request.status = status;
	}
	
	public static class Request extends BaseRestApi.Request {

		private static final long serialVersionUID = 1L;
		
		//优惠劵状态
		public int status;
	}
	
	public static class CouponListInfoResult implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * The caller builds coupon_content together with coupon_type. coupon_amount and
		 * coupon_discount only mean something for type 1, and coupon_coin_amount only for coin
		 * coupons.
		 */
		public static class CouponListInfo implements Serializable{

			private static final long serialVersionUID = 1L;
			
			//优惠券ID
			public long coupon_id;
			//优惠券名称
			public String coupon_name;
			
			//优惠券类型(1:满额抵用 2:金额兑换 3:金额兑换(分享免费) 4 :折扣)
			public int coupon_type;
			
			//优惠券内容(需要根据coupon_type自行拼接,1:满**减** 2:**元服务免费 3:用**元车币兑换**服务 4:**折)
			public String coupon_content;
			
			//优惠券满多少(只有满额抵用才有意义)
			public double coupon_amount;
			
			//优惠券减多少(只有满额抵免才有意义)
			public double coupon_discount;
			
			//车币多少(只有车币优惠才有意义)
			public double coupon_coin_amount;
			
			//优惠券名称(APP中显示的优惠券名称)
			public String coupon_service_type;
			
			//优惠券展示时间开始
			public Date coupon_begin_time;
			
			//优惠券展示时间结束
			public Date coupon_end_time;
			
			//优惠券展示图片URL
			public String coupon_photo_url;
			
			//优惠券状态(1未使用,2已使用,3 已过期)
			public int status;
		}
		
		public int total;
		
		public List<CouponListInfo> list;
	}
	
	public static class Response extends BaseRestApi.Response<CouponListInfoResult>{

		private static final long serialVersionUID = 1L;
		
	}

}
