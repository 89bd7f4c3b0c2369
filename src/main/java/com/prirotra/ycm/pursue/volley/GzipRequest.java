/*
 * Volley request that gunzips a gzip-framed body before the inherited Gson parsing, so replies
 * compressed by the server can be parsed. The two-argument-shorter constructor defaults to GET.
 */
package com.prirotra.ycm.pursue.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 请求头中要了gzip时, HttpURLConnection不会自己解压, 这里先解压回复再用Gson解析。
 */
public class GzipRequest<T> extends GsonRequest<T> {

	public GzipRequest(String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Request.Method.GET, url, clazz, headers, listener, errorListener);
	}

	public GzipRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, clazz, headers, listener, errorListener);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		// gzip数据以0x1f 0x8b开头; 服务器没有压缩时原样解析
		if (data != null && data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			try {
				data = gunzip(data);
			} catch (IOException e) {
				// A corrupt gzip body fails as a ParseError rather than being parsed as raw text.
				return Response.error(new ParseError(e));
			}
		}
		return parseJson(response, data);
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		// Reads 4096-byte chunks until read returns -1; the input stream is closed in finally even
		// when inflating fails.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// parseJson still receives the original response, so the charset is taken from its
		// headers.
		return out.toByteArray();
	}
}
