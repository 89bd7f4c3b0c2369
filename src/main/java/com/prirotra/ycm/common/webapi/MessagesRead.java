/*
 * Marks one message as read by sending its id to the read endpoint; the reply is an untyped map.
 */
package com.prirotra.ycm.common.webapi;

import java.util.Map;

public class MessagesRead extends BaseRestApi<MessagesRead.Request, MessagesRead.Response>
{
    private static final String RELATIVE_URL = "/api/messages/read";

    /**
     * Delegates with id 0, so request.id is a boxed 0 rather than null until the caller changes
     * it.
     */
    public MessagesRead()
    {
        this(0);
    }
    
    public MessagesRead(long id)
    {
        super(RELATIVE_URL);
        request.id = id;
    }
    
    public static class Request extends BaseRestApi.Request
    {
        private static final long serialVersionUID = 1L;
        
        public Long id;
    }

    public static class Response extends BaseRestApi.Response<Map<String, Object>>
    {
        private static final long serialVersionUID = 1L;

    }
}
