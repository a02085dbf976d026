// Stand-in for the Adjust SDK (an attribution service): no request. It keeps the config and the
// session state; with no server there is never an attribution to report.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static AdjustConfig config;
    public static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "onCreate: " + adjustConfig.environment);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
