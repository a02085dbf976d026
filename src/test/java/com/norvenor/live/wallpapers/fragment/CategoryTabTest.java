/*
 * Checks the category tab against the categories the Jobs server serves. The tab fills three
 * strips (3D, lighting and 4K), and a tap on a strip item switches the pager to the matching
 * wallpaper tab, which then lists only that category. names() reads the titles of the strip's
 * laid-out item views. every2nd() builds the expected id lists, since each category in the served
 * data holds every second id. Finally the test rewrites categories.json to hold only a 3D entry,
 * retries, and checks that the lighting and 4K strips empty.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The category tab: the three strips from the server; a tap lists that category in its own tab. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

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
     * Reads only the child views currently attached to the strip, so items scrolled out of view
     * are not counted; the strips here hold two items each.
     */
    static List<String> names(RecyclerView strip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /** Ids from..to stepping by 2: the items of one category in the served data. */
    static List<Integer> every2nd(int from, int to) {
        // For example, every2nd(1, 25) gives the thirteen ids 1, 3, ..., 25, and every2nd(2, 24)
        // gives the twelve ids 2, 4, ..., 24.
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i <= to; i += 2) ids.add(i);
        return ids;
    }

    @Test
    public void stripsFillFromTheServerAndATapListsThatCategoryInItsTab() throws Exception {
        FourDActivity main = TabScreen.launch();
        // Each wallpaper tab is selected once and its fragment kept, so that after a category tap
        // the pager's current page can be compared with it.
        ThreeDWallpaperFragment threeD = TabScreen.selectTab(main, ThreeDWallpaperFragment.class);
        LightingFragment lighting = TabScreen.selectTab(main, LightingFragment.class);
        FourKWallpaperFragment fourK = TabScreen.selectTab(main, FourKWallpaperFragment.class);
        WallpaperCategoryFragment categories = TabScreen.selectTab(main, WallpaperCategoryFragment.class);
        // Waiting on the 4K adapter's two items and then idling 100 ms gives the strips time to
        // lay out the children that names() reads.
        Jobs.waitFor(() -> categories.adapter4k.getItemCount() == 2);
        TabScreen.idleFor(100);
        assertEquals(Arrays.asList("Space", "Nature"), names(categories.recyclerView3d));
        assertEquals(Arrays.asList("Neon", "Fire"), names(categories.recyclerViewLighting));
        assertEquals(Arrays.asList("City", "Ocean"), names(categories.recyclerView4k));
        assertEquals(View.GONE, categories.loadingLayout.getVisibility());

        categories.recyclerView3d.getChildAt(0).performClick(); // Space, category 1
        // The check uses identity, not equality: the current page must be the very fragment
        // selected above.
        assertTrue(main.fragments.get(main.viewPager.getCurrentItem()) == threeD);
        // Category 1 holds the odd ids 1 to 25 in the served data.
        Jobs.waitFor(() -> ThreeDTabTest.ids(threeD).equals(every2nd(1, 25)));

        TabScreen.selectTab(main, WallpaperCategoryFragment.class);
        // Child 1 is the second lighting item, Fire.
        categories.recyclerViewLighting.getChildAt(1).performClick(); // Fire, category 4
        assertTrue(main.fragments.get(main.viewPager.getCurrentItem()) == lighting);
        Jobs.waitFor(() -> WallpaperTabsTest.lightingIds(lighting).equals(every2nd(2, 24)));

        TabScreen.selectTab(main, WallpaperCategoryFragment.class);
        // City is category 5, and its items are again the odd ids 1 to 25.
        categories.recyclerView4k.getChildAt(0).performClick(); // City, category 5
        assertTrue(main.fragments.get(main.viewPager.getCurrentItem()) == fourK);
        Jobs.waitFor(() -> WallpaperTabsTest.fourKIds(fourK).equals(every2nd(1, 25)));

        // An answer without lighting and 4K categories empties those strips.
        Files.writeString(Jobs.dataDir.resolve("categories.json"),
                "{\"3d\": [{\"cate_id\": 1, \"cate_name\": \"Space\", \"w_type\": \"3d\"}]}");
        // The retry reloads from the rewritten file. Its answer has only the 3d key, so the
        // lighting and 4K strips must clear instead of keeping their two old items.
        categories.findView(R.id.tv_panorama_link_error_button_retry).performClick();
        Jobs.waitFor(() -> categories.adapter3d.getItemCount() == 1);
        assertEquals(0, categories.adapterLighting.getItemCount());
        assertEquals(0, categories.adapter4k.getItemCount());
    }
}
