/*
 * Sends each non-empty line from OkHttp's HttpLoggingInterceptor to LogUtils.ee and drops null or
 * empty lines.
 */
package com.talrito.shitu.utils.Gson;

import android.text.TextUtils;

import com.talrito.shitu.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class ShowJson implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String s) {
        if (!TextUtils.isEmpty(s)) {
            LogUtils.ee(s);
        }
    }
}
