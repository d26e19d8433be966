package com.talrito.shitu.manage;

import com.talrito.shitu.base.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 识别服务的 HTTP 工具:表单 POST,并把 https://aip.baidubce.com 换成 AppConfig.AI_HOST
 */
public class HttpUtil {

    /**
     * 代码里写死的识别服务地址
     */
    static final String AI_DEFAULT_HOST = "https://aip.baidubce.com";

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * 以 application/x-www-form-urlencoded 提交 params 到 url?access_token=accessToken,
     * 返回回包正文(UTF-8)。HTTP 错误码带正文时也返回正文(识别服务把 error_code 放在正文里)。
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        String url = toAiHost(requestUrl);
        url += (url.indexOf('?') < 0 ? "?" : "&") + "access_token=" + accessToken;
        return request("POST", url, "application/x-www-form-urlencoded", params);
    }

    /**
     * 把开头的 https://aip.baidubce.com 换成 AppConfig.AI_HOST,其他地址原样返回
     */
    static String toAiHost(String url) {
        String host = AppConfig.AI_HOST;
        if (url == null || host == null || !url.startsWith(AI_DEFAULT_HOST)) {
            return url;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + url.substring(AI_DEFAULT_HOST.length());
    }

    /**
     * 发一次请求并读出正文;body 为 null 时不写请求体
     */
    static String request(String method, String url, String contentType, String body) throws IOException {
        Response response = send(method, url, contentType, body);
        if (response.body == null) {
            throw new IOException("HTTP " + response.code + " 无回包: " + url);
        }
        return response.body;
    }

    /**
     * 回包的状态码与正文
     */
    static class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    static Response send(String method, String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, in == null ? null : readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
