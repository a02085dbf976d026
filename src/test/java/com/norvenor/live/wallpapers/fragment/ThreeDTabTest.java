/*
 * Checks the 3D tab against the content server that Jobs starts. In every test the first page
 * holds ids 1 to 20 and the second holds 21 to 25; in the paging test a third page is empty. Each
 * test opens the main screen through TabScreen, selects the tab, and then waits with Jobs.waitFor,
 * because pages arrive asynchronously. Pull-to-refresh starts again at page one. A server that is
 * down on entry shows the no-network layout until retry. A failed refresh after an earlier success
 * falls back to the pages it cached.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The 3D tab: its list from the content server, paging, pull-to-refresh and retry. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDTabTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /**
     * Collects the ids in adapter order, so that a whole page is compared with range in one
     * assertEquals.
     */
    static List<Integer> ids(ThreeDWallpaperFragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (ThreeDWallpaperItem.DataBean item : tab.wallpaperAdapter.items) ids.add(item.getId());
        return ids;
    }

    /**
     * Both ends are included: range(1, 20) gives the 20 ids 1 to 20. WallpaperTabsTest uses it as
     * well.
     */
    static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) ids.add(i);
        return ids;
    }

    @Test
    public void pagesLoadUntilAnEmptyPageAndPullToRefreshRestartsAtPageOne() {
        FourDActivity main = TabScreen.launch();
        ThreeDWallpaperFragment tab = TabScreen.selectTab(main, ThreeDWallpaperFragment.class);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 20);
        assertEquals(range(1, 20), ids(tab));
        // Once page one has arrived, the loading layout is hidden and rows have been laid out in
        // the list.
        assertEquals(View.GONE, tab.loadingLayout.getVisibility());
        assertTrue(tab.recyclerView.getChildCount() > 0);

        TabScreen.scrollToEnd(tab.recyclerView);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 25);
        assertEquals(range(1, 25), ids(tab));

        TabScreen.scrollToEnd(tab.recyclerView); // page 3 is empty: the list is complete
        // Both flags are waited on, so the count is checked only after the request for the empty
        // page has finished.
        Jobs.waitFor(() -> tab.recyclerView.hasLoadAll && !tab.recyclerView.loadingMore);
        assertEquals(25, tab.wallpaperAdapter.getItemCount());

        TabScreen.pullToRefresh(tab.swipeRefreshLayout, tab.recyclerView);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 20);
        assertEquals(range(1, 20), ids(tab));
        // A refresh clears hasLoadAll, so that scrolling can page again from page two.
        assertFalse(tab.recyclerView.hasLoadAll);
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void serverDownOnEntryShowsNoNetworkAndRetryLoadsTheList() throws Exception {
        // The server is stopped before launch, so the very first page request fails.
        Jobs.stopServer();
        FourDActivity main = TabScreen.launch();
        ThreeDWallpaperFragment tab = TabScreen.selectTab(main, ThreeDWallpaperFragment.class);
        Jobs.waitFor(() -> tab.noNetworkLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.loadingLayout.getVisibility());
        assertEquals(0, tab.wallpaperAdapter.getItemCount());

        Jobs.startServer();
        main.findViewById(com.norvenor.live.wallpapers.R.id.btn_retry).performClick();
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 20);
        assertEquals(View.GONE, tab.noNetworkLayout.getVisibility());
        assertEquals(range(1, 20), ids(tab));
    }

    /**
     * The stored titles read "stored N" and the served ones "3D N", so the check on item 19 tells
     * which source supplied the page shown.
     */
    @Test
    public void failedFirstPageAfterAnEarlierSuccessShowsTheCachedFirstPage() {
        // The stored list as the bundled one seeds it on a device (the asset is encrypted here).
        List<ThreeDWallpaperItem.DataBean> stored = new ArrayList<>();
        for (int id : range(1, 20)) {
            ThreeDWallpaperItem.DataBean item = new ThreeDWallpaperItem.DataBean();
            item.setId(id);
            item.setTitle("stored " + id);
            stored.add(item);
        }
        PrefsHelper.getInstance().saveWallpapers(stored);
        FourDActivity main = TabScreen.launch();
        ThreeDWallpaperFragment tab = TabScreen.selectTab(main, ThreeDWallpaperFragment.class);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 20);
        TabScreen.scrollToEnd(tab.recyclerView);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 25);

        // Two pages have loaded and been cached by now, so the failing refresh has something to
        // fall back to.
        Jobs.stopServer();
        TabScreen.pullToRefresh(tab.swipeRefreshLayout, tab.recyclerView);
        // The count is not a usable signal here: it drops from 25 to 20 whether or not the cache
        // was used, so the flag is waited on.
        Jobs.waitFor(() -> tab.hasCachedData);
        assertEquals(range(1, 20), ids(tab));
        // "3D 20" shows the page came from the last successful load, not from the seeded store.
        assertEquals("3D 20", tab.wallpaperAdapter.items.get(19).getTitle()); // as last served
        assertEquals(View.GONE, tab.noNetworkLayout.getVisibility());

        // The server is still down, so page two can only come from the cache.
        TabScreen.scrollToEnd(tab.recyclerView); // the next page comes from the cache too
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 25);
        assertEquals(range(1, 25), ids(tab));
    }
}
