// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.core.api;

/**
 * Snapshot of a loader's state, as returned by checkAdStatus().
 */
public class ATAdStatusInfo {
    public final boolean loading;
    public final boolean ready;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }
}
