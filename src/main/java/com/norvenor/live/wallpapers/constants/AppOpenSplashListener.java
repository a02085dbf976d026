/*
 * Receives splash-ad callbacks for the loads that AppOpenManager.onPause starts. Every callback
 * body is empty, so load, show, click, dismiss, error and timeout outcomes cause no action here.
 */
package com.norvenor.live.wallpapers.constants;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

public class AppOpenSplashListener implements ATSplashAdListener {
    /**
     * The AppOpenManager argument is accepted but not stored.
     */
    public AppOpenSplashListener(AppOpenManager appOpenManager) {
    }

    @Override
    public void onAdLoaded(boolean isTimeOut) {
    }

    @Override
    public void onNoAdError(AdError adError) {
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
    }

    @Override
    public void onAdLoadTimeout() {
    }

}
