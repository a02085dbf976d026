// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import java.util.HashSet;
import java.util.Set;

/**
 * Interstitial loader. A load fills at once, reported on a main-looper post; a filled ad is kept
 * per placement until it is shown. show() reports show, then close, on later posts.
 */
public class ATInterstitial {
    /** Placements holding a filled, not yet shown ad. */
    public static final Set<String> readyPlacements = new HashSet<>();

    public Context context;
    public String placementId;
    public ATInterstitialListener listener;
    public volatile boolean loading;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /** The activity may be null; it is not used. */
    public void load(Activity activity) {
        final boolean fail = ATSDK.failLoads;
        loading = true;
        handler.post(() -> {
            loading = false;
            if (fail) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(ATSDK.loadFailError(placementId));
                }
                return;
            }
            synchronized (readyPlacements) {
                readyPlacements.add(placementId);
            }
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        synchronized (readyPlacements) {
            return readyPlacements.contains(placementId);
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, isAdReady());
    }

    /** Uses up the filled ad; nothing happens when none is ready. */
    public void show(Activity activity) {
        synchronized (readyPlacements) {
            if (!readyPlacements.remove(placementId)) {
                Log.d("ATInterstitial", "show: no ad ready for " + placementId);
                return;
            }
        }
        final ATAdInfo info = new ATAdInfo(placementId, "Interstitial");
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
