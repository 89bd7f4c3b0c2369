/*
 * Volley request that turns the reply body into an object of mType with one shared Gson. Volley
 * calls parseNetworkResponse on a network thread, which hands the bytes to parseJson; parseJson
 * decodes them using the reply's charset and returns success with cache headers or a ParseError.
 * Delivery then runs on the main thread. Results and errors each go first to the listener given at
 * construction and then to the optional extra listener from setListener or setErrorListener. The
 * toast flag is only stored and returned here.
 */
package com.prirotra.ycm.pursue.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用Gson把回复解析成指定的类(或Type)的请求。
 * setListener/setErrorListener设置的监听(BaseActivity的提示)与构造时给出的监听都会收到结果。
 */
public class GsonRequest<T> extends Request<T> {
	/**
	 * One Gson instance is shared by all requests; Gson is thread-safe, so parallel network
	 * threads can use it.
	 */
	private static final Gson sGson = new Gson();

	private final Type mType;
	private final Map<String, String> mHeaders;
	private final Response.Listener<T> mListener;
	private final Response.ErrorListener mCallerErrorListener;
	private Response.Listener<? super T> mExtraListener;
	private Response.ErrorListener mExtraErrorListener;
	// 是否由BaseActivity统一提示错误
	private boolean mToastError = false;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The Class is widened to Type so both constructors go through the same code; the Type
		// form allows generic targets such as lists.
		this(method, url, (Type) clazz, headers, listener, errorListener);
	}

	public GsonRequest(int method, String url, Type type, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// The base class keeps the error listener too, but deliverError is overridden without
		// calling super, so the caller's listener runs only once, from here.
		super(method, url, errorListener);
		mType = type;
		mHeaders = headers;
		mListener = listener;
		mCallerErrorListener = errorListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// With no headers given, Volley's default headers are used.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return parseJson(response, response.data);
	}

	/**
	 * 按回复头中的字符集把data解成文本, 再用Gson解析。
	 */
	protected Response<T> parseJson(NetworkResponse response, byte[] data) {
		try {
			// The charset comes from the Content-Type header and defaults to UTF-8; a
			// "charset=GBK" header, for example, decodes the body as GBK.
			String json = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// An empty body makes Gson return null, which is then delivered as a successful null
			// result.
			T result = sGson.fromJson(json, mType);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both decoding and syntax failures become a ParseError, which Volley routes to
			// deliverError.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Constructor listener first, extra listener second; either may be null.
		if (mListener != null) {
			mListener.onResponse(response);
		}
		if (mExtraListener != null) {
			mExtraListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mCallerErrorListener != null) {
			mCallerErrorListener.onErrorResponse(error);
		}
		if (mExtraErrorListener != null) {
			mExtraErrorListener.onErrorResponse(error);
		}
	}

	/**
	 * Holds a single extra listener; a second call replaces the first.
	 */
	public void setListener(Response.Listener<? super T> listener) {
		mExtraListener = listener;
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		mExtraErrorListener = errorListener;
	}

	public boolean isToastError() {
		return mToastError;
	}

	public void setToastError(boolean toastError) {
		mToastError = toastError;
	}
}
