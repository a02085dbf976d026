/*
 * Owns one app-wide interstitial ad object and keeps it loaded so that showIfReady can display it
 * when asked. The lazily created singleton builds the ad with the application instance and a
 * listener that starts the next load as soon as an ad is shown. showIfReady, loadIfNotReady and
 * the five-minute timer from scheduleReload all start loads through the static activity field.
 * Loads run only while GrayStatus.ad_on is set.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.TimerTask;

import ad.mobo.base.AppUtils;

public class InterstitialAdManager {
    public ATInterstitial interstitialAd = null;

    /**
     * Created on first getInstance call, inside the class lock with a second null check.
     */
    public static InterstitialAdManager instance;

    /**
     * Every load call passes this static field, not the activity given to showIfReady; it is null
     * until something assigns it.
     */
    public static Activity activity;


    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    public InterstitialAdManager() {
        interstitialAd = new ATInterstitial(MyApp.instance,AdPlacements.INTERSTITIAL.placementId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d("ad-request","onInterstitialAdLoaded: "+ "success! placementID:" + AdPlacements.INTERSTITIAL.placementId);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.d("ad-request","InterstitialAd LoadFail"+AdPlacements.INTERSTITIAL.placementId + " errCode " + adError.getCode() + " " + adError.getDesc());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                // A new load starts the moment an ad is shown, so the next interstitial can be
                // ready by the following request.
                if (interstitialAd != null && GrayStatus.ad_on) {
                    EventTracker.getInstance().logEvent("ins_load");
                    interstitialAd.load(activity);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
    }


    /**
     * Returns true only when a ready ad was shown; otherwise it starts a load if ads are on and
     * returns false, so the caller goes on without an ad.
     */
    public boolean showIfReady(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.show(activity);
            return true;
        } else {
            if (interstitialAd != null && GrayStatus.ad_on) {
                EventTracker.getInstance().logEvent("ins_load");
                interstitialAd.load(InterstitialAdManager.activity);
            }
            return false;
        }
    }

    public void loadIfNotReady() {
        if (interstitialAd != null&&GrayStatus.ad_on ) {
            // A load starts only when no ad is ready and none is loading, which prevents
            // overlapping requests from the timer and other callers.
            if (!interstitialAd.isAdReady()&&!interstitialAd.checkAdStatus().isLoading()) {
                EventTracker.getInstance().logEvent("ins_load");
                Log.d("ad-request", "run:task,loadInterstitial ");
                interstitialAd.load(activity);
            }
        }
    }

    public void scheduleReload() {

        loadIfNotReady();
        // After the immediate check, the task repeats every 5 * 60 * 1000 = 300000 ms (five
        // minutes); each call to scheduleReload hands over a new TimerTask.
        AppUtils.schedulePeriodic(new TimerTask() {
            @Override
            public void run() {
                loadIfNotReady();
            }
        }, 5 * 60 * 1000L);
    }

}
