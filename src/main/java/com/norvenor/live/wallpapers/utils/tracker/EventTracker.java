package com.norvenor.live.wallpapers.utils.tracker;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs app events. One operation under the names its callers use.
 */
public class EventTracker {
    public static Application application;

    // The last 100 events, oldest first.
    public static final List<String> events = new ArrayList<>();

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
        synchronized (events) {
            events.add(event);
            if (events.size() > 100) {
                events.remove(0);
            }
        }
    }

    public void trackEvent(String event) { logEvent(event); }

    public void trackWithEvent(String event) { logEvent(event); }

    public void track(String event) { logEvent(event); }
}
