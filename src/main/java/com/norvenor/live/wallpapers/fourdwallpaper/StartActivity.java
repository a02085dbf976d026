/*
 * Splash screen that decides how the app starts. When the app is already initialized it forwards
 * straight to FourDActivity. Otherwise, with ads on, it starts loading the open ad, and a load
 * that completes while this screen is visible hands off to OpenAdActivity as a cold start. A 6 s
 * timer opens the main screen when no hand-off happens first. isResumed and timerFired together
 * make sure navigation happens only while the screen is visible.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import ad.mobo.base.AppUtils;

public class StartActivity extends BaseActivity implements ATSplashAdListener {
    public static final String TAG = StartActivity.class.getSimpleName();
    public ATSplashAd splashAd;
    public boolean isResumed = false;
    // Set when the 6 s timer has fired, so a return to this screen opens the main screen.
    public boolean timerFired = false;
    public String placementId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the app is initialized the splash is skipped entirely; the early return means no
        // timer, layout or ad load is set up.
        if (MyApp.isInitialized) {
            startActivity(new Intent(StartActivity.this, FourDActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        PrefsHelper.stopped = false;
        EventTracker.getInstance().logEvent("app_open");

        // With ads off no load starts, and only the timer leads on to the main screen.
        if (GrayStatus.ad_on) {


            placementId = getString(R.string.open_ap_id);

            splashAd = new ATSplashAd(this, placementId, this, 5000,
                    OpenAdActivity.SPLASH_AD_UNIT_ID);
            ATSplashAd.entryAdScenario(placementId, "");
            splashAd.loadAd();
            EventTracker.getInstance().logEvent("openad_load");
            EventTracker.getInstance().logEvent("is_open_ad_ready");
        }



        ((TextView) findViewById(R.id.app_version)).setText(getResources().getText(R.string.app_name) + " V" + AppUtils.getVersionName(this));
        Log.d("getAndroidId", "AndroidId: " + AppUtils.getAndroidId(this));
        // Fallback timer. It is never cancelled; if this activity is not resumed when it fires,
        // the main screen opens on the next resume.
        getWindow().getDecorView().postDelayed(this::openMainActivity, 6000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, a finished ad load is ignored and a timer call is deferred until the next
        // resume.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        EventTracker.getInstance().logEvent("splash_page_resume");
        // Completes a navigation the timer asked for while this screen was in the background.
        if (timerFired) {
            openMainActivity();
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d("ad-request", "splash onAdLoaded: success! :" + placementId);
        // Hands over to OpenAdActivity only while this screen is visible. A load that finishes in
        // the background is ignored. OpenAdActivity opens the main screen, so this one closes.
        if (isResumed && splashAd.isAdReady()) {
            EventTracker.getInstance().logEvent("open_ad_ready");
            Intent intent = new Intent(this, OpenAdActivity.class);
            intent.putExtra("from_start_activity", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAdLoadTimeout() {
        // Timeout and no-ad outcomes only log; the 6 s timer still opens the main screen.
        Log.d("ad-request", "splash onAdLoadTimeout " + placementId);
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.d("ad-request", "splash onNoAdError " + placementId + " error code :" + adError.getCode() + " " + adError.getDesc());
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        EventTracker.getInstance().logEvent("open_ad_show");
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
    }


    public void openMainActivity() {
        Log.d("AppOpenManager", "start activity");
        // The flag is set before the check so a paused screen retries in onResume; after a
        // hand-over to OpenAdActivity this screen has paused, so a late timer call only sets the
        // flag.
        timerFired = true;
        if (isResumed) {
            FourDActivity.start(this);
            // No enter animation; this screen leaves with slide_out.
            overridePendingTransition(0, R.anim.slide_out);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
        super.onDestroy();
    }
}
