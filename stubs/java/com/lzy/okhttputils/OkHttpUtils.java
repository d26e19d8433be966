/* Stand-in for the lzy okhttputils library (com.lzy.okhttputils, not served by any registry): only the members this app calls. */
package com.lzy.okhttputils;

import okhttp3.OkHttpClient;

/** Entry point: builds GET requests that run on one shared OkHttp client. */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(CLIENT, url);
    }
}
