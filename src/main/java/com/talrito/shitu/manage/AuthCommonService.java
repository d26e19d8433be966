/*
 * Supplies the text-recognition token by passing this class's key pair to AuthService.getAuth,
 * which posts the request and parses the token.
 */
package com.talrito.shitu.manage;

/**
 * 获取文字识别(银行卡、身份证、驾驶证、行驶证、手写、拍照取字、发票、二维码)的 access_token
 */
public class AuthCommonService {

    /**
     * 应用的 API Key / Secret Key(占位设置,发布前换成自己的)
     */
    public static String clientId = "your_api_key";
    public static String clientSecret = "your_secret_key";

    /**
     * 取回 access_token,失败返回 null
     */
    public static String getAuth() {
        return AuthService.getAuth(clientId, clientSecret);
    }
}
