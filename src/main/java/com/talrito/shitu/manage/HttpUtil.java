/*
 * Synchronous form POSTs for the recognition services, plus a host rewrite so that requests go to
 * AppConfig.AI_HOST instead of the hard-coded default.
 */
package com.talrito.shitu.manage;

import com.talrito.shitu.base.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 识别服务的 HTTP 工具:表单 POST,并把 https://aip.baidubce.com 换成 AppConfig.AI_HOST
 */
public class HttpUtil {

    /**
     * 代码里写死的识别服务地址
     */
    static final String AI_DEFAULT_HOST = "https://aip.baidubce.com";

    /**
     * One shared client for every recognition call, with the read timeout raised to 60 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 以 application/x-www-form-urlencoded 提交 params 到 url?access_token=accessToken,
     * 返回回包正文(识别服务出错时 error_code 也在正文里)
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        return post(toAiHost(requestUrl) + "?access_token=" + accessToken, params);
    }

    static String post(String url, String params) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params))
                .build();
        // execute blocks the calling thread, so this cannot run on the Android main thread.
        // try-with-resources closes the response once the body is read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * 把开头的 https://aip.baidubce.com 换成 AppConfig.AI_HOST
     */
    static String toAiHost(String url) {
        // Only a leading match is replaced and the rest of the path is kept: the token URL becomes
        // AI_HOST followed by /oauth/2.0/token. A URL not starting with the default host passes
        // through unchanged.
        return url.startsWith(AI_DEFAULT_HOST) ? AppConfig.AI_HOST + url.substring(AI_DEFAULT_HOST.length()) : url;
    }
}
