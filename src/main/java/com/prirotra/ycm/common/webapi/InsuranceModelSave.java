/*
 * Builds the call that saves vehicle details for an insurance query. The long constructor copies
 * sixteen strings and one boolean, in order, into same-named request fields. Because most
 * parameters are strings, swapped arguments still compile, so callers must keep the parameter
 * order. The reply is an untyped map. The no-argument form leaves every field at its default: null
 * strings and transfer_flag false.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

/**
 * 保存设置查询保险的车型信息
 *
 */

public class InsuranceModelSave extends BaseRestApi<InsuranceModelSave.Request, InsuranceModelSave.Response>{
    
    private static final String RELATIVE_URL = "/api/insurance/models/save";
    
    public InsuranceModelSave() {
        super(RELATIVE_URL);
    }
 
    /**
     * The parameter list and request fields mirror InsuranceModelsList exactly; the two classes
     * differ only in endpoint path and reply type.
     */
    public InsuranceModelSave(String platformCode,String terminal_uuid,
            String new_vehicle_flag,
            String license_no,
            String area_id,
            String area_name,
            String owner_name,
            String identify_number,
            String mobile,
            String frame_no,
            String engine_no,
            String brand_name,
            String enroll_date,
            String biz_start_date,
            String compulsory_start_date,
            boolean transfer_flag,
            String transfer_date) {
        // Calls the plain constructor first so the endpoint path is set once before the field
        // copies.
        this();
        request.platformCode = platformCode;
        request.terminal_uuid = terminal_uuid;
        request.new_vehicle_flag = new_vehicle_flag;
        request.license_no = license_no;
        request.area_id = area_id;
        request.area_name = area_name;
        request.owner_name = owner_name;
        request.identify_number = identify_number;
        request.mobile = mobile;
        request.frame_no = frame_no;
        request.engine_no = engine_no;
        request.brand_name = brand_name;
        request.enroll_date = enroll_date;
        request.biz_start_date = biz_start_date;
        request.compulsory_start_date = compulsory_start_date;
        // transfer_flag is primitive, so unlike the string fields it can never be null; false
        // stands for no transfer.
        request.transfer_flag = transfer_flag;
        // Set even when transfer_flag is false; the code does not check the two against each
        // other.
        request.transfer_date = transfer_date;
        
    }

    public static class Request extends BaseRestApi.Request { 
        private static final long serialVersionUID = -4565298325969377068L;                             
        //渠道代码（渠道代码；即哪个平台的参数，参考APIchannelList）
        public String platformCode;
        //终端标识
        public String terminal_uuid;
        //是否新车
        public String new_vehicle_flag;
        //车牌号
        public String license_no;
        //长城渠道用（长城渠道的code）
        public String area_id;
        //要保险的车辆所在的城市名称 例如：北京市
        public String area_name;
        //新车不需要传；旧车需要传，车主姓名
        public String owner_name;
        //新车不需要传；旧车需要传 ，车主身份证号
        public String identify_number;
        //车主联系方式，
        public String mobile;
        //车架号
        public String frame_no;
        //发动机号
        public String engine_no;
        
        //车型品牌名（车型品牌名（仅由字母、数字、空格、斜杠、点号、圆括号、加号、减号构成））
        public String brand_name;
        //新车不需要传；旧车需要传 登记日期
        public String enroll_date;
        //新车不需要传；期望的商业险起期 
        public String biz_start_date;
        //新车不需要传；期望的交强险起期 
        public String compulsory_start_date;      
        //新车不需要传； 是否过户，true 过户；false 不过户
        public boolean transfer_flag;
        //新车不需要传；过户日期（xxxx年xx月xx日）
        public String transfer_date;

    }
    
    public static class Response extends BaseRestApi.Response<Map<String, Object>>{

        private static final long serialVersionUID = 1L;
        
    }
}
