/*
 * Reacts to tab changes in the main wallpaper pager by highlighting the chosen tab and hiding the
 * ad container. Then, depending on the position, it logs an analytics event, sets the title, shows
 * the container again and asks both ad managers to load. Only onPageSelected does work, because
 * the scroll callbacks are empty.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class FourDPageChangeListener implements ViewPager.OnPageChangeListener {

    public final FourDActivity activity;

    public FourDPageChangeListener(final FourDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        EventTracker tracker = EventTracker.getInstance();

        // The highlight runs for every position, including those with no case below.
        FourDActivity.highlightTabOf(activity, position);

        // Hiding the container first leaves it hidden for -1 and for any position above 3, while
        // cases 0 to 3 show it again.
        activity.adContainer.setVisibility(View.GONE);

        // Tabs 0–3 set a title, show the ad container and preload ads, -1 only logs an event, and
        // any other position gets just the tab update.
        switch (position) {
            // This case only logs, so the title keeps its previous text and no ads are requested.
            case -1:
                tracker.logEvent("cate_show");
                break;
            case 0:
                tracker.logEvent("d3_show");
                activity.titleText.setText(R.string.sensor);
                activity.adContainer.setVisibility(View.VISIBLE);
                Log.d("FourDActivity", "onPageSelected: BuildConfig.THREED:");
                // Each visit to tabs 0 to 3 calls this again, so switching back and forth repeats
                // the request, and each manager's own readiness check decides whether a load
                // starts.
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();
                break;
            case 1:
                tracker.logEvent("live_show");
                activity.titleText.setText(R.string.live_wallpaper);
                activity.adContainer.setVisibility(View.VISIBLE);
                Log.d("FourDActivity", "onPageSelected: BuildConfig.LIGHTING:");
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();

                break;
            case 2:
                tracker.logEvent("k4_show");
                // The order of visibility and title differs from cases 0 and 1, but the end state
                // after this call is the same.
                activity.adContainer.setVisibility(View.VISIBLE);
                activity.titleText.setText(R.string.in_motion);
                Log.d("FourDActivity", "onPageSelected: BuildConfig.FOURK:");
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();
                break;
            case 3:
                tracker.logEvent("clock_show");
                activity.adContainer.setVisibility(View.VISIBLE);
                activity.titleText.setText(R.string.premate_live_clock);
                Log.d("FourDActivity", "onPageSelected: BuildConfig.CLOCK:");
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();
                break;
        }

    }
}
