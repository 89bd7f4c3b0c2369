/*
 * Updates a stored car: the constructor copies the values, including a numeric id, into the
 * request, whose fields go out as JSON keys of the same names, and the reply's result is an
 * untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Date;
import java.util.Map;

public class CarChange extends BaseRestApi<CarChange.Request, CarChange.Response> {

    private static final String RELATIVE_URL = "/api/car/change";
    
    public CarChange() {
        // The no-arg form sends id 0, model_id 0, car_default false, and null for every string and
        // the date.
        this(null,0,null,null,null,0,null,null,null,false,null);
    }

    public CarChange(String car_name, long id, String car_number, String car_frameno,
            String engine_number, long model_id, Date car_registerdate, String car_ownername,
            String car_ownerphone, boolean car_default, String city_id) {
        super(RELATIVE_URL);
        this.request.car_name = car_name;
        this.request.id = id;
        this.request.car_number = car_number;
        this.request.car_frameno = car_frameno;
        this.request.engine_number = engine_number;
        this.request.model_id = model_id;
        // With Jackson's default settings the Date is sent as epoch milliseconds, and a null date
        // is sent as null.
        this.request.car_registerdate = car_registerdate;
        this.request.car_ownername = car_ownername;
        this.request.car_ownerphone = car_ownerphone;
        this.request.car_default = car_default;
        // The city_id argument is sent under the key city_ids, the name of the request field.
        this.request.city_ids = city_id;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
        
        public String car_name;
        
        /** 车牌号 */
        public String car_number;
        
        /** 车架号 */
        public String car_frameno;
        
        /** 发动机号 */
        public String engine_number;
        
        /** 名称id */
        public long model_id;
        
        /** id */
        public long id;
        
        /** 日期 */
        public Date car_registerdate;
 
        /** 车主 */
        public String car_ownername;
         
        /** 车主电话 */
        public String car_ownerphone;
        
        /** 是否默认 */
        public boolean car_default;
        
        /** 城市id*/
        public String city_ids;
        
    }
    
    public static class Response extends BaseRestApi.Response<Map<String, Object>>
    {
        private static final long serialVersionUID = 1L;
    }
    
}
