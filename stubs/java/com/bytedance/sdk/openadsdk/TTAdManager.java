/* Stand-in for the ByteDance (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): only the members this app calls. There is no ad service, so no ad ever loads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Makes ad loaders. */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
