/*
 * Checks that pressing back on each of the four preview screens shows a loaded interstitial ad.
 * Item id 1 is saved in each screen's unlock store first, so a tap on the first item of a tab goes
 * straight to its preview and no unlock dialog appears. For each tab in turn, the test selects the
 * tab, taps the item, builds the preview from the intent that was started, and presses back.
 * Between two previews, the looper time in backShowsInterstitial lets the next interstitial load,
 * so each check starts with an ad ready.
 */
package com.norvenor.live.wallpapers.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.AdJobs;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.fragment.ClockWallpaperFragment;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends AdJobs {

    @After
    public void downloadsEnded() {
        // the previews' downloads report on the main looper: let them end here
        Jobs.waitFor(() -> ((ThreadPoolExecutor) DownloadUtil.getInstance().executor).getActiveCount() == 0);
    }

    /** Taps the first item of a tab (unlocked earlier) and returns the preview it starts. */
    Intent openPreview(Fragment tab, int listId) {
        // Selecting the tab in the view pager makes that fragment's list attached and laid out, so
        // its view can be read.
        main.viewPager.setCurrentItem(main.fragments.indexOf(tab));
        RecyclerView list = tab.getView().findViewById(listId);
        // The adapter fills asynchronously, and findViewHolderForAdapterPosition returns null
        // until position 0 is bound, so the test waits for both.
        Jobs.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click's startActivity is recorded on the main activity's shadow; this call consumes
        // that one intent.
        return shadowOf(main).getNextStartedActivity();
    }

    static void backShowsInterstitial(Intent intent, Class<? extends Activity> preview) {
        assertEquals(preview.getName(), intent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // an interstitial is loaded
        // Readiness is checked before and after back, which shows that the back press consumed a
        // loaded ad and did not just find none.
        assertTrue(interstitialReady());
        Activity screen = Robolectric.buildActivity(preview, intent).setup().get();
        screen.onBackPressed();
        assertFalse(interstitialReady()); // shown
        // The preview still finishes after showing the ad, so back also leaves the screen.
        assertTrue(screen.isFinishing());
    }

    /** Back from a preview shows a ready interstitial. */
    @Test
    public void backFromEachPreviewShowsReadyInterstitial() {
        // Each of the four tabs has its own store key, so all four must be unlocked for the loop
        // of previews below.
        for (String store : new String[]{"3d_unlock_ids", "lt_unlock_ids", "4k_unlock_ids", "clock_unlock_ids"}) {
            PrefsHelper.getInstance().saveIdSet(store, Collections.singleton(1)); // unlocked earlier
        }
        mainScreen();
        // The clock tab is looked up by type through the inherited tab helper; the other three
        // tabs are fields of the main screen.
        ClockWallpaperFragment clock = tab(ClockWallpaperFragment.class);
        backShowsInterstitial(openPreview(main.fragment3D, R.id.two_dimens_wallpaper_list), ThreeDPreViewActivity.class);
        backShowsInterstitial(openPreview(main.lightingFragment, R.id.recycler_view), LightingPreViewActivity.class);
        backShowsInterstitial(openPreview(main.fourKFragment, R.id.rv_4k), FourKPreViewActivity.class);
        backShowsInterstitial(openPreview(clock, R.id.wallpaper_recycler_view), ClockPreviewActivity.class);
    }
}
