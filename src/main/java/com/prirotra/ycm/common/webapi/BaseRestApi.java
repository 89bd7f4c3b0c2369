/*
 * Base for the app's REST calls: each subclass names a relative path and pairs a nested Request,
 * whose public fields become the request body, with a nested Response holding status, msg, success
 * and a typed result. The constructor finds both classes from the subclass's generic arguments and
 * creates the request object, which subclass constructors then fill. asyncRequest builds the
 * absolute URL, attaches headers including the shared access token, and sends the call through an
 * AsyncHttpClient by HTTP method. The inner handler parses the reply body with Jackson into the
 * Response class, can check for a "401" status to send the user back to login, and forwards the
 * outcome to the caller's listener.
 */
package com.prirotra.ycm.common.webapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirotra.ycm.activities.LoginActivity;
import com.prirotra.ycm.view.PointDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Restful API的基础类
 *
 * <p>
 * 所有请求Restful API的类均须继承此类
 * </p>
 */
public abstract class BaseRestApi <REQUEST_TYPE extends BaseRestApi.Request, RESPONSE_TYPE extends BaseRestApi.Response<?>>
{
    private static final String TAG = "BaseRestApi";
    
    /**
     * Read once when the class loads: the system property ycm.api.url if set, otherwise the
     * built-in default; setBaseUrl can override it per instance.
     */
    private static final String BASE_URL = System.getProperty("ycm.api.url", "https://www.carservice.example/skqxapi");
    
    /**
     * Created reflectively in the base constructor before any subclass constructor body runs, so
     * subclasses can assign its fields directly; it stays null if instantiation fails, and then no
     * params or entity are sent.
     */
    protected REQUEST_TYPE request;
    
    private String relativeUrl;
    
    private HttpMethod httpMethod;
    
    /**
     * Static, so every API instance shares it; asyncRequest copies its value into a header the
     * first time an instance sends while it is non-empty.
     */
    private static String x_access_token = "";
    
    /**
     * addXAccessToken asks for the token header, and addXAccessTokenOk records that it was added,
     * so repeated asyncRequest calls on one instance do not stack duplicate headers.
     */
    private boolean addXAccessToken;
    private boolean addXAccessTokenOk;
    /**
     * When true, the default, successful replies go through checkValidity before the listener sees
     * them.
     */
    private boolean check_validity = true;
    
    public void setCheckValidity(boolean check_validity) {
		this.check_validity = check_validity;
	}

    public enum HttpMethod
    {
        
        /** Get */
        GET, 
        
        /** POST */
        POST, 
        
        /** PUT */
        PUT, 
        
        /** DELETE */
        DELETE
    }
    
    private Class<RESPONSE_TYPE> responseClass;
    private Class<REQUEST_TYPE> requestClass;
    
    /**
     * One client per API instance, so the timeout setters and cancelRequests affect only this
     * instance's calls.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    
    /**请求头*/
    private List<Header> requestHeadersList = new ArrayList<Header>();
    
    /**
     * Weak so a pending request does not keep an Activity alive; set on each asyncRequest and read
     * later by checkValidity.
     */
    public WeakReference<Context> mContext;
    
