/*
 * Builds the call that looks up insurable vehicle models from owner and vehicle details. The long
 * constructor copies sixteen strings and one boolean, in order, into same-named request fields.
 * The reply payload echoes the channel code and terminal id along with a count and a list of
 * matching models. Each model carries a vehicleSelectId, the same kind of field the
 * package-quotation request takes. InsuranceModelsReLoad reads its reply into the result type
 * defined here.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 查询保险的车型信息
 *
 */

public class InsuranceModelsList extends BaseRestApi<InsuranceModelsList.Request, InsuranceModelsList.Response>{
    
    private static final String RELATIVE_URL = "/api/insurance/models/list";

    public InsuranceModelsList() {
        super(RELATIVE_URL);
    }
    
    /**
     * Arguments are matched to fields purely by position, and the first fifteen are all Strings. A
     * swap such as owner_name with identify_number therefore compiles and sends the wrong value.
     */
    public InsuranceModelsList(String platformCode,String terminal_uuid,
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
        // Runs the plain constructor first so super(RELATIVE_URL) runs once before any field is
        // written.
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
        // Being a primitive, transfer_flag defaults to false when the no-argument constructor is
        // used, whereas every String field defaults to null.
        request.transfer_flag = transfer_flag;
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
    
    /**
     * This result type is also the reply payload of InsuranceModelsReLoad, so adding or renaming a
     * field here changes both replies.
     */
    public static class InsuranceModelsListInfoResult implements Serializable{

        private static final long serialVersionUID = 1L;
        
        /**
         * purchasePrice and marketDate arrive as strings (the field comment gives yyyyMM for the
         * date), so callers must parse them before doing arithmetic or date comparisons.
         */
        public static class InsuranceModelsListInfo implements Serializable{

            private static final long serialVersionUID = 1L;
            //车辆型号编码
            public String vehicleSelectId;
            //具体的车型描述
            public String vehicleStyleDesc;                
            //车辆的品牌名称
            public String brandName;
            //车辆的上市年份（yyyyMM）格式
            public String marketDate;
            //车辆购买价格,单位元
            public String purchasePrice;
        }
        //平台名称代码（记录渠道）
        public String platformCode; 
        //终端标识
        public String terminal_uuid;                
        //车型数量
        public int total;
        
        public List<InsuranceModelsListInfo> list;
        
    }

    public static class Response extends BaseRestApi.Response<InsuranceModelsListInfoResult>{

        private static final long serialVersionUID = 1L;
        
    }
}
