/*
 * Writes each event name to the debug log under the EventTracker tag; getInstance creates the
 * single instance on first use.
 */
package com.norvenor.live.wallpapers.utils.tracker;

import android.app.Application;
import android.util.Log;

/**
 * Logs app events.
 */
public class EventTracker {
    public static Application application;

    public static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.d("EventTracker", event);
    }
}
