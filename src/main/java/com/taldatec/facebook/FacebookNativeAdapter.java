/*
 * Adapter typed on NativeAd and NativeAdLayout and registered as the "facebook" view callback; on
 * detach it unregisters the ad's view and then destroys the ad.
 */
package com.taldatec.facebook;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import ad.mobo.base.adapter.BaseAdapter;

public class FacebookNativeAdapter extends BaseAdapter<NativeAd, NativeAdLayout> {


    public FacebookNativeAdapter() {
        super();
    }

    @Override
    public void onDetached() {
        // data is the inherited NativeAd, and its view is unregistered before the ad is destroyed.
        data.unregisterView();
        data.destroy();
    }
}
