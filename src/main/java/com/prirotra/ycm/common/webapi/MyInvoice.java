/*
 * Fetches the user's invoice list from a fixed endpoint. The request carries no fields of its own,
 * and the result is MyinvoiceResult with MyInvoiceInfo rows and a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MyInvoice extends BaseRestApi<MyInvoice.Request, MyInvoice.Response>
{
    private static final String RELATIVE_URL = "/api/invoice/invoice";

    public MyInvoice()
    {
        super(RELATIVE_URL);
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
    }
    
    public static class MyinvoiceResult
    {
        public static class MyInvoiceInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;
            public String invoice_title;//发票抬头
            public Date payTime;//申请时间时间
            public String invoice;//发票号
            /**
             * The amount is a float, so values such as 0.1 are held only approximately; convert
             * with care before showing or summing money.
             */
            public float totalPrice;//发票金额
        }
        public List<MyInvoiceInfo> list;
        public int total;
    }

    public static class Response extends BaseRestApi.Response<MyinvoiceResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
