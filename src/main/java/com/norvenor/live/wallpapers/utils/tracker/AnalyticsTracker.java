/*
 * Forwards named events to a shared Facebook AppEventsLogger through a lazily created single
 * instance.
 */
package com.norvenor.live.wallpapers.utils.tracker;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends app events to the Facebook event logger (set by MyApp).
 */
public class AnalyticsTracker {
    public static AppEventsLogger facebookLogger;

    public static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void logEvent(String event) {
        // Until the static logger is assigned, events are dropped silently and are not queued for
        // later.
        if (facebookLogger != null) {
            facebookLogger.logEvent(event);
        }
    }
}
