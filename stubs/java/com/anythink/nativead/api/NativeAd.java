// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * One filled native ad with plain stand-in content. renderAdView draws it through the app's
 * renderer; prepare wires clicks; the impression is reported once, at prepare, or at
 * manualImpressionTrack when manual tracking is on.
 */
public class NativeAd {
    public Context context;
    public ATAdInfo adInfo;
    public CustomNativeAd customNativeAd;
    public ATNativeEventListener eventListener;
    public ATNativeDislikeListener dislikeListener;
    public boolean manualImpressionTrack;
    public ATNativeAdView adView;
    public boolean impressed;
    public boolean paused;
    public boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.adInfo = new ATAdInfo(placementId, "Native");
        this.customNativeAd = new CustomNativeAd("Sample ad", "A stand-in ad; no real ad is shown.", "Open");
        this.customNativeAd.owner = this;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setManualImpressionTrack(boolean manual) {
        this.manualImpressionTrack = manual;
    }

    /** Creates the renderer's view, adds it to the ad view and lets the renderer fill it. */
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        adView = view;
        View content = renderer.createView(view.getContext(), 0);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        view.addView(content);
        renderer.renderAdView(content, customNativeAd);
    }

    public void prepare(ATNativeAdView view) {
        prepare(view, null, null);
    }

    /**
     * Clicks on the given views (or on the whole ad view when none are given) report onAdClicked.
     * The layout params (for an ad-choice badge) are not used.
     */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        adView = view;
        View.OnClickListener click = v -> {
            if (!destroyed && eventListener != null) {
                eventListener.onAdClicked(adView, adInfo);
            }
        };
        if (clickViews == null || clickViews.isEmpty()) {
            view.setOnClickListener(click);
        } else {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
        if (!manualImpressionTrack) {
            reportImpression();
        }
    }

    public void manualImpressionTrack() {
        reportImpression();
    }

    public void reportImpression() {
        if (impressed || destroyed || adView == null) {
            return;
        }
        impressed = true;
        if (eventListener != null) {
            eventListener.onAdImpressed(adView, adInfo);
        }
    }

    /** Called from the content's close control (CustomNativeAd.notifyAdDislikeClick). */
    public void onDislikeClick() {
        if (!destroyed && dislikeListener != null) {
            dislikeListener.onAdCloseButtonClick(adView, adInfo);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** The name the SDK uses (sic). Drops the listeners; the ad reports nothing afterwards. */
    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
