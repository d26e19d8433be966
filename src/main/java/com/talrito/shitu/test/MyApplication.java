/*
 * Starts the application. It installs MultiDex, initializes App with this instance, requests an
 * OCR access token through callbacks, and fetches three auth tokens on a new thread into static
 * fields of AuthToken. onCreate returns before those three fields are assigned, so code that reads
 * AuthToken right after startup can still see their earlier values.
 */
package com.talrito.shitu.test;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.talrito.shitu.app.App;
import com.talrito.shitu.manage.AuthCommonService;
import com.talrito.shitu.manage.AuthFaceService;
import com.talrito.shitu.manage.AuthService;
import com.talrito.shitu.manage.AuthToken;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(getApplicationContext());

        App.init(this);

        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
            }
        }, getApplicationContext());
        // Runs the three getAuth calls in sequence off the main thread. Each result is stored in
        // its AuthToken field as soon as its call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AuthCommonService();
                AuthToken.AuthCommonToken_1 = AuthCommonService.getAuth();
                new AuthService();
                AuthToken.AuthToken_1 = AuthService.getAuth();
                new AuthFaceService();
                AuthToken.AuthFaceToken_1 = AuthFaceService.getAuth();
            }
        }).start();

    }
}
