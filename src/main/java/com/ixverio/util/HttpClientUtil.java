/*
 * Wraps Apache HttpClient for simple requests, chiefly getImage, which downloads a URI with GET
 * and returns the body as an in-memory stream. getInstance lazily creates the single helper but
 * replaces the static client on every call. getImage builds its own client and 3000 ms timeouts
 * and shuts that client down before it returns, so it never touches the static client.
 */
package com.ixverio.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	private static HttpClientUtil instance;
	private static HttpClient client;
	private static Header[] headers;

	private HttpPost post;
	private HttpGet get;
	private HttpResponse response;

	private HttpClientUtil() {

	}

	public static HttpClientUtil getInstance() {
		if (instance == null) {
			instance = new HttpClientUtil();
		}
		client = new DefaultHttpClient();
		return instance;
	}
	/**
	 * Returns new params with both the connect and read timeouts set to cutTime milliseconds; the
	 * params are not attached to any request here.
	 */
	public HttpParams setConnectionTimeOut(int cutTime) {
		new BasicHttpParams();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, cutTime);
		HttpConnectionParams.setSoTimeout(httpParams, cutTime);
		return httpParams;
	}
	
	
	public InputStream getImage(String uri) {
		HttpGet get = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		new BasicHttpParams();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);
		get.setParams(httpParams);
		HttpResponse response;
		try {
			response = client.execute(get);
			// Only a 200 status yields data; the entity is read fully into a byte array so the
			// stream stays readable after the connection manager is shut down in finally.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
					return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
			}
		} catch (Exception e) {
			// Any exception, such as a timeout, returns null, and ImageUtils treats null as a
			// failed load.
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	
}
