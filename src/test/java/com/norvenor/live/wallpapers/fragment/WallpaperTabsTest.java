/*
 * Runs a single paging scenario against the lighting, 4K and clock tabs. In each case page one
 * shows ids 1 to 20, scrolling to the end appends 21 to 25, and a further scroll sets hasLoadAll
 * with 25 items left. The fragments name their adapters differently (adapter, wallpaperAdapter,
 * clockAdapter) and hold different item types. The shared method therefore takes the fragment
 * class, a getter for its list and an id extractor.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The lighting, 4K and clock tabs: each lists its wallpapers from the content server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTabsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** Page 1 shows, scrolling to the end appends page 2, and the empty page 3 ends the list. */
    static <T extends BaseFragment> void listsPagesUntilAnEmptyPage(Class<T> type, Function<T, LoadMoreRecyclerView> list,
                                                                   Function<T, List<Integer>> ids) {
        // Each call opens a fresh main screen, so the three tests do not share a list.
        T tab = TabScreen.selectTab(TabScreen.launch(), type);
        Jobs.waitFor(() -> list.apply(tab).getAdapter().getItemCount() == 20);
        assertEquals(ThreeDTabTest.range(1, 20), ids.apply(tab));

        TabScreen.scrollToEnd(list.apply(tab));
        Jobs.waitFor(() -> list.apply(tab).getAdapter().getItemCount() == 25);
        assertEquals(ThreeDTabTest.range(1, 25), ids.apply(tab));

        TabScreen.scrollToEnd(list.apply(tab));
        // The test waits until hasLoadAll is set and no load is running, so the final count
        // reflects the finished empty-page request.
        Jobs.waitFor(() -> list.apply(tab).hasLoadAll && !list.apply(tab).loadingMore);
        assertEquals(25, list.apply(tab).getAdapter().getItemCount());
    }

    static List<Integer> lightingIds(LightingFragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (LightingWallpaperItem.DataBean item : tab.adapter.items) ids.add(item.getId());
        return ids;
    }

    static List<Integer> fourKIds(FourKWallpaperFragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (FourKWallpaperItem.DataBean item : tab.wallpaperAdapter.items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void lightingTab() {
        listsPagesUntilAnEmptyPage(LightingFragment.class, tab -> tab.recyclerView, WallpaperTabsTest::lightingIds);
    }

    @Test
    public void fourKTab() {
        listsPagesUntilAnEmptyPage(FourKWallpaperFragment.class, tab -> tab.recyclerView, WallpaperTabsTest::fourKIds);
    }

    @Test
    public void clockTab() {
        // Clock items are ClockWallpaperItem rather than a DataBean, so their ids are gathered
        // inline.
        listsPagesUntilAnEmptyPage(ClockWallpaperFragment.class, tab -> tab.recyclerView, tab -> {
            List<Integer> ids = new ArrayList<>();
            for (ClockWallpaperItem item : tab.clockAdapter.items) ids.add(item.getId());
            return ids;
        });
    }
}
