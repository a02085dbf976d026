/*
 * Logs a "feed_page_slide" analytics event each time the RecyclerView it is attached to comes to
 * rest after scrolling, while scroll deltas go to the superclass unchanged.
 */
package com.norvenor.live.wallpapers.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;

public class FeedScrollListener extends RecyclerView.OnScrollListener {
    public final BaseFragment fragment;

    public FeedScrollListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state is handled, so dragging and settling log nothing and one event is
        // logged each time a scroll ends.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                AnalyticsTracker.getInstance().logEvent("feed_page_slide");
                break;
        }
    }
}
