/*
 * Tracks the foreground activity and, when the whole app returns to the foreground, opens
 * OpenAdActivity over it. It also starts a splash ad load as the app goes to the background. The
 * constructor registers the object both as an activity-lifecycle callback, which keeps
 * currentActivity current and forwards pause and resume to Adjust, and as a process-lifecycle
 * observer, whose ON_PAUSE and ON_START drive the ad logic. Both ad paths do nothing when
 * GrayStatus.ad_on is false.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adjust.sdk.Adjust;
import com.anythink.splashad.api.ATSplashAd;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.OpenAdActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final MyApp app;

    /**
     * Set on start and resume and cleared on destroy; onStart reads it to decide where to launch
     * the ad screen from.
     */
    @Nullable
    public Activity currentActivity;

    public AppOpenManager(MyApp app) {
        this.app = app;

        this.app.registerActivityLifecycleCallbacks(this);
        // Registering with ProcessLifecycleOwner makes onStart and onPause fire for the app as a
        // whole, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // This clears the field for any destroyed activity, not only the one it holds, so the next
        // onStart sees null and skips the ad screen until another activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Adjust session tracking is paused and resumed in step with each activity.
        Adjust.onPause();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
        Adjust.onResume();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.d("AppOpenManager", "LifecycleEven onPause");

        if (!GrayStatus.ad_on) {
            return;
        }
        String id = app.getString(R.string.open_ap_id);
        ATSplashAd splashAd = new ATSplashAd(app, id, new AppOpenSplashListener(this), 5000, OpenAdActivity.SPLASH_AD_UNIT_ID);
        // The scenario entry is recorded before loadAd, using the same placement id as the splash
        // ad.
        ATSplashAd.entryAdScenario(id, "");
        splashAd.loadAd();
    }


    /**
     * LifecycleObserver method that opens the app open ad screen when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "LifecycleEven onStart");

        if (!GrayStatus.ad_on) {
            return;
        }

        // Interstitial and reward preloading runs here only when the app comes back from the
        // background (PrefsHelper.stopped). It still happens when the ad screen itself is skipped below.
        if (PrefsHelper.stopped) {
            InterstitialAdManager.getInstance().loadIfNotReady();
            RewardVideoAdManager.getInstance().loadIfNotReady();
        }

        // The ad screen is skipped with no current activity, on the start screen (matched by
        // simple class name against StartActivity.TAG), and on OpenAdActivity itself so it never
        // opens on top of itself.
        if (currentActivity == null || currentActivity.getClass().getSimpleName().equals(StartActivity.TAG) || currentActivity.getClass().getSimpleName().equals(OpenAdActivity.class.getSimpleName())) {
            return;
        }

        Intent intent = new Intent(currentActivity, OpenAdActivity.class);
        currentActivity.startActivity(intent);
    }

}
