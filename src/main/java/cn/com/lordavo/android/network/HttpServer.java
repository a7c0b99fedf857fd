/*
 * Performs a blocking HTTP GET and returns the response body decoded as UTF-8. It returns null
 * when the status is not 200 or when any exception is thrown. Once reading starts, the stream is
 * closed and the connection dropped in a finally block.
 */
package cn.com.lordavo.android.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 宿主取银联订单用的 HTTP GET。
 */
public final class HttpServer {

    /**
     * GET url（params 不为空时作为附加的查询参数），返回应答正文；失败返回 null。
     */
    public static String requestByGet(String url, String params) {
        try {
            if (params != null && !"".equals(params)) {
                // Joins params with & if the URL already has a query, else with ?; e.g. "a?x=1"
                // plus "y=2" gives "a?x=1&y=2". Null or empty params leave the URL as it is.
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

}
