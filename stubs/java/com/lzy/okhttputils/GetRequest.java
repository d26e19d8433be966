/* Stand-in for the lzy okhttputils library (com.lzy.okhttputils, not served by any registry): only the members this app calls. */
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET request. execute() runs it on OkHttp's background threads, writes the body to the
 * callback's file and reports onSuccess on the main thread. A bad URL, a failed request, a non-2xx
 * answer or a failed write is logged and reported as onError on the main thread.
 */
public class GetRequest {

    private static final String TAG = "OkHttpUtils";

    private final OkHttpClient client;
    private final String url;
    private Object tag;

    GetRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).get().build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url: " + url, e);
            error(main, callback, null, null, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed: " + url, e);
                error(main, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "download failed: HTTP " + response.code() + " " + url);
                        error(main, callback, call, response, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final File file = callback.saveFile(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file, call, response);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    error(main, callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(Handler main, final FileCallback callback, final Call call, final Response response,
            final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
