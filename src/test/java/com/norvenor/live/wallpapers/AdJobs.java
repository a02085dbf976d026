package com.norvenor.live.wallpapers;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.SettingFragment;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad tests: the content server for the class with a switch config that turns ads on
 * (and nothing else, so each app start's config answer agrees with the test); each test starts with
 * every ad load filling and no ad filled, and leaves ads off.
 */
public abstract class AdJobs {
    public FourDActivity main;

    @BeforeClass
    public static void startServerWithAdsOn() throws Exception {
        Files.write(Jobs.startServer().resolve("switch.json"), "{\"ad_on\": true}".getBytes());
    }

    @AfterClass
    public static void stopServer() {
        Jobs.stopServer();
    }

    @Before
    public void adsOn() throws Exception {
        Jobs.reset();
        GrayStatus.ad_on = true;
        clearAds();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
    }

    @After
    public void adsOff() {
        if (main != null) settleSettingsAd();
        GrayStatus.ad_on = false;
        clearAds();
    }

    /**
     * The settings page's 5 s refresh (a Timer thread) outlives the test and requests whenever its
     * ad is neither ready nor loading; with an ad ready it has nothing left to request.
     */
    void settleSettingsAd() {
        SettingFragment settings = tab(SettingFragment.class);
        if (settings.nativeLoader != null && !settings.nativeLoader.checkAdStatus().isReady()) {
            if (!settings.nativeLoader.checkAdStatus().isLoading()) settings.nativeLoader.makeAdRequest();
            Jobs.waitFor(() -> settings.nativeLoader.checkAdStatus().isReady());
        }
    }

    static void clearAds() {
        ATSDK.failLoads = false;
        synchronized (ATSplashAd.readyPlacements) {
            ATSplashAd.readyPlacements.clear();
        }
        synchronized (ATInterstitial.readyPlacements) {
            ATInterstitial.readyPlacements.clear();
        }
        synchronized (ATRewardVideoAd.readyPlacements) {
            ATRewardVideoAd.readyPlacements.clear();
        }
    }

    public FourDActivity mainScreen() {
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        return main;
    }

    /** The main screen's tab of the given kind. */
    public <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : main.fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    public static boolean interstitialReady() {
        return InterstitialAdManager.getInstance().interstitialAd.isAdReady();
    }

    /** Collects the views added to container from now on (an ad shown and dismissed leaves no trace otherwise). */
    public static List<View> childrenAdded(ViewGroup container) {
        List<View> added = new ArrayList<>();
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }
}
