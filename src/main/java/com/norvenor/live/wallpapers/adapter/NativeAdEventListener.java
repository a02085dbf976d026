/*
 * Logs click and impression events for a native ad, choosing the event name from the ad type of
 * the adapter that owns the ad slot. AdViewHolder.bind attaches a new instance each time it binds
 * an ad. The video callbacks do nothing.
 */
package com.norvenor.live.wallpapers.adapter;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class NativeAdEventListener implements ATNativeEventListener {

    /**
     * Used only to reach holder.adapter, whose adType picks the event names.
     */
    public final BaseWallpaperAdapter.AdViewHolder holder;

    public NativeAdEventListener(BaseWallpaperAdapter.AdViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onAdVideoStart(ATNativeAdView view) {

    }

    @Override
    public void onAdVideoEnd(ATNativeAdView view) {

    }

    @Override
    public void onAdVideoProgress(ATNativeAdView view, int progress) {

    }

    @Override
    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
        // Types other than the four listed, such as "category", log no click.
        if (holder.adapter.adType.equals("3d")) {
            EventTracker.getInstance().logEvent("d3_native_ad_ck");
        } else if (holder.adapter.adType.equals("4k")) {
            EventTracker.getInstance().logEvent("k4_native_ad_ck");
        } else if (holder.adapter.adType.equals("lighting")) {
            EventTracker.getInstance().logEvent("live_native_ad_ck");
        } else if (holder.adapter.adType.equals("clock")) {
            EventTracker.getInstance().logEvent("clock_native_ad_ck");
        }
    }

    @Override
    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
        // Same mapping as for clicks, with "show" event names instead.
        if (holder.adapter.adType.equals("3d")) {
            EventTracker.getInstance().logEvent("d3_native_ad_show");
        } else if (holder.adapter.adType.equals("4k")) {
            EventTracker.getInstance().logEvent("k4_native_ad_show");
        } else if (holder.adapter.adType.equals("lighting")) {
            EventTracker.getInstance().logEvent("live_native_ad_show");
        } else if (holder.adapter.adType.equals("clock")) {
            EventTracker.getInstance().logEvent("clock_native_ad_show");
        }
    }
}
