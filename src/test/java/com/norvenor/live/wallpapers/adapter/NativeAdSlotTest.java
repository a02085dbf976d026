/*
 * Checks the native ad slots in the main screen's wallpaper grids, with ads turned on and the
 * server provided by AdJobs. assertAdSlots selects a tab, waits for its first 20 items and checks
 * that every (span+1)-th position has view type 1003 and all others type 1. It then scrolls to the
 * second slot and checks the ad view bound there shows a title. The second test destroys the main
 * screen, then runs a grid's refresh task once to see it cancel itself.
 */
package com.norvenor.live.wallpapers.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.norvenor.live.wallpapers.AdJobs;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.ClockWallpaperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest extends AdJobs {

    /** Shows the tab and checks its first page: an ad slot after every span of items, a slot rendering an ad. */
    static void assertAdSlots(FourDActivity main, Fragment tab, int listId) {
        main.viewPager.setCurrentItem(main.fragments.indexOf(tab)); // the tab asks for an ad
        RecyclerView list = tab.getView().findViewById(listId);
        BaseWallpaperAdapter<?> adapter = (BaseWallpaperAdapter<?>) list.getAdapter();
        // Waits for exactly the first 20 items so the counts below are not checked while a page is
        // still arriving.
        Jobs.waitFor(() -> adapter.items.size() == 20);
        int span = adapter.getSpanCount();
        // Integer division counts a slot only after each full span: with span 3, 20 items give 6
        // slots and 26 positions.
        assertEquals(20 + 20 / span, adapter.getItemCount());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Slots fall at positions span, 2*span+1 and so on: with span 3, positions 3, 7 and 11
            // are slots, since 4, 8 and 12 are divisible by 4.
            assertEquals("position " + position, (position + 1) % (span + 1) == 0 ? 1003 : 1, adapter.getItemViewType(position));
        }

        // With span 3 this is position 7, the second slot.
        int slot = 2 * span + 1; // the second slot binds after the tab's ad has loaded
        list.scrollToPosition(slot);
        // Advancing 100 ms lets the scroll lay out and bind the slot's view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BaseWallpaperAdapter.AdViewHolder holder = (BaseWallpaperAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(slot);
        // The ad view is expected as the slot container's first child.
        ATNativeAdView adView = (ATNativeAdView) holder.adContainer.getChildAt(0);
        TextView title = adView.findViewWithTag("ad_title"); // drawn by AdPreviewView
        assertFalse(title.getText().toString().isEmpty());
    }

    @Test
    public void gridsShowNativeAdAfterEverySpanOfItems() {
        mainScreen();
        // Three tabs come from the activity's own fields; the clock tab is found by type through
        // tab.
        assertAdSlots(main, main.fragment3D, R.id.two_dimens_wallpaper_list);
        assertAdSlots(main, main.lightingFragment, R.id.recycler_view);
        assertAdSlots(main, main.fourKFragment, R.id.rv_4k);
        assertAdSlots(main, tab(ClockWallpaperFragment.class), R.id.wallpaper_recycler_view);
    }

    /** Once the main screen is gone, a grid's periodic ad refresh stops at its next run. */
    @Test
    public void leavingTheMainScreenStopsTheGridsAdRefresh() {
        // Built directly, without the launch screen, since only the grid's adapter is needed.
        ActivityController<FourDActivity> screen = Robolectric.buildActivity(FourDActivity.class).setup();
        RecyclerView list = screen.get().fragment3D.getView().findViewById(R.id.two_dimens_wallpaper_list);
        BaseWallpaperAdapter<?> adapter = (BaseWallpaperAdapter<?>) list.getAdapter();
        screen.pause().stop().destroy();
        // run is called by hand, standing in for the timer's next firing after the screen is gone.
        adapter.refreshTask.run();
        // TimerTask.cancel returns true only when it stops pending runs, so false here means the
        // run above had already cancelled the task.
        assertFalse(adapter.refreshTask.cancel()); // cancelled already
    }
}
