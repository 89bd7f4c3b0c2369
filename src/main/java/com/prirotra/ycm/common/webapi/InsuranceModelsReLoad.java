/*
 * Builds the call that reloads vehicle models by brand name. The constructor stores a channel
 * code, terminal id and brand name, and the reply is read into the model-list result type from
 * InsuranceModelsList.
 */
package com.prirotra.ycm.common.webapi;

/**
 * 查询车型列表
 *
 */

public class InsuranceModelsReLoad extends BaseRestApi<InsuranceModelsReLoad.Request, InsuranceModelsReLoad.Response>{
   
    private static final String RELATIVE_URL = "/api/insurance/models/reload";

    public InsuranceModelsReLoad() {
        super(RELATIVE_URL);
    }
    
    public InsuranceModelsReLoad(String platformCode,String terminal_uuid,String brand_name) {
        this();
        request.platformCode = platformCode;
        request.terminal_uuid = terminal_uuid;
        request.brand_name = brand_name;
    }

    public static class Request extends BaseRestApi.Request { 

        private static final long serialVersionUID = -4565298325969377068L;
        
        //渠道代码（渠道代码；即哪个平台的参数，参考APIchannelList）
        public String platformCode;
        //终端标识
        public String terminal_uuid;
        //查询时候提示出来的品牌名称信息
        public String brand_name;
    }
    
    /**
     * Reusing that type gives this reply the same count, list and echoed channel fields as the
     * full model lookup.
     */
    public static class Response extends BaseRestApi.Response<InsuranceModelsList.InsuranceModelsListInfoResult>{

        private static final long serialVersionUID = 1L;
        
    }
}
