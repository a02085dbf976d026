// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Splash loader. A load fills at once, reported on a main-looper post. A filled ad is kept per
 * placement, so another ATSplashAd of the same placement finds it ready (the app loads in one
 * screen and shows in the next). show() puts a plain view in the container, reports onAdShow on a
 * post and onAdDismiss on a later post, then removes the view.
 */
public class ATSplashAd {
    /** Placements holding a filled, not yet shown ad. */
    public static final Set<String> readyPlacements = new HashSet<>();
    /** Last scenario entered per placement. */
    public static final HashMap<String, String> scenarios = new HashMap<>();

    public Context context;
    public String placementId;
    public ATSplashAdListener listener;
    public int fetchAdTimeout;
    public String defaultAdSourceConfig;
    public Map<String, Object> localExtra;
    public Object downloadListener;
    public Object adSourceStatusListener;
    public volatile boolean loading;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
        this.defaultAdSourceConfig = defaultAdSourceConfig;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        synchronized (scenarios) {
            scenarios.put(placementId, scenarioId);
        }
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    /** Kept only; this stand-in downloads nothing. */
    public void setAdDownloadListener(Object listener) {
        this.downloadListener = listener;
    }

    /** Kept only; this stand-in has no ad sources to report on. */
    public void setAdSourceStatusListener(Object listener) {
        this.adSourceStatusListener = listener;
    }

    public void loadAd() {
        final boolean fail = ATSDK.failLoads;
        loading = true;
        handler.post(() -> {
            loading = false;
            if (fail) {
                if (listener != null) {
                    listener.onNoAdError(ATSDK.loadFailError(placementId));
                }
                return;
            }
            synchronized (readyPlacements) {
                readyPlacements.add(placementId);
            }
            if (listener != null) {
                listener.onAdLoaded(false);
            }
        });
    }

    public boolean isAdReady() {
        synchronized (readyPlacements) {
            return readyPlacements.contains(placementId);
        }
    }

    /** Uses up the filled ad; nothing happens when none is ready. */
    public void show(Activity activity, final ViewGroup container) {
        synchronized (readyPlacements) {
            if (!readyPlacements.remove(placementId)) {
                Log.d("ATSplashAd", "show: no ad ready for " + placementId);
                return;
            }
        }
        final ATAdInfo info = new ATAdInfo(placementId, "Splash");
        // A plain stand-in view: no real ad content.
        final TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setTextColor(Color.WHITE);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(info);
            }
            // Dismisses by itself on the next post, so the app moves on.
            handler.post(() -> {
                container.removeView(adView);
                if (listener != null) {
                    listener.onAdDismiss(info, new ATSplashAdExtraInfo());
                }
            });
        });
    }
}
