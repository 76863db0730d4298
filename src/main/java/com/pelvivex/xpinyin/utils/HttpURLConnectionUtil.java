/*
 * Runs a blocking HTTP GET and returns the body as UTF-8 text, with a newline after every line
 * read. Any exception gives an empty string, so a caller cannot tell a failure from an empty body.
 */
package com.pelvivex.xpinyin.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpURLConnectionUtil {

	/**
	 * GET 请求，返回响应内容；请求失败时返回空字符串
	 * @param httpUrl 地址，其中的汉字会被编码
	 */
	public static String doGet(String httpUrl){
		HttpURLConnection connection = null;
		StringBuilder result = new StringBuilder();
		try {
			// URI.toASCIIString percent-encodes non-ASCII characters, such as Chinese query text,
			// before the URL is opened.
			URL url = new URL(new URI(httpUrl).toASCIIString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result.toString();
	}
}
