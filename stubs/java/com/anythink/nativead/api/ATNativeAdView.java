// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a native ad is rendered into.
 */
public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
