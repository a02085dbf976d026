package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.anythink.core.api.ATSDK;
import com.anythink.nativead.api.ATNativeAdView;
import com.norvenor.live.wallpapers.AdJobs;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingNativeAdTest extends AdJobs {

    /** The settings page's ad: the first load fails, the 5 s refresh requests again, the ad shows in rl_ad, a remade view shows the next one, its close removes it. */
    @Test
    public void refreshLoadsAdIntoSettingsPageAndCloseRemovesIt() {
        ATSDK.failLoads = true;
        mainScreen();
        SettingFragment settings = tab(SettingFragment.class);
        FrameLayout slot = settings.getView().findViewById(R.id.rl_ad);
        main.viewPager.setCurrentItem(main.fragments.indexOf(settings)); // asks for the ad: fails
        Jobs.waitFor(() -> !settings.nativeLoader.checkAdStatus().isLoading());
        assertEquals(0, slot.getChildCount());

        ATSDK.failLoads = false;
        Jobs.waitFor(() -> slot.getChildCount() == 1); // the refresh task's request
        ATNativeAdView adView = (ATNativeAdView) slot.getChildAt(0);
        assertEquals(1, adView.getChildCount()); // drawn by AdPreviewView

        // The page's view made again shows the next ad in its own container; the old refresh stops.
        NativeAdRefreshTask oldRefresh = settings.refreshTask;
        FragmentManager fragments = settings.getParentFragmentManager();
        fragments.beginTransaction().detach(settings).commitNow();
        fragments.beginTransaction().attach(settings).commitNow();
        assertFalse(oldRefresh.cancel()); // cancelled already
        FrameLayout newSlot = settings.getView().findViewById(R.id.rl_ad);
        settings.setUserVisibleHint(true);
        Jobs.waitFor(() -> newSlot.getChildCount() == 1);

        settings.closeIcon.performClick();
        assertEquals(0, newSlot.getChildCount());
    }
}
