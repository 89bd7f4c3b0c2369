/*
 * Builds the insurance area lookup call. The constructor stores a channel code and an area id in
 * the request, and the reply payload echoes a channel code and terminal id alongside a count and a
 * list of areas. The no-argument form leaves both request fields null.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

/**
 * 精确地址
 *
 */
public class InsuranceAreaList extends BaseRestApi<InsuranceAreaList.Request, InsuranceAreaList.Response>{

    private static final String RELATIVE_URL = "/api/insurance/area/list";
    
    public InsuranceAreaList() {
        this(null,null);
    }
    
    public InsuranceAreaList(String platformCode,Long areaId) {
        super(RELATIVE_URL);
        this.request.platformCode = platformCode; 
        this.request.areaId = areaId; 
    }

    public static class Request extends BaseRestApi.Request { 
        private static final long serialVersionUID = -4565298325969377068L;                             
        //渠道代码（渠道代码；即哪个平台的参数，参考APIchannelList）
        public String platformCode; 
        //省市区的主键ID
        public Long areaId;                   
    } 
    
    public static class InsuranceAreaListInfoResult implements Serializable{

        private static final long serialVersionUID = 1L;
        //平台id，即数据需要存入该表中的哪个字段
        public String platformCode; 
        //终端标识
        public String terminal_uuid;                
        //地区数量
        public int total;
        
        /**
         * Elements reuse the area type from AreaLayer's result, so changing that class changes
         * what this reply can hold.
         */
        public List<AreaLayer.AreaLayerResult.AreaInfo> list;
        
    }

    public static class Response extends BaseRestApi.Response<InsuranceAreaListInfoResult>{

        private static final long serialVersionUID = 1L;
        
    }
    
}
