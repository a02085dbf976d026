package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The 4K tab: its list from the content server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class FourKTabTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    static List<Integer> ids(FourKWallpaperFragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (FourKWallpaperItem.DataBean item : tab.wallpaperAdapter.items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void listsPagesFromTheServerUntilAnEmptyPage() {
        FourDActivity main = TabScreen.launch();
        FourKWallpaperFragment tab = TabScreen.selectTab(main, FourKWallpaperFragment.class);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 20);
        assertEquals(ThreeDTabTest.range(1, 20), ids(tab));

        TabScreen.scrollToEnd(tab.recyclerView);
        Jobs.waitFor(() -> tab.wallpaperAdapter.getItemCount() == 25);
        assertEquals(ThreeDTabTest.range(1, 25), ids(tab));

        TabScreen.scrollToEnd(tab.recyclerView); // page 3 is empty: the list is complete
        Jobs.waitFor(() -> tab.recyclerView.hasLoadAll && !tab.recyclerView.loadingMore);
        assertEquals(25, tab.wallpaperAdapter.getItemCount());
    }
}
