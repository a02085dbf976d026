// Stand-in for the Facebook core SDK (app events). The real SDK contacts Facebook's servers at
// start-up, which this machine's closed network forbids, so this plain stand-in takes its place:
// no request.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static Context applicationContext;
    public static boolean initialized;
    public static boolean autoLogAppEventsEnabled;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
