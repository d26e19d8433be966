/*
 * Turns raw bytes into one-line standard Base64 text for request bodies.
 */
package com.talrito.shitu.manage;

import android.util.Base64;

/**
 * Base64 编码工具
 */
public class Base64Util {

    /**
     * 标准 Base64(带 '+' '/' '=',不换行);调用方再做一次 URL 编码后作为表单字段 image 发送
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
