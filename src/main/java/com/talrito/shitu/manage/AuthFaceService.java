/*
 * Supplies the portrait-segmentation token by passing this class's key pair to
 * AuthService.getAuth, which blocks the calling thread while it posts.
 */
package com.talrito.shitu.manage;

/**
 * 获取人像分割(证件照)的 access_token
 */
public class AuthFaceService {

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
