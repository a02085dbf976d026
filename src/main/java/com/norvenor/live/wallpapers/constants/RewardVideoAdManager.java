/*
 * Owns one app-wide rewarded video ad object, keeps it loaded, and forwards its main callbacks to
 * one replaceable listener. The singleton creates the ad with the application instance; loads pass
 * the static currentActivity and run only while GrayStatus.ad_on is set. Starting playback
 * triggers a new reward load and an interstitial top-up, and scheduleReload adds a five-minute
 * check that loads when nothing is ready or loading.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.TimerTask;

import ad.mobo.base.AppUtils;

public class RewardVideoAdManager {
    /**
     * Every load passes this static field; it is null until something assigns it.
     */
    public static Activity currentActivity;
    public ATRewardVideoAd rewardVideoAd;
    /**
     * Only loaded, failed, closed and reward events are passed on to this listener; a new
     * assignment replaces the previous receiver.
     */
    public ATRewardVideoListener listener;
    public static RewardVideoAdManager instance;

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdManager.class) {
                if (instance == null) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    public RewardVideoAdManager() {
        rewardVideoAd = new ATRewardVideoAd(MyApp.instance, AdPlacements.REWARD_VIDEO.placementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("ad-request", "onRewardedAdLoaded " + AdPlacements.REWARD_VIDEO.placementId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d("ad-request", "onRewardedAdFailedToLoad:" + AdPlacements.REWARD_VIDEO.placementId + ": " + "code" + adError.getCode() + " " + adError.getDesc());
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(adError);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                // While one video plays, the next reward ad is requested at once and an
                // interstitial load is started if none is ready.
                loadAd();
                InterstitialAdManager.getInstance().loadIfNotReady();

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(adInfo);
                }

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onReward(adInfo);
                }
            }
        });
    }


    public final void loadAd() {
        // Gated only by the null check and ad_on, with no ready or loading check, so callers that
        // need those checks use loadIfNotReady.
        if (rewardVideoAd != null && GrayStatus.ad_on) {
            EventTracker.getInstance().logEvent("rv_load");
            rewardVideoAd.load(currentActivity);
        }
    }

    public void loadIfNotReady() {
        // The ad_on check is left to loadAd, so this method only adds the ready and in-progress
        // checks.
        if (rewardVideoAd != null&&!rewardVideoAd.isAdReady()&&!rewardVideoAd.checkAdStatus().isLoading()) {
            Log.d("ad-request", "run:task,loadReward ");
            loadAd();
        }
    }

    public void scheduleReload() {
        // Unlike the interstitial version, this first call loads without checking readiness; later
        // runs every 300000 ms go through loadIfNotReady.
        loadAd();
        AppUtils.schedulePeriodic(new TimerTask() {
            @Override
            public void run() {
                loadIfNotReady();
            }
        }, 5 * 60 * 1000L);
    }

}
