// Stand-in for the Facebook core SDK (app events). The real SDK contacts Facebook's servers at
// start-up, which this machine's closed network forbids, so this plain stand-in takes its place:
// events are kept in memory and logged, never sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Every event name logged by any logger, in order; readable from tests. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public Context context;

    public AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
        Log.d("AppEventsLogger", "logEvent: " + eventName);
    }
}
