/*
 * Lets tests play the WeChat side of the SDK's exchanges under Robolectric. The SDK sees WeChat as
 * installed only after install has run. install registers a package under WeChat's name that
 * carries the signature read from the SDK, and it mounts this provider at the SDK's authority so
 * that mini-program launches land in launches. reply works without install: it sends a response
 * through MMessageActV2, takes the intent that this started, and builds and resumes
 * WXEntryActivity from it. launches is static, so it keeps its entries across tests until install
 * runs again.
 */
package com.talrito.shitu.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.talrito.shitu.base.AppConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the WeChat app on the device: installed with the signature the served SDK
 * checks; its provider, which the SDK asks to open a mini program, records each request; and its
 * replies reach the app the way the SDK's own channel sends them.
 */
public final class WeChatApp extends ContentProvider {

    /** selectionArgs of each mini-program launch: appId, userName, path, miniprogramType, extData. */
    public static final List<String[]> launches = new ArrayList<>();

    public static void install() throws Exception {
        // The signature is read by reflection from the SDK's own private static field, so the
        // installed package carries exactly the value the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registering the package with the shadow package manager makes it visible to package
        // lookups, which is where the SDK looks for WeChat and its signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Creates and attaches this provider under the authority the SDK queries for mini-program
        // launches.
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");
        // Cleared here because the static list otherwise keeps launches from earlier tests in the
        // same JVM.
        launches.clear();
    }

    /** WeChat's reply as the SDK's channel sends it to the app's WXEntryActivity; returns that screen. */
    public static WXEntryActivity reply(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The appid in the channel's content is the app's own AppConfig.WX_APP_ID.
        args.content = "weixin://sendresp?appid=" + AppConfig.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // This token marks the bundle as a channel message; the forged-intent test leaves it out
        // on purpose to check that such a reply is ignored.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // Takes the intent that send just started off the shadow application's queue; setup() then
        // takes the activity through create, start and resume, so the reply is handled before this
        // returns.
        Intent sent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only launch requests are recorded; every other query is ignored, and each query returns
        // a null cursor.
        if (uri.getPath().equals("/launchWXMiniprogram")) {
            launches.add(selectionArgs);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
