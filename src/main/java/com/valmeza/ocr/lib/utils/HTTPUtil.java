/*
 * Sends POST requests with HttpURLConnection in two ways. One is a URL-encoded form with an
 * APPCODE Authorization header, run as a task on the networkIO executor and answered through
 * HttpCallback. The other is a JSON body sent on the calling thread to the address in system
 * property ocr.esand.url. Both go through open, send and read in that order, and both turn an
 * IOException into a JSON reply carrying SERVER_ERROR's code and a msg, so callers parse network
 * failures like service replies; the form variant then reports status -1.
 */
package com.valmeza.ocr.lib.utils;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.ocr.lib.callback.HttpCallback;
import com.valmeza.ocr.lib.constants.OCRErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class HTTPUtil {

    // 一砂云网关地址，由系统属性 ocr.esand.url 指定
    private static final String ESAND_URL = "YOUR_ESAND_GATEWAY_URL";

    /**
     * 表单 POST（阿里云市场），在 networkIO 线程执行，完成或网络失败后回调
     */
    public static void post(final String url, final String appcode, final Map<String, String> params, final HttpCallback callback) {
        // The whole request, callback included, runs on whatever thread the executor gives this
        // task.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder form = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // '&' goes only between pairs, e.g. {a=1, b="x y"} in that iteration order
                        // gives a=1&b=x+y, and a null value is sent as "b="; an empty map posts an
                        // empty body.
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setRequestProperty("Authorization", "APPCODE " + appcode);
                    // A 4xx or 5xx status does not throw here; the status and body are passed on
                    // as they are.
                    int status = send(conn, form.toString());
                    callback.onCompeleted(status, read(conn, status));
                } catch (IOException e) {
                    MyLog.error("HTTP 请求失败：" + e.getMessage());
                    callback.onCompeleted(-1, failure(e));
                }
            }
        });
    }

    /**
     * JSON POST（一砂云网关），在调用线程执行，返回响应内容（网络失败时为错误应答）
     */
    public static String post(String json) {
        try {
            // Falls back to ESAND_URL when the property is unset; the tests point the property at
            // a local server.
            HttpURLConnection conn = open(System.getProperty("ocr.esand.url", ESAND_URL), "application/json; charset=UTF-8");
            int status = send(conn, json);
            return read(conn, status);
        } catch (IOException e) {
            MyLog.error("HTTP 请求失败：" + e.getMessage());
            return failure(e);
        }
    }

    /**
     * 网络失败时的应答：与服务应答同样带 code 和 msg，调用方照常回调错误
     */
    private static String failure(IOException e) {
        // Example result: {"code":"1003","msg":"网络请求失败：Connection refused"}, shaped like a service
        // reply so parsing code needs no special case.
        JSONObject res = new JSONObject();
        res.put("code", OCRErrorCode.SERVER_ERROR.getValue());
        res.put("msg", "网络请求失败：" + e.getMessage());
        return res.toJSONString();
    }

    private static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // Exceeding either limit throws SocketTimeoutException, an IOException, so it ends in the
        // failure reply too.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static int send(HttpURLConnection conn, String body) throws IOException {
        // The body is fully written and the stream closed before getResponseCode, which waits for
        // the server's answer.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return conn.getResponseCode();
    }

    private static String read(HttpURLConnection conn, int status) throws IOException {
        // Below 400 reads the normal stream; 400 and above read getErrorStream, which can be null
        // when there is no error body, leaving an empty string.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = input.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        // Disconnect only after the body is drained, so each connection serves exactly one
        // request.
        conn.disconnect();
        // Always decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
