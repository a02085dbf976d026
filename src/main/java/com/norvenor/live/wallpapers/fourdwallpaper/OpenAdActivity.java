/*
 * Shows the open (splash) ad in a container sized to the screen when the SDK already has one
 * ready. Otherwise it starts a load and closes at once without showing anything. The
 * from_start_activity extra marks a cold start handed over by StartActivity, and it changes three
 * things. It picks which show event is logged, makes dismissal open FourDActivity, and lets each
 * load outcome give this activity to the interstitial and reward-video managers and start their
 * loads. Listeners are detached from the splash ad in onDestroy.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class OpenAdActivity extends AppCompatActivity implements ATSplashAdListener {
    public FrameLayout adContainer;
    public ATSplashAd splashAd;
    public String placementId = "";
    /**
     * Read from MyApp.instance when the class is first loaded, so the application instance must
     * already be set by then; StartActivity reuses this value for its own splash ad.
     */
    public static final String SPLASH_AD_UNIT_ID = MyApp.instance.getString(R.string.splash_ad_unit_id);
    public boolean fromStartActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        adContainer = findViewById(R.id.container);
        // Defaults to false, so any launch without the extra counts as a hot open.
        fromStartActivity = getIntent().getBooleanExtra("from_start_activity", false);

        float width;
        float height;
        // Portrait and fallback cases keep the full width and 85% of the height, e.g. 1080x2400 px
        // gives a 1080x2040 container; landscape keeps the full height and 90% of the width, e.g.
        // 2400x1080 gives 2160x1080.
        double scale = 0.85;
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        // Orientation is locked to the sensor variant of the current one. The computed size is
        // set on the ad container and passed to the ad through the local extras below.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
                params.width = (int) width;
                params.height = (int) ( height * scale);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
                params.width = (int) (width * 0.9);
                params.height = (int) height;
                break;
            // Square, undefined and any other orientation value are handled exactly like portrait.
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
                params.width = (int) width;
                params.height = (int) ( height * scale);
                break;
        }

        placementId = getString(R.string.open_ap_id);

        // Uses the same placement, 5000 value and unit ID as the splash ad built in StartActivity.
        splashAd = new ATSplashAd(this, placementId, this, 5000,
                SPLASH_AD_UNIT_ID);
        Map<String, Object> localExtra = new HashMap<>();
        // Width and height are the pixel sizes just written into the container's layout params, so
        // the ad is told the same size it is given.
        localExtra.put("key_width", params.width);
        localExtra.put("key_height", params.height);
        localExtra.put("ad_click_confirm_status", true);
        splashAd.setLocalExtra(localExtra);

        ATSplashAd.entryAdScenario(placementId, "");

        EventTracker.getInstance().logEvent("is_open_ad_ready");
        if (splashAd.isAdReady()) {
            Log.i("ad-request", "SplashAd is ready to show.");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.getInstance().logEvent("all_open_ad_show");
                            // Each show is logged once under all_open_ad_show and once more as a
                            // cold or hot show, depending on the extra.
                            if (fromStartActivity) {
                                EventTracker.getInstance().logEvent("cold_open_ad_show");
                            } else {
                                EventTracker.getInstance().logEvent("hot_open_ad_show");
                            }
                            splashAd.show(OpenAdActivity.this, adContainer);
                        }
                    },
                    10);
        } else {
            Log.i("ad-request", "SplashAd isn't ready to show, start to request.");
            // Not ready: a load is requested and the activity finishes right away, so nothing is
            // shown this time and, with no dismiss callback, FourDActivity is not started from
            // here.
            splashAd.loadAd();
            EventTracker.getInstance().logEvent("openad_load");
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d("ad-request", "splash onAdLoaded: success! :" + placementId);
        EventTracker.getInstance().logEvent("open_ad_ready");
        // The three load-outcome callbacks (loaded, timeout, no ad) do the same work: the bare
        // getInstance calls run every time, but only on a cold start is this activity stored in
        // the managers' static fields and their loads started.
        InterstitialAdManager.getInstance();
        if (fromStartActivity) {
            InterstitialAdManager.activity = this;
            InterstitialAdManager.getInstance().loadIfNotReady();
        }
        RewardVideoAdManager.getInstance();
        if (fromStartActivity) {
            RewardVideoAdManager.currentActivity = this;
            RewardVideoAdManager.getInstance().loadAd();
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.d("ad-request", "splash onAdLoadTimeout! :" + placementId);
        InterstitialAdManager.getInstance();
        if (fromStartActivity) {
            InterstitialAdManager.activity = this;
            InterstitialAdManager.getInstance().loadIfNotReady();
        }
        RewardVideoAdManager.getInstance();
        if (fromStartActivity) {
            RewardVideoAdManager.currentActivity = this;
            RewardVideoAdManager.getInstance().loadAd();
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.d("ad-request", "splash onNoAdError! :" + placementId);
        InterstitialAdManager.getInstance();
        if (fromStartActivity) {
            InterstitialAdManager.activity = this;
            InterstitialAdManager.getInstance().loadIfNotReady();
        }
        RewardVideoAdManager.getInstance();
        if (fromStartActivity) {
            RewardVideoAdManager.currentActivity = this;
            RewardVideoAdManager.getInstance().loadAd();
        }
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
        // A cold start continues to the main screen; on other launches the activity just closes,
        // uncovering whatever was beneath it.
        if (fromStartActivity) {
            startActivity(new Intent(this, FourDActivity.class));
        }
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listeners keeps SDK events that arrive after destruction from calling back
        // into this activity.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
    }
}
