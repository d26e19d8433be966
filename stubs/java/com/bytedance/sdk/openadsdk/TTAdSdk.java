/* Stand-in for the ByteDance (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): only the members this app calls. There is no ad service, so no ad ever loads. */
package com.bytedance.sdk.openadsdk;

/** Entry point of the ad SDK. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
