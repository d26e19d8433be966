package com.talrito.shitu.manage;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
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
     * 三个 Auth*Service 共用:用 client_credentials 向授权地址换 token,
     * 返回回包里的 access_token;网络错误或回包里没有 token 时记日志并返回 null
     */
    static String getAuth(String ak, String sk) {
        try {
            String url = HttpUtil.toAiHost(TOKEN_URL)
                    + "?grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(String.valueOf(ak), "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(String.valueOf(sk), "UTF-8");
            // 接口推荐 POST;服务端不收 POST(405)时改用 GET
            HttpUtil.Response response = HttpUtil.send("POST", url, "application/x-www-form-urlencoded", "");
            if (response.code == HttpURLConnection.HTTP_BAD_METHOD) {
                response = HttpUtil.send("GET", url, null, null);
            }
            if (response.body == null) {
                Log.e(TAG, "获取token失败: HTTP " + response.code);
                return null;
            }
            JsonObject json = new Gson().fromJson(response.body, JsonObject.class);
            JsonElement token = json == null ? null : json.get("access_token");
            if (token == null || token.isJsonNull()) {
                Log.e(TAG, "获取token失败: HTTP " + response.code + " " + response.body);
                return null;
            }
            return token.getAsString();
        } catch (Exception e) {
            Log.e(TAG, "获取token失败", e);
            return null;
        }
    }
}
