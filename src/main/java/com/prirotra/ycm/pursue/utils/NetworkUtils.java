/*
 * Builds request URLs from a path on the shared host plus URL-encoded query parameters. For
 * example, path "x" with {phone=138} gives URL_HOST + "/x?phone=138".
 */
package com.prirotra.ycm.pursue.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {

	/**
	 * 拼出请求地址: 相对路径接在Constants.Url.URL_HOST之后, 参数编码后放在查询串中。
	 */
	public static String getParamsUrl(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(Constants.Url.URL_HOST).append("/").append(url);
		if (params != null && !params.isEmpty()) {
			char separator = '?';
			// HashMap iteration order is unspecified, so parameter order in the query string can
			// vary; the separator is '?' for the first pair and '&' after.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				sb.append(separator).append(encode(entry.getKey()))
						.append('=').append(encode(String.valueOf(entry.getValue())));
				separator = '&';
			}
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on every Java platform, so this fallback is not reached
			// in practice.
			return value;
		}
	}
}
