/*
 * Checks that the lighting and 4K tabs fall back to stored lists when a refresh fails after the
 * server has answered once. The test seeds 20 items per list through PrefsHelper and launches the
 * main screen with TabScreen. It lets both tabs load 20 items from the server, then stops the
 * server and pulls each tab to refresh. Each tab must then raise its cache flag, keep 20 items and
 * hide its error layout. The titles show that the cache holds what the server last served, not the
 * seeded items.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lighting and 4K tabs: a failed first page shows the first page of the stored list. */
@RunWith(RobolectricTestRunner.class)
public class CachedFirstPageTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    @Test
    public void lightingAnd4kShowTheCachedFirstPageWhenTheServerFailsAfterAnEarlierSuccess() {
        // The stored lists as the bundled ones seed them on a device (the assets are encrypted here).
        List<LightingWallpaperItem.DataBean> lighting = new ArrayList<>();
        // The seed has 20 items, the same number a tab loads from the server, so the count alone
        // can't tell seed from server; the "stored" titles can.
        List<FourKWallpaperItem.DataBean> fourK = new ArrayList<>();
        for (int id = 1; id <= 20; id++) {
            LightingWallpaperItem.DataBean l = new LightingWallpaperItem.DataBean();
            l.setId(id);
            l.setTitle("stored");
            lighting.add(l);
            FourKWallpaperItem.DataBean k = new FourKWallpaperItem.DataBean();
            k.setId(id);
            k.setTitle("stored");
            fourK.add(k);
        }
        // Saved before the activity starts, so the stored lists exist when the tabs first load.
        PrefsHelper.getInstance().saveBeans(lighting);
        PrefsHelper.getInstance().saveFourKList(fourK);
        FourDActivity main = TabScreen.launch();
        LightingFragment lightingTab = TabScreen.selectTab(main, LightingFragment.class);
        FourKWallpaperFragment fourKTab = TabScreen.selectTab(main, FourKWallpaperFragment.class);
        // Both tabs must load from the server before it stops; that load is the earlier success
        // the fallback follows.
        Jobs.waitFor(() -> lightingTab.adapter.getItemCount() == 20 && fourKTab.wallpaperAdapter.getItemCount() == 20);
        // From here on every request fails.
        Jobs.stopServer();

        TabScreen.selectTab(main, LightingFragment.class);
        TabScreen.pullToRefresh(lightingTab.refreshLayout, lightingTab.recyclerView);
        Jobs.waitFor(() -> lightingTab.usingCache);
        assertEquals(20, lightingTab.adapter.getItemCount());
        // "Lighting 20" rather than "stored" shows the successful load replaced the seeded list,
        // and the fallback shows that replacement.
        assertEquals("Lighting 20", lightingTab.adapter.items.get(19).getTitle()); // as last served
        assertEquals(View.GONE, lightingTab.errorLayout.getVisibility());

        // The 4K tab is reselected so the pull happens on the visible tab, as a user would do it.
        TabScreen.selectTab(main, FourKWallpaperFragment.class);
        TabScreen.pullToRefresh(fourKTab.swipeRefreshLayout, fourKTab.recyclerView);
        Jobs.waitFor(() -> fourKTab.usingLocalCache);
        assertEquals(20, fourKTab.wallpaperAdapter.getItemCount());
        assertEquals("4K 20", fourKTab.wallpaperAdapter.items.get(19).getTitle());
        assertEquals(View.GONE, fourKTab.noNetworkLayout.getVisibility());
    }
}