    /**Http entity 类型*/
    private String contentType = "application/json";
    
    
    /**
     * 
     * 初始化请求Restful API的基础类
     * @param relativeUrl 相对路径
     * @param httpMethod  HTTP Method
     */
    public BaseRestApi(String relativeUrl, HttpMethod httpMethod,boolean addXAccessToken)
    {
        this.relativeUrl = relativeUrl;
        setHttpMethod(httpMethod);
        this.addXAccessToken = addXAccessToken;
        
        // The cast holds because each subclass here extends BaseRestApi directly with concrete
        // type arguments; for Captcha these are Captcha.Request and Captcha.Response.
        Type[] genType = ((ParameterizedType) getClass().getGenericSuperclass())  
                .getActualTypeArguments(); 
        
        for (int i = 0; i < genType.length; i++)
        {
           
            // Arguments are matched by their string form: one containing "Request" sets the
            // request class from the first argument, one containing "Response" sets the response
            // class from the second.
            if (genType[i].toString().contains("Request"))
            {
                requestClass = (Class<REQUEST_TYPE>)genType[0];
            }
            else if (genType[i].toString().contains("Response"))
            {
                responseClass = (Class<RESPONSE_TYPE>)genType[1];
            }
        }
        
        // newInstance needs an accessible no-arg constructor, which every nested Request here has
        // by default; on failure the error is only logged and request stays null.
        try
        {
           request = requestClass.newInstance();
        }
        catch (InstantiationException e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        
        // Every call asks for JSON back; the access-token header is later appended to this same
        // list.
        this.getRequestHeadersList().add(new BasicHeader("Accept", "application/json"));
    }
    
    public BaseRestApi(String relativeUrl)
    {
        // Form used by every subclass here: POST, with the access-token header requested.
        this(relativeUrl, HttpMethod.POST,true);
    }
    
    public static String getX_access_token() {
        return x_access_token;
    }
    
    /**
     * Instances that have already added their header keep the value they copied; only instances
     * that have not yet added it pick up the new one.
     */
    public static void setX_access_token(String x_access_token) {
        BaseRestApi.x_access_token = x_access_token;
    }
    

    /**
     * 得到接口的Base Url
     * @return Base Url
     */
    public String getBaseUrl()
    {
        String baseUrl = BASE_URL;
        // The instance override applies only when non-null and non-empty; otherwise the static
        // default is used.
        if(this.baseUrl != null && !this.baseUrl.isEmpty()){
            baseUrl = this.baseUrl;
        }
        return baseUrl;
    }
    
    /** Base Url*/
    private String baseUrl;
    
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    /**
     * 设置请求连接超时和响应超时时间（毫秒）
     * @param value 超时时间（毫秒）
     */
    public void setTimeount(int value){
        asyncHttpClient.setTimeout(value);
    }
    
    /**
     * 设置请求连接超时时间（毫秒）
     * @param value 连接超时时间（毫秒）
     */
    public void setConnectTimeout(int value){
        asyncHttpClient.setConnectTimeout(value);
    }
    
    /**
     * 设置请求响应超时时间（毫秒）
     * @param value 响应超时时间（毫秒）
     */
    public void setResponseTimeout(int value){
        asyncHttpClient.setResponseTimeout(value);
    }
    
    /**
     * 得到Request对象
     * @return Request对象
     */
    public final REQUEST_TYPE getRequest()
    {
        return request;
    }
    
    /**
     * 得到Http Entity的类型
     * @return 一般为"application/json"
     */
    public String getContentType()
    {
        return contentType;
    }
    
    /**
     * 设置Http Entity的类型，默认为"application/json"
     * @param contentType Http Entity的类型
     */
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    /**
     * 发出异步执行请求
     * @param context
     * @param restApiListener 消息传递接口
     */
    public void asyncRequest(Context context, IRestApiListener<RESPONSE_TYPE> restApiListener)
    {
        // Stored so checkValidity can reach the caller's context when the reply arrives.
        mContext = new WeakReference<Context>(context);
        
        // The token header is added at most once per instance; if the token is still empty now,
        // the check repeats on the next call.
        if(addXAccessToken &&  !addXAccessTokenOk){
            if(x_access_token != null && !x_access_token.isEmpty()){
                this.getRequestHeadersList().add(new BasicHeader("x-access-token", x_access_token));
                addXAccessTokenOk = true;
            }
        }
        
        AsyncHttpResponseHandler responseHandler =
            new RestAPIResponseHandler(restApiListener);
        
        // The URL is rebuilt on each use, so setBaseUrl or setRelativeUrl before this call takes
        // effect; for example a base followed by "/api/captcha" gives that base with
        // "/api/captcha" appended.
        Log.i("getAbsoluteUrl", getAbsoluteUrl(getRelativeUrl()));
        
        if (getHttpMethod() == HttpMethod.GET)
        {
            asyncHttpClient.get(context,
                             getAbsoluteUrl(getRelativeUrl()),
                             getRequestHeaders(),
                             getRequestParams(),
                             responseHandler);
        }
        else if (getHttpMethod() == HttpMethod.POST)
        {
            // A Request subclass that overrides toHttpEntity sends that entity as it is, passing
            // null as the content type; otherwise the serialized params are posted with
            // getContentType(), "application/json" by default.
            HttpEntity httpEntity = getHttpEntity();
            if (httpEntity == null)
            {
                asyncHttpClient.post(context,
                              getAbsoluteUrl(getRelativeUrl()),
                              getRequestHeaders(),
                              getRequestParams(),
                              getContentType(),
                              responseHandler);
            }
            else
            {
                asyncHttpClient.post(context,
                              getAbsoluteUrl(getRelativeUrl()),
                              getRequestHeaders(),
                              httpEntity,
                              null,
                              responseHandler);
            }
        }
        else if (getHttpMethod() == HttpMethod.PUT)
        {
            // This put overload takes no header array, so the headers are set on the client itself
            // and stay there for later calls through this client.
            for (Header header : getRequestHeaders())
            {
                asyncHttpClient.addHeader(header.getName(), header.getValue());
            }
            asyncHttpClient.put(context,
                             getAbsoluteUrl(getRelativeUrl()),
                             getRequestParams(),
                             responseHandler);
        }
        else if (getHttpMethod() == HttpMethod.DELETE)
        {
            asyncHttpClient.delete(context,
                             getAbsoluteUrl(getRelativeUrl()),
                             getRequestHeaders(),
                             getRequestParams(),
                             responseHandler);
        }
    }
    
    /**
     * 取消所有请求
     */
    public void cancelRequests()
    {
        // The true flag lets the library interrupt requests already running; only requests sent
        // through this instance's client are affected.
        asyncHttpClient.cancelAllRequests(true);
    }
    
    /**
     * 获得相对路径
     * @return
     */
    protected final String getRelativeUrl()
    {
        return relativeUrl;
    }
    
    /**
     * 设置相对路径
     * @param relativeUrl
     */
    protected void setRelativeUrl(String relativeUrl)
    {
        this.relativeUrl = relativeUrl;
    }
    
    /**
     * 获得HTTP method
     * @return
     */
    protected HttpMethod getHttpMethod()
    {
        return httpMethod;
    }
    
    /**
     * 设置HTTP method
     * @param httpMethod
     */
    protected void setHttpMethod(HttpMethod httpMethod)
    {
        this.httpMethod = httpMethod;
    }
    
    /**
     * 返回Request Headers列表（集合）
     * @return Request Headers列表（集合）
     */
    protected List<Header> getRequestHeadersList()
    {
        return requestHeadersList;
    }
    
    /**
     * 得到Request Headers
     * @return  Header []
     */
    protected Header [] getRequestHeaders()
    {
        List<Header> list = getRequestHeadersList();
        // Copies the list into a fresh array when the call is sent, so headers added afterwards
        // affect only later calls.
        return list.toArray(new Header[list.size()]);
    }
    
    /**
     * 得到请求参数
     * @return RequestParams
     */
    protected final RequestParams getRequestParams()
    {
        RequestParams params = null;
        
        if(request != null){
            params = request.toRequestParams();
        }
        
        return params;
    }
    
    /**
     * 得到请求Entity
     * @return HttpEntity
     */
    protected HttpEntity getHttpEntity()
    {
        HttpEntity httpEntity = null;
        
        if(request != null){
            // The base Request returns null here, which makes asyncRequest fall back to sending
            // params.
            httpEntity = request.toHttpEntity();
        }
        
        return httpEntity;
    }
    
    /**
     * 获得Response的class
     * @return
     */
    protected final Class<RESPONSE_TYPE> getResponseClass()
    {
        return responseClass;    
    }
    
    private String getAbsoluteUrl(String relative_url)
    {
        // Plain concatenation with no separator, so each relative URL starts with "/", as every
        // RELATIVE_URL here does.
        return getBaseUrl() + relative_url;
    }
    
    /**
     * 拦截
     *
     * <p>描述: 服务器返回401时提示并跳转到重登录界面。
     *
     * @param response
     */
    private void checkValidity(RESPONSE_TYPE response){
        
        // status is the string field parsed from the body, not the HTTP code; only an exact "401"
        // triggers the prompt.
        if(response != null && "401".equals(response.getStatus())){
            final Context context = mContext.get();
            if(context != null){
                PointDialog dialog = new PointDialog(context, "账号提示", "服务器拒绝访问，请重新登录。");
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent();
                        // NEW_TASK allows starting from a non-Activity context, and together with
                        // CLEAR_TASK it replaces the whole back stack with the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
    
    /**
     * Base for request bodies: subclasses declare public fields, which Jackson turns into the keys
     * and values sent.
     */
    public static abstract class Request implements Serializable
    {
        private static final long serialVersionUID = -6138075979267823613L;
        
        public RequestParams toRequestParams()
        {
            RequestParams requestParams = new RequestParams();
            
            // Any failure in serialization or conversion is swallowed, and the params built so
            // far, possibly empty, are returned.
            try
            {
                ObjectMapper objectMapper = new ObjectMapper();
                // Round-trips through JSON, so Jackson's naming and formats decide the params;
                // with default settings a Date becomes epoch milliseconds and a null field appears
                // as a null value.
                String json = objectMapper.writeValueAsString(this);
                objectMapper = new ObjectMapper();  
                /** 字段名--值 */
                Map<String, Object> map = (Map<String, Object>)
                 objectMapper.readValues(new JsonFactory().createParser(json), Map.class).next();
                
                requestParams.setContentEncoding(HTTP.UTF_8);
                // Makes the params go out as one JSON object body rather than form fields, in line
                // with the application/json content type.
                requestParams.setUseJsonStreamer(true);
               addValueToRequestParams(requestParams, map);
            }
            catch (Exception e)
            {
            }
            
            return requestParams;
        }
        
        /**
         * 将值递归写入RequestParams类
         * 
         * @param requestParams
         * @param map
         */
        private void addValueToRequestParams(RequestParams requestParams, Map<String, Object> map)
        {
            // Jackson's untyped reading yields LinkedHashMap for objects and ArrayList for arrays,
            // so these become JSONObject and JSONArray and the JSON streamer writes them nested.
            Set<String> keys = map.keySet();
            for (String key : keys)
            {
                Object value = map.get(key);
                if (value instanceof Map)
                {
                    JSONObject jsonObject = new JSONObject((Map)value);
                    requestParams.put(key, jsonObject);
                }
                else if (value instanceof ArrayList)
                {
                    JSONArray array = new JSONArray();
                    toJSONArray(array, (ArrayList<?>)value);
                    requestParams.put(key, array);
                }
                else
                {
                    requestParams.put(key, value);
                }
            }
        }
        
        private void toJSONArray(JSONArray jsonArray, ArrayList<?> list)
        {
            // Recurses only into lists; a map element is wrapped whole by JSONObject, and any
            // other item is appended as it is.
            for (Object item : list)
            {
                if (item instanceof Map)
                {
                    JSONObject obj = new JSONObject((Map<String, Object>)item);
                    jsonArray.put(obj);
                }
                else if (item instanceof ArrayList)
                {
                    JSONArray array = new JSONArray();
                    toJSONArray(array, (ArrayList<?>)item);
                    jsonArray.put(array);
                }
                else
                {
                    jsonArray.put(item);
                }
            }
        }
        
        /**
         * 复杂json请求返回扩展用
         */
        public HttpEntity toHttpEntity()
        {
            // Returning null keeps asyncRequest on the params path; a subclass overrides this to
            // supply its own body.
            return null;
        }
    }
    
    /**
     * Common reply envelope; Jackson fills it through these setters and binds result to the T
     * fixed by each concrete subclass, such as CaptchaResult for Captcha.Response.
     */
    public static abstract class Response<T> implements Serializable
    {
        private static final long serialVersionUID = -3794321246435599689L;
        
        private String status;
        
        private String msg;
        
        private boolean success;
        
        private T result;
        
        public final String getStatus()
        {
            return status;
        }
        
        public final void setStatus(String status)
        {
            this.status = status;
        }
        
        public final boolean isSuccess()
        {
            return success;
        }
        
        public final void setSuccess(boolean success)
        {
            this.success = success;
        }
        
        public final String getMsg()
        {
            return msg;
        }
        
        public final void setMsg(String msg)
        {
            this.msg = msg;
        }
        
        public final T getResult()
        {
            return result;
        }
        
        public final void setResult(T result)
        {
            this.result = result;
        }
    }
    
    /**
     * Non-static so it can reach checkValidity, check_validity and getResponseClass of the owning
     * API instance.
     */
    protected class RestAPIResponseHandler
     extends BaseJsonHttpResponseHandler<RESPONSE_TYPE>
    {
        private IRestApiListener<RESPONSE_TYPE> restApiListener;
        
        public RestAPIResponseHandler(IRestApiListener<RESPONSE_TYPE> restApiListener)
        {
            // The body is decoded as UTF-8 before parseResponse reads it.
            super(HTTP.UTF_8);
            // A null listener is allowed; the callbacks then only log.
            if (restApiListener != null)
            {
                this.restApiListener = restApiListener;
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
         String rawJsonData, RESPONSE_TYPE response)
        {
            // Listener exceptions are caught and logged so they do not escape into the HTTP
            // library's callback.
            try
            {
                Log.i(TAG, String.valueOf(rawJsonData));
                Log.i(TAG, "onFailure:" + throwable.getMessage());
                
                if (restApiListener != null)
                {
                    restApiListener.onFailure(statusCode, throwable, response);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
            }
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RESPONSE_TYPE response)
        {
            Log.i(TAG, "onSuccess:" + response.getMsg() + " " + response.isSuccess());
            Log.i(TAG, "onSuccess:rawJsonResponse:" + rawJsonResponse);
            // Runs before the listener, so on a "401" the login prompt appears and the listener
            // still receives the response.
            if(check_validity){
                checkValidity(response);
            }
            try
            {
                if (restApiListener != null)
                {
                    restApiListener.onSuccess(statusCode, response);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.toString());
            }
        }
        
        @Override
        protected RESPONSE_TYPE parseResponse(String rawJsonData, boolean isFailure)
            throws Throwable
        {
            Log.i(TAG, "parseResponse");
            ObjectMapper objectMapper = new ObjectMapper();  
            // A fresh ObjectMapper with default settings reads the first JSON value into the
            // concrete Response class; since Jackson fails on unknown properties by default, a
            // body field with no matching property makes this throw.
            return objectMapper.readValues(new JsonFactory().createParser(rawJsonData), getResponseClass()).next();
        }
    }
}
