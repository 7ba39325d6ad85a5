/*
 * Sends one form-encoded POST with HttpURLConnection and returns the whole UTF-8 reply as text.
 * Every failure becomes null, and the connection is disconnected in all cases.
 */
package com.mitevia.jzsq.webservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP form posts (the payment plugin interface); call it off the main thread.
 */
public class Http {

	/**
	 * Thirty seconds, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * POST params (already "key=value&..." form text) to url.
	 *
	 * @return the reply body, or null when the request fails or the server answers other than 200
	 */
	public static String post(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.close();
			// Any status other than 200, even another 2xx code, gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The reply is buffered whole in memory and decoded as UTF-8, whatever charset the
			// server declares.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
