/* Stand-in for the ByteDance (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): only the members this app calls. There is no ad service, so no ad ever loads. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A loaded splash ad. The stand-in never loads one, so nothing implements this. */
public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
