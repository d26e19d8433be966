package com.talrito.shitu.manage;

/**
 * 识别服务的 access_token,启动时由 MyApplication 在子线程里取回
 */
public class AuthToken {

    /**
     * 图像识别(万能识图、动物、植物)
     */
    public static String AuthToken_1;

    /**
     * 文字识别(银行卡、身份证、驾驶证、行驶证、手写、拍照取字、发票、二维码)
     */
    public static String AuthCommonToken_1;

    /**
     * 人像分割(证件照)
     */
    public static String AuthFaceToken_1;
}
