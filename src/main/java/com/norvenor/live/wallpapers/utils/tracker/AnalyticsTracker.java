package com.norvenor.live.wallpapers.utils.tracker;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends app events to the Facebook event logger (set by MyApp). One operation under the names its
 * callers use.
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
        if (facebookLogger != null) {
            facebookLogger.logEvent(event);
        }
    }

    public void trackEvent(String event) { logEvent(event); }

    public void track(String event) { logEvent(event); }

    public void trackPage(String event) { logEvent(event); }

    public void trackScreen(String event) { logEvent(event); }

    public void trackView(String event) { logEvent(event); }

    public void triggerEvent(String event) { logEvent(event); }
}
