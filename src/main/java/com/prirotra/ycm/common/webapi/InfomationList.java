/*
 * Builds the news-list call. The constructor stores a starting id and a length in the request, and
 * the reply payload holds a total plus a list of items with id, title, link, content and time. The
 * no-argument form asks with id 0 and length 10.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 
 * 获取车讯列表
 *
 */
public class InfomationList extends BaseRestApi<InfomationList.Request,InfomationList.Response>{

    private static final String RELATIVE_URL = "/api/messages/infomation/list";

    public InfomationList() {
        // Both long literals are boxed to Long; a caller of the two-argument form who passes null
        // leaves that request field null.
        this(0l, 10l);
    }
    
    public InfomationList(Long id, Long len) {
        super(RELATIVE_URL);
        this.request.id = id;
        this.request.len = len;
    }
    
    public static class Request extends BaseRestApi.Request {
        private static final long serialVersionUID = 1L;
 
        
        //信息ID号
        public Long id;
        
        //长度
        public Long len;
        
    }
    
    public static class InfomationListResult {
       
        public int total;
        public List<Infomation> list;

        public static class Infomation implements Serializable{

            private static final long serialVersionUID = 1L;
            //资讯ID号
            public long id;
            //资讯标题
            public String title;
            //资讯链接地址
            public String url;
            //资讯内容
            public String content;
            //资讯插入时间
            public Date addTime;
        
        }
        
    }
    
    public static class Response extends BaseRestApi.Response<InfomationListResult> {
        private static final long serialVersionUID = 1L;
    }
     
}
