package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lighting tab: its list from the content server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class LightingTabTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    static List<Integer> ids(LightingFragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (LightingWallpaperItem.DataBean item : tab.adapter.items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void listsPagesFromTheServerUntilAnEmptyPage() {
        FourDActivity main = TabScreen.launch();
        LightingFragment tab = TabScreen.selectTab(main, LightingFragment.class);
        Jobs.waitFor(() -> tab.adapter.getItemCount() == 20);
        assertEquals(ThreeDTabTest.range(1, 20), ids(tab));

        TabScreen.scrollToEnd(tab.recyclerView);
        Jobs.waitFor(() -> tab.adapter.getItemCount() == 25);
        assertEquals(ThreeDTabTest.range(1, 25), ids(tab));

        TabScreen.scrollToEnd(tab.recyclerView); // page 3 is empty: the list is complete
        Jobs.waitFor(() -> tab.recyclerView.hasLoadAll && !tab.recyclerView.loadingMore);
        assertEquals(25, tab.adapter.getItemCount());
    }
}
