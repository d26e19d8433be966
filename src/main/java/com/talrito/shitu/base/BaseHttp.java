/*
 * Builds and caches the Retrofit interface for the app's own server. getApi builds an OkHttp
 * client whose interceptors run in the order added: one stamps the uid header, MySelfInterceptor
 * then rewrites the request, and the body logger sees the result of both. Retrofit parses every
 * reply with Gson into Result and hands it back as an RxJava Observable. The cached Api is reused
 * until AppConfig.BASE_URL differs from the URL it was built with.
 */
package com.talrito.shitu.base;

import com.talrito.shitu.app.App;
import com.talrito.shitu.bean.CreateApp;
import com.talrito.shitu.bean.HistoryBean;
import com.talrito.shitu.bean.NewPayListModel;
import com.talrito.shitu.bean.PayInfo;
import com.talrito.shitu.bean.PayListModel;
import com.talrito.shitu.bean.ShareModel;
import com.talrito.shitu.bean.Switch;
import com.talrito.shitu.bean.UpdateApp;
import com.talrito.shitu.bean.UserInfo;
import com.talrito.shitu.bean.WeChatOrder;
import com.talrito.shitu.utils.Gson.MySelfInterceptor;
import com.talrito.shitu.utils.Gson.ShowJson;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit 单例:表单 POST 经 MySelfInterceptor 加密成 pars,
 * 每个请求带上当前用户的 uid(SP "UID")请求头
 */
public class BaseHttp {
    private static BaseHttp baseHttp;
    private Api api;
    private String baseUrl;

    /**
     * Lazy singleton; synchronized so two first callers cannot each create an instance.
     */
    public static synchronized BaseHttp getInstance() {
        if (baseHttp == null) {
            baseHttp = new BaseHttp();
        }
        return baseHttp;
    }

    /**
     * AppConfig.BASE_URL 改变后重新创建
     */
    public synchronized Api getApi() {
        // Comparing against the stored URL lets a runtime change of AppConfig.BASE_URL take effect
        // on the next call; any caller that kept an older Api keeps talking to the old host.
        if (api == null || !AppConfig.BASE_URL.equals(baseUrl)) {
            baseUrl = AppConfig.BASE_URL;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new ShowJson());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The uid is read from SharedPreferences on every request, so a login that stores a
            // new UID applies without rebuilding this client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("uid", App.sp().getString("UID", "")).build()))
                    .addInterceptor(new MySelfInterceptor())
                    .addInterceptor(logging)
                    .build();
            // Retrofit requires a base URL ending in '/' and throws IllegalArgumentException
            // otherwise; the relative path api is resolved against it.
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * 服务器回包
     */
    public static class Result<T> {
        /**
         * Gson fills these by JSON key; a key missing from the reply leaves 0 or null, so data can
         * be null even when code reports success.
         */
        public int code;
        public String msg;
        public T data;
    }

    /**
     * Except createApp, every call posts a form to the same path api and names the server action
     * in the service field. Nothing is sent until the returned Observable is subscribed.
     */
    public interface Api {
        /**
         * Here the action travels in the query string instead, and the request carries no form
         * fields.
         */
        @POST("api?service=createApp")
        Observable<Result<CreateApp>> createApp();

        /**
         * The fields become a urlencoded body in parameter order before MySelfInterceptor rewrites
         * the request.
         */
        @FormUrlEncoded
        @POST("api")
        Observable<Result<Object>> upLoadRecognizedResult(@Field("service") String service, @Field("uid") String uid,
                                                          @Field("result") String result, @Field("photo") String photo,
                                                          @Field("type") String type);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<UserInfo>> removeZJZNumber(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<PayInfo>> getPayInfo(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<Object>> deleteHistory(@Field("service") String service, @Field("ids") String ids);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<List<HistoryBean>>> historyList(@Field("service") String service, @Field("type") String type);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<PayListModel>> payListModel(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<UserInfo>> getUserInfo(@Field("service") String service);

        /**
         * packageId carries a plan id, which PayInfo.ListBean describes as the value the order
         * request sends.
         */
        @FormUrlEncoded
        @POST("api")
        Observable<Result<WeChatOrder>> getOrder(@Field("service") String service, @Field("package_id") String packageId);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<CreateApp>> reportIMEI(@Field("service") String service, @Field("imei") String imei,
                                                 @Field("oaid") String oaid, @Field("mac") String mac,
                                                 @Field("android_id") String androidId);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<CreateApp>> weChatLogin(@Field("service") String service, @Field("code") String code);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<CreateApp>> phoneLogin(@Field("service") String service, @Field("token") String token);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<Switch>> sendCode(@Field("service") String service, @Field("tel") String tel);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<CreateApp>> phoneCodeLogin(@Field("service") String service, @Field("tel") String tel,
                                                     @Field("code") String code);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<CreateApp>> logout(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<NewPayListModel>> vipShiYong(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<ShareModel>> getShareUrl(@Field("service") String service, @Field("type") String type,
                                                   @Field("channel") String channel);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<UpdateApp>> getUpdateApp(@Field("service") String service);

        @FormUrlEncoded
        @POST("api")
        Observable<Result<Switch>> getSwitch(@Field("service") String service, @Field("channel") String channel);
    }
}
