/*
 * Rewrites every form-encoded request body before it is sent. All of its fields are gathered into
 * a map, turned into JSON with Gson, and passed through OO.enCode. The result becomes the only
 * field, "pars", of a new POST body. Requests whose body is not a FormBody go through unchanged.
 */
package com.talrito.shitu.utils.Gson;

import android.util.Log;

import com.google.gson.Gson;
import com.talrito.shitu.utils.OO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MySelfInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Keys and values are stored still URL-encoded. A name that appears twice keeps only its
        // last value, because HashMap overwrites.
        Map<String,String> map=new HashMap<>();
        if (request.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                map.put(formBody.encodedName(i),formBody.encodedValue(i));
                Log.i("pars222","intercept: =========="+formBody.encodedName(i)+"=========="+formBody.encodedValue(i));
            }
            // An empty form still goes this way and produces "{}" as the JSON.
            String encodedPars= OO.enCode(new Gson().toJson(map));
            bodyBuilder.add("pars",encodedPars);
            Log.i("pars333","intercept: =========="+encodedPars);
            // The request is rebuilt as a POST that carries only the new body, so the original
            // form fields are no longer sent.
            request = request.newBuilder()
                    .post(bodyBuilder.build())
                    .build();
        }
        Log.i("pars","intercept: ==========1111111");
        return chain.proceed(request);
    }
}
