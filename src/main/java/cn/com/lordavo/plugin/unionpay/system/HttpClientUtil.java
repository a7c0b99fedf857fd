/*
 * Talks to the plugin server over HttpURLConnection. It posts XML to a single gateway address and
 * downloads validation-code images. Failures never surface as exceptions: post returns one of
 * three marker strings, all starting with "http_resp_", and loadBitmap returns null. Both use the
 * shared read helper and the same 30-second connect and read timeout.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 与银联插件服务器通信。所有请求都 POST 到同一个网关地址（系统属性 unionpay.gateway.url），
 * 由报文根元素的 application 区分请求类型。失败时不抛异常，而是返回调用方识别的标记：
 * "http_resp_error"、"http_resp_nonet"、"http_resp_timeout"。
 */
public final class HttpClientUtil {

    private static final int TIMEOUT = 30000;

    /** 发送请求报文，返回应答报文或失败标记 */
    public static String post(String xml) {
        String url = System.getProperty("unionpay.gateway.url");
        // When the gateway property is missing or empty, no connection is attempted and the
        // generic error marker is returned.
        if (url == null || "".equals(url)) {
            return "http_resp_error";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(xml.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as an error, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "http_resp_error";
            }
            return new String(read(conn.getInputStream()), "UTF-8");
        } catch (SocketTimeoutException e) {
            return "http_resp_timeout";
        } catch (ConnectException | UnknownHostException e) {
            return "http_resp_nonet";
        } catch (Exception e) {
            return "http_resp_error";
        }
    }

    /** 下载图片（图形验证码），失败返回 null */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The response status is not checked. BitmapFactory.decodeByteArray returns null for
            // bytes it cannot decode, so a non-image body also gives null.
            byte[] data = read(conn.getInputStream());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads until end of stream in 4096-byte chunks and returns every byte. The stream is closed
     * in finally, even when a read fails.
     */
    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

}
