/* Stand-in for com.umeng.analytics.pro.aq of the Umeng SDK (no served version holds aq.a(Context); the rest of Umeng comes from the served jars common 2.0.0 / analytics 8.0.0): only the member this app calls. */
package com.umeng.analytics.pro;

import android.content.Context;

/** Reads the device's advertising id (OAID). */
public final class aq {

    private aq() {
    }

    /** The OAID, or null: the device's advertising-id service is absent here, and callers check for null. */
    public static String a(Context context) {
        return null;
    }
}
