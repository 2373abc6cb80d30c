package com.dorvafen.channelutil.share.weibo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Weibo API client: sends one API request over HTTP and returns the response text.
 */
public class Weibo {

	private Token accessToken;

	public Token getAccessToken() {
		return accessToken;
	}

	/**
	 * httpMethod is "GET" or "POST". The parameters (and the token as access_token, when there is
	 * one) go in the query string for GET and as a form body for POST. Runs on the caller's
	 * thread; any HTTP status other than 200 is thrown with the response body.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		StringBuilder query = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					appendParam(query, e.getKey(), e.getValue());
				}
			}
			if (token != null && token.getToken() != null && token.getToken().length() > 0) {
				appendParam(query, "access_token", token.getToken());
			}
			boolean post = "POST".equalsIgnoreCase(httpMethod);
			if (!post && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			try {
				if (post) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(query.toString().getBytes("UTF-8"));
					os.close();
				}
				int code = conn.getResponseCode();
				InputStream is = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
				String response = read(is);
				if (code != HttpURLConnection.HTTP_OK) {
					throw new WeiboException(code + " " + response);
				}
				return response;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new WeiboException(e);
		}
	}

	private static void appendParam(StringBuilder query, String key, String value) throws IOException {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/**
	 * A null stream (an error status with no body) reads as "".
	 */
	private static String read(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = is.read(b)) > 0) {
			bos.write(b, 0, n);
		}
		is.close();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
