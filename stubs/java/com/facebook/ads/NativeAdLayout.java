// Stand-in for Facebook Audience Network (an ad service): no real ad, no request.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout a native ad is shown in.
 */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
