/*
 * Wraps the messages list endpoint: the constructor's int type is copied into Request.type, and
 * the result comes back as MyMessageListResult holding a list of MessageInfo and a total.
 */
package com.prirotra.ycm.common.webapi;

import java.io.Serializable;
import java.util.List;

public class MessageList extends BaseRestApi<MessageList.Request, MessageList.Response>
{
    private static final String RELATIVE_URL = "/api/messages/list";

    public MessageList()
    {
        super(RELATIVE_URL);
    }
    
    /**
     * Runs the default constructor first so request is set up, then stores type. The default
     * constructor leaves type at 0, which is neither of the values listed on the field.
     */
    public MessageList(int type)
    {
        this();
        request.type = type;
    }

    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;

        public int type; // 1 系统消息 2 个人消息
    }

    public static class MyMessageListResult
    {
        public static class MessageInfo implements Serializable
        {
            private static final long serialVersionUID = 1L;
            
            public long id;//消息id
            public String title;//消息标题
            public String content;//消息内容
            public int type;//消息类型 0--活动信息； 1--订单信息;    --2系统信息(系统消息);
            public String addTime;//消息发送时间
            public int type_code;//如果消息的类型(type)为1时(订单信息)， 状态码--1--未付款，2-- 已付款，3--已过期，4--已取消 ，5--维修中。
            /**
             * status is boxed, so it stays null when the server omits it, while the primitive int
             * fields fall back to 0.
             */
            public Integer status;//0-- 系统消息, 1 -- 未读状态，2 -- 已读状态
            public String order_type;//订单类型
            public long order_id;//订单id
            public String activity_url;
        }
        
        public List<MessageInfo> list;
        public int total;
    }

    public static class Response extends BaseRestApi.Response<MyMessageListResult>
    {
        private static final long serialVersionUID = 1L;
    }
}
