/*
 * Requests payment data from a separate payment host. The constructor switches to GET and to the
 * pay_common_url base loaded through LoadData, with an empty relative URL. Request.getSign builds
 * a signature from the filled fields, so set them all before the sign is read.
 */
package com.prirotra.ycm.common.webapi;

import com.prirotra.ycm.common.LoadData;
import com.prirotra.ycm.common.StringUtils;
import com.prirotra.ycm.common.Utils;

public class OrderPay extends BaseRestApi<OrderPay.Request, OrderPay.Response>
{
    private static final String RELATIVE_URL = "";

    public OrderPay()
    {
        super(RELATIVE_URL);
        // Switches this call to GET. The base URL then comes from LoadData.getParams(), so those
        // params have to be loaded before an OrderPay is built.
        setHttpMethod(HttpMethod.GET);
        setBaseUrl(LoadData.getParams().pay_common_url);
    }

    public OrderPay(String orderId, String orderGrpId, String type, String couponId, Integer car_coin_amount)
    {
        this();
        request.orderId = orderId;
        request.orderGrpId = orderGrpId;
        request.type = type;
        request.couponId = couponId;
        request.car_coin_amount = car_coin_amount;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public Integer car_coin_amount; // 选用的卡币数
        public String couponId; // 优惠劵
        public String orderGrpId;
        public String orderId;
        public String type; // 类型 zhifubao alipayMaintenance weixinMaintenance mopay moWebPayment moWebPayment_jifen alipayWeb weixinAPIcode mobileWeixin
        
        private String sign;
        /**
         * Joins the non-empty fields as key=value pairs in the fixed order car_coin_amount,
         * couponId, orderGrpId, orderId, type. The length check puts & only between pairs, never
         * in front of the first. A fixed suffix is then added with no separator, and the result
         * goes to Utils.stringToMD5. Example: 5, empty, null, A1, alipayWeb gives
         * car_coin_amount=5&orderId=A1&type=alipayWeb before the suffix. Each call recomputes and
         * overwrites sign, so any value given to setSign is replaced.
         */
        public String getSign()
        {
            StringBuffer buffer=new StringBuffer();
            
            if(car_coin_amount!=null)
                buffer.append("car_coin_amount=" + car_coin_amount);
            if (StringUtils.isNotEmpty(couponId))
            {
                if (buffer.length() > 0)
                    buffer.append("&");
                buffer.append("couponId=" + couponId);
            }
            
            if (StringUtils.isNotEmpty(orderGrpId))
            {
                if (buffer.length() > 0)
                    buffer.append("&");
                buffer.append("orderGrpId=" + orderGrpId);
            }

            if (StringUtils.isNotEmpty(orderId))
            {
                if (buffer.length() > 0)
                    buffer.append("&");
                buffer.append("orderId=" + orderId);
            }
            if (StringUtils.isNotEmpty(type))
            {
                if (buffer.length() > 0)
                    buffer.append("&");
                buffer.append("type=" + type);
            }
            buffer.append("YOUR_PAY_SIGN_KEY");
            sign=Utils.stringToMD5(buffer.toString());
            return sign;
        }
        public void setSign(String sign)
        {
            this.sign = sign;
        }
        
    }

    public static class Response extends BaseRestApi.Response<OrderPayResult>
    {
        private static final long serialVersionUID = 1L;
    }

    public static class OrderPayResult
    {
        public String data;
    }
}
