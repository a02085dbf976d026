/*
 * Receives native ad load results for one SettingFragment placement. Failures are only logged,
 * while a successful load shows the ad in the fragment's adPreview if the fragment had asked for
 * it earlier.
 */
package com.norvenor.live.wallpapers.fragment;

import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;

public class NativeAdLoadListener implements ATNativeNetworkListener {

    public final SettingFragment owner;
    public final String placement;

    public NativeAdLoadListener(SettingFragment owner, String placement) {
        this.owner = owner;
        this.placement = placement;
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        Log.d("ad-request", "SettingFragment onNativeAdLoadFail, " + placement + "errCode" + adError.getCode() + adError.getDesc() + "--" + adError.getFullErrorInfo());
    }

    @Override
    public void onNativeAdLoaded() {
        Log.d("ad-request", "SettingFragment onNativeAdLoaded " + placement);
        // The flag is cleared before showAd, so a later load callback does not show the ad again.
        if (owner.pendingAdShow) {
            owner.pendingAdShow = false;
            owner.showAd(owner.adPreview);
        }
    }
}
