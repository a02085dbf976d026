// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/**
 * SDK entry point. It only keeps what it is given; every ad load of this stand-in fills at once,
 * unless a test sets failLoads.
 */
public class ATSDK {
    public static final String TAG = "ATSDK";

    /**
     * Test switch: when true, every load started afterwards reports a load failure (with an
     * AdError) instead of a fill.
     */
    public static volatile boolean failLoads = false;

    public static boolean networkLogDebug;
    public static String channel;
    public static String appId;
    public static String appKey;
    public static boolean initialized;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking: stand-in SDK, no ad network to check");
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
        initialized = true;
        Log.i(TAG, "init: " + id);
    }

    /** The error every load reports while failLoads is set. */
    public static AdError loadFailError(String placementId) {
        return new AdError("-1", "No fill: loads are set to fail", "placement " + placementId);
    }
}
