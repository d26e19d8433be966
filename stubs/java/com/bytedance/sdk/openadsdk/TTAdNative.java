/* Stand-in for the ByteDance (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): only the members this app calls. There is no ad service, so no ad ever loads. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads ads. With no ad service behind it, every splash request answers onError on the main
 * thread, so the caller goes on at once instead of waiting for the timeout.
 */
public class TTAdNative {

    /** Error code reported when no ad can be served. */
    private static final int ERROR_NO_AD = 20001;

    TTAdNative() {
    }

    /**
     * The stub ignores timeout; the SDK calls onTimeout if no ad arrives within it.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad: no ad service for " + adSlot);
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
