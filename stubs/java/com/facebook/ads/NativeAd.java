// Stand-in for Facebook Audience Network (an ad service): no real ad, no request.
package com.facebook.ads;

/**
 * A native ad; this stand-in never fills one, it only supports being released.
 */
public class NativeAd {
    public boolean destroyed;

    /** No view is ever registered by this stand-in, so there is nothing to undo. */
    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }
}
