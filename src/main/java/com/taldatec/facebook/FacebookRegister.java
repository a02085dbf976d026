/*
 * Connects the Audience Network SDK to the ad framework through the three AdInitializer hooks.
 * addTestId stores one placement id per slot type in AdManager, and initAd starts the SDK with the
 * given context. registerComponent maps the "facebook" name to this package's adapter and holder
 * classes, and maps each network and slot pair to its request class.
 */
package com.taldatec.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import ad.mobo.base.bean.AdKey;
import ad.mobo.base.factory.LoaderFactory;
import ad.mobo.base.factory.ViewFactory;
import ad.mobo.base.init.AdInitializer;
import ad.mobo.base.manager.AdManager;

public class FacebookRegister implements AdInitializer {


    public FacebookRegister() {
    }

    @Override
    public void addTestId() {
        // Each entry gives a slot type, a network name and a placement id, and all four entries
        // here use the same literal id.
        AdManager.INSTANCE.putAdConfig("interstitial", "facebook", "YOUR_PLACEMENT_ID");
        AdManager.INSTANCE.putAdConfig("reward", "facebook", "YOUR_PLACEMENT_ID");
        AdManager.INSTANCE.putAdConfig("native", "facebook", "YOUR_PLACEMENT_ID");
        // The banner uses the native slot type under its own network name, which matches the
        // "facebook_banner" loader key registered below.
        AdManager.INSTANCE.putAdConfig("native", "facebook_banner", "YOUR_PLACEMENT_ID");
    }

    @Override
    public void initAd(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    @Override
    public void registerComponent() {
        ViewFactory.INSTANCE.registerCallback("facebook", FacebookNativeAdapter.class);
        ViewFactory.INSTANCE.registerHandler("facebook", FacebookNativeAdHolder.class);
        // AdKey takes the network name first and the slot type second, so the banner and native
        // entries differ only by network name.
        LoaderFactory.INSTANCE.registerLoader(new AdKey("facebook_banner", "native"), FacebookBannerRequest.class);
        LoaderFactory.INSTANCE.registerLoader(new AdKey("facebook", "native"), FacebookNativeRequest.class);
        LoaderFactory.INSTANCE.registerLoader(new AdKey("facebook", "interstitial"), FacebookInterstitialRequest.class);
        LoaderFactory.INSTANCE.registerLoader(new AdKey("facebook", "reward"), FacebookRewardRequest.class);
    }
}
