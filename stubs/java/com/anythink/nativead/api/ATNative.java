// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import java.util.Map;

/**
 * Native loader. makeAdRequest fills at once, reported on a main-looper post; the filled ad is
 * handed out once by getNativeAd(). May be called from any thread.
 */
public class ATNative {
    public Context context;
    public String placementId;
    public ATNativeNetworkListener listener;
    public Map<String, Object> localExtra;
    public volatile boolean loading;
    /** The filled ad not yet taken, or null. */
    public NativeAd readyAd;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        final boolean fail = ATSDK.failLoads;
        loading = true;
        handler.post(() -> {
            synchronized (this) {
                loading = false;
                if (!fail) {
                    readyAd = new NativeAd(context, placementId);
                }
            }
            if (fail) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(ATSDK.loadFailError(placementId));
                }
                return;
            }
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        });
    }

    /** Returns the filled ad once; null until the next fill. */
    public synchronized NativeAd getNativeAd() {
        NativeAd ad = readyAd;
        readyAd = null;
        return ad;
    }

    public synchronized ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, readyAd != null);
    }
}
