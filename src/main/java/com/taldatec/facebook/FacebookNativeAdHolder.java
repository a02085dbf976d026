/*
 * Holder class that types GenericAdapter to NativeAd and is registered as the "facebook" view
 * handler.
 */
package com.taldatec.facebook;

import com.facebook.ads.NativeAd;

import ad.mobo.base.adapter.GenericAdapter;

public class FacebookNativeAdHolder extends GenericAdapter<NativeAd> {

    public FacebookNativeAdHolder() {
    }
}
