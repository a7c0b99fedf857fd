/*
 * Sends form-encoded, multipart or query-string requests through one shared Apache HttpClient and
 * hands the response body to an Ihandler for parsing. Each request method resets the static
 * responseStatus to 0, then sets 1 on HTTP 200, 2 on a non-200 status or transport failure and 3
 * on a parse failure. A URL that HttpPost rejects raises ServerConnException, a failed execute
 * raises NetException and a failed parse raises ParseException. A non-200 status raises nothing
 * and makes the method return null. isNetworkAvailable lets callers skip requests when the device
 * has no connection.
 */
package com.ixverio.util.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.ixverio.util.MyUtil;
import com.ixverio.util.exception.NetException;
import com.ixverio.util.exception.ParseException;
import com.ixverio.util.exception.ServerConnException;
import com.ixverio.util.parse.Ihandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpTools {

	/**
	 * Sets 88-second connect and socket timeouts, HTTP/1.1 with Expect: 100-continue, and http on
	 * port 80 and https on port 443. ISO-8859-1 is only the default body charset, since the form
	 * entity below sets GBK itself.
	 */
	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		params.setParameter("Charset", "UTF-8");

		HttpConnectionParams.setConnectionTimeout(params, 88000);
		HttpConnectionParams.setSoTimeout(params, 88000);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");

		HttpProtocolParams.setUseExpectContinue(params, true);

		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(conMgr, params);
	}
	private static String TAG = "HttpTools";


	/**
	 * Shared by every request on every thread, so it reflects whichever request last wrote it.
	 */
	public static int responseStatus = 0;

	/**
	 * Built once when the class loads and reused by all requests; the thread-safe connection
	 * manager is what lets concurrent tasks share it.
	 */
	public static HttpClient httpClient = createHttpClient();

	/**
	 * Each data entry becomes one name/value pair, encoded as a GBK form body; null data sends an
	 * empty form.
	 */
	public static Object postAndParse(Context context, String url, Map<String, String> data,
			Ihandler ihandler) throws NetException, ParseException, ServerConnException {
		responseStatus = 0;
		ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		System.err.println(url);

		if (data != null) {
			Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> m = iter.next();
				postData.add(new BasicNameValuePair(m.getKey(), m.getValue()));
				System.err.println(m.getKey() + "------------>" + m.getValue());
			}
		}

		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(url);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServerConnException();
		}

		HttpResponse response = null;
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(postData, "GBK");
			 Log.i("mtg",postData.toString());
			httpPost.setEntity(p_entity);

			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStatus = 1;
			} else {
				responseStatus = 2;
				Log.i("HttpTools抱错", "您的请求地址" + url + "返回码不是200，而是" + response.getStatusLine().getStatusCode());
				// Aborting releases the connection, and status 2 skips parsing, so the caller gets
				// null rather than an exception.
				httpPost.abort();
			}

			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
			responseStatus = 2;
			throw new NetException();
		}

		Object resultMessage = null;
		if (responseStatus != 2) {
			InputStream ins = null;
			try {
				HttpEntity httpEntity = response.getEntity();
				ins = httpEntity.getContent();
				resultMessage = ihandler.parseResponse(ins);
			} catch (Exception e) {

				responseStatus = 3;
				// A ParseException from the handler is rethrown unchanged so its message survives,
				// and CommAsyncTask forwards that message; other exceptions become a
				// ParseException with no message.
				throw e instanceof ParseException ? (ParseException) e : new ParseException();
			} finally {
				// Closing the content stream also hands the connection back to the manager; errors
				// from close are ignored.
				try {
					if (ins != null)
						ins.close();
				} catch (IOException e) {
				}
			}
		}

		return resultMessage;
	}

	/**
	 * Each data entry becomes a StringBody part, and each files entry maps a part name to a local
	 * path sent as a FileBody, with its MIME type from MyUtil.getFileMime. A missing file fails
	 * inside the try and so surfaces as NetException.
	 */
	public static Object postFilesAndParse(Context context, String url, Ihandler ihandler,
			Map<String, String> data, Map<String, String> files) throws ServerConnException,
			NetException, ParseException {
		responseStatus = 0;

		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(url);
		} catch (Exception e) {
			throw new ServerConnException();
		}

		HttpResponse response = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity();

			if (data != null) {
				Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> m = iter.next();
					reqEntity.addPart(m.getKey(), new StringBody(m.getValue()));
				}
			}

			if (files != null) {
				Iterator<Map.Entry<String, String>> iter = files.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> m = iter.next();
					File file = new File(m.getValue());
					FileBody fileBody = new FileBody(file, MyUtil.getFileMime(m.getValue()));
					reqEntity.addPart(m.getKey(), fileBody);
				}
			}

			// including input parameter and contents.
			httpPost.setEntity(reqEntity);

			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStatus = 1;
			} else {
				responseStatus = 2;
				httpPost.abort();
			}

			System.out.println();
		} catch (Exception e) {
			responseStatus = 2;
			throw new NetException();
		}

		Object resultMessage = null;

		if (responseStatus != 2) {
			InputStream ins = null;
			try {
				HttpEntity httpEntity = response.getEntity();
				ins = httpEntity.getContent();
				resultMessage = ihandler.parseResponse(ins);
			} catch (Exception e) {

				responseStatus = 3;
				// Unlike postAndParse, every parser failure is wrapped, so the handler's own
				// message is lost.
				throw new ParseException();
			} finally {

				try {
					if (ins != null)
						ins.close();
				} catch (IOException e) {
				}
			}
		}

		return resultMessage;
	}

	/**
	 * Appends data as query parameters through buildGetMethod and then sends an HttpPost with no
	 * body; null data sends the URL unchanged.
	 */
	public static Object getAndParse(Context context, String url, Map<String, String> data,
			Ihandler ihandler) throws NetException, ParseException, ServerConnException {
		responseStatus = 0;
		Object o = null;
		if (data != null) {
			url = buildGetMethod(url, data).build().toString();
		}
		System.err.println(url);
		HttpPost httpPost = null;
		HttpResponse response = null;
		try {
			httpPost = new HttpPost(url);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServerConnException();
		}
		try {
			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseStatus = 1;
			} else {
				responseStatus = 2;
				httpPost.abort();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Status becomes 2 only when the exception carries a message, but NetException is
			// thrown either way.
			if (e.getMessage() != null)
				responseStatus = 2;
			throw new NetException();
		}
		if (responseStatus != 2) {
			InputStream ins = null;
			try {
				HttpEntity httpEntity = response.getEntity();
				ins = httpEntity.getContent();

				o = ihandler.parseResponse(ins);
				System.out.println();
			} catch (Exception e) {
				e.printStackTrace();
				responseStatus = 3;
				throw new ParseException();
			} finally {
				try {
					if (ins != null)
						ins.close();
				} catch (IOException e) {
				}
			}
		}
		return o;
	}

	/**
	 * The whole url string is stored as the encoded path, so the scheme and host pass through as
	 * typed, and each entry is URL-encoded onto the query; for example a=1 and b="x y" give
	 * url?a=1&b=x%20y.
	 */
	private static Uri.Builder buildGetMethod(String url, Map<String, String> data) {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(url);
		if (data != null) {
			Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> m = iter.next();
				builder.appendQueryParameter(m.getKey(), m.getValue());
			}
		}
		return builder;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing service or a null network
	 * list yields false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
			return false;
		} else {
			return false;
		}
	}
}
