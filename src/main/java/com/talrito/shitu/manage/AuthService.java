/*
 * Exchanges a key pair for an access token using the client_credentials grant. The form is posted
 * synchronously through HttpUtil, the body is parsed as a JSON object, and access_token is
 * returned as a String. Network errors, parse errors and error replies all end in the same null
 * result.
 */
package com.talrito.shitu.manage;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

/**
 * 获取图像识别(万能识图、动物、植物)的 access_token
 */
public class AuthService {

    private static final String TAG = "AuthService";

    /**
     * 取 token 的地址,HttpUtil 会把域名换成 AppConfig.AI_HOST
     */
    private static final String TOKEN_URL = HttpUtil.AI_DEFAULT_HOST + "/oauth/2.0/token";

    /**
     * 应用的 API Key / Secret Key(占位设置,发布前换成自己的)
     */
    public static String clientId = "your_api_key";
    public static String clientSecret = "your_secret_key";

    /**
     * 取回 access_token,失败返回 null
     */
    public static String getAuth() {
        return getAuth(clientId, clientSecret);
    }

    /**
     * 三个 Auth*Service 共用:用 client_credentials 换 token,失败记日志并返回 null
     */
    static String getAuth(String ak, String sk) {
        try {
            // The keys are URL-encoded so that characters such as '&' or '=' cannot break the
            // form.
            String body = HttpUtil.post(HttpUtil.toAiHost(TOKEN_URL), "grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(ak, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(sk, "UTF-8"));
            // A body that is not a JSON object throws here and lands in the catch; a well-formed
            // error reply without access_token is caught by the null check below.
            JsonElement token = new Gson().fromJson(body, JsonObject.class).get("access_token");
            if (token == null) {
                Log.e(TAG, "获取token失败: " + body);
                return null;
            }
            return token.getAsString();
        } catch (Exception e) {
            Log.e(TAG, "获取token失败", e);
            return null;
        }
    }
}
