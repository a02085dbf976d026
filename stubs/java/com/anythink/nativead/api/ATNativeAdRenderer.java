// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

/**
 * App-side renderer: creates the ad's view, then fills it from the ad content.
 */
public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
