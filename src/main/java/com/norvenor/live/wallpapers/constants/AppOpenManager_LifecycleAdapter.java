/*
 * Sends process lifecycle events to AppOpenManager through the lifecycle library's
 * GeneratedAdapter interface: ON_START calls onStart, ON_PAUSE calls onPause, and every other
 * event, as well as onAny dispatch, calls nothing.
 */
package com.norvenor.live.wallpapers.constants;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for requested type.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.appOpenManager = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // AppOpenManager has no ON_ANY handler, so onAny dispatches return before the event
        // checks.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, approveCall decides whether onStart runs, so the same method is not
            // called twice for one event; without a logger it always runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                appOpenManager.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                appOpenManager.onPause();
            }
            return;
        }
    }
}
