/*
 * Encodes a parameter map into one URL-encoded string and decodes a key=value reply into a map.
 * assemblyParams sorts the keys, encodes each key and value, joins them with & and encodes the
 * whole string once more. resolveParams splits on &, skips empty pieces and URL-decodes each side.
 */
package com.mitevia.jzsq.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters of the payment plugin interface (StaticBean.SERVER_URL): a request's parameters go
 * out as the single form field "data", and its reply comes back as "key=value&key=value".
 */
public class MessageUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * 组装参数：按键名排序的 key=value&key=value（键和值各自URL编码），整体再URL编码，
	 * 以便作为一个表单字段的值发送
	 */
	public static String assemblyParams(Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder();
			// The TreeMap copy orders keys by String order, so the same map always gives the same
			// text; an empty map gives an empty string. Example: {b=2, a="x y"} becomes a=x+y&b=2,
			// then a%3Dx%2By%26b%3D2.
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
			return URLEncoder.encode(sb.toString(), CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解析返回的 key=value&key=value（值为URL编码）；没有等号的片段记为空值
	 */
	public static Map<String, String> resolveParams(String message) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			for (String pair : message.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				// Only the first = splits the pair, so a value that holds = stays whole; on a
				// repeated key the later pair wins.
				int index = pair.indexOf('=');
				if (index < 0) {
					params.put(URLDecoder.decode(pair, CHARSET), "");
				} else {
					params.put(URLDecoder.decode(pair.substring(0, index), CHARSET),
							URLDecoder.decode(pair.substring(index + 1), CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return params;
	}
}
