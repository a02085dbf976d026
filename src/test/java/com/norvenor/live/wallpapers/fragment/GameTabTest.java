/*
 * Tests the main screen's game tab: its category rows from the Jobs server, its bundled rows while
 * the server is down, and what taps on headers and games start. openGameTab makes a cold start
 * through StartActivity, feeds the intent it starts into a FourDActivity, clicks tab 4 and waits
 * for the loading layout to hide. The public static helpers lay out the tab's RecyclerView and
 * read its CategoryHolder rows with their titles and game ids. They also tap a game or a header,
 * asserting which activity that tap started.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.adapter.GameAdapter;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GameTabTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        // The game tab is switched on through this static GrayStatus flag before any activity is
        // built.
        GrayStatus.game_tab = true;
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** Cold start to the main screen, then a tap on the game tab; returns its fragment once loaded. */
    public static GameFragment openGameTab() {
        // Storage is marked mounted before the start screen runs, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Six seconds of looper time let the start screen run on and start its next activity,
        // whose intent is then read from the shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Index 4 is taken as the game tab for both the click and the fragment lookup, so the tab
        // order must keep it there.
        main.tabLayout.getTabAt(4).getCustomView().performClick();
        GameFragment tab = (GameFragment) main.fragments.get(4);
        Jobs.waitFor(() -> tab.loadingLayout.getVisibility() == View.GONE);
        return tab;
    }

    /** The category rows on screen. */
    public static List<GameAdapter.CategoryHolder> rows(GameFragment tab) {
        RecyclerView list = tab.recyclerView;
        // An exact 1080 by 20000 pixel frame makes the list tall enough for every row to be laid
        // out as a child; a shorter frame would leave lower rows out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<GameAdapter.CategoryHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child's holder is cast to CategoryHolder, so every row, My Game included, must
            // use that holder type.
            rows.add((GameAdapter.CategoryHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    public static GameAdapter.CategoryHolder row(GameFragment tab, String name) {
        for (GameAdapter.CategoryHolder row : rows(tab)) {
            if (row.title.getText().toString().equals(name)) return row;
        }
        // Throws AssertionError so a missing row fails the test with the row's name.
        throw new AssertionError("no row " + name);
    }

    public static List<String> names(GameFragment tab) {
        List<String> names = new ArrayList<>();
        for (GameAdapter.CategoryHolder row : rows(tab)) names.add(row.title.getText().toString());
        return names;
    }

    public static List<Integer> ids(GameAdapter.CategoryHolder row) {
        List<Integer> ids = new ArrayList<>();
        // Ids come from the row's adapter list, not its views, so every game the row holds counts,
        // laid out or not.
        for (GameListBean game : row.itemsAdapter.items) ids.add(game.getId());
        return ids;
    }

    /** Taps game i of a row; returns the intent the tap started. */
    public static Intent tapGame(GameFragment tab, GameAdapter.CategoryHolder row, int i) {
        // i indexes the grid's laid-out children, so it must name a game on screen.
        row.grid.getChildAt(i).performClick();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    public static Intent tapCategory(GameFragment tab, String name) {
        // A header tap must start GameListActivity; the category travels as the game_item extra,
        // read below.
        row(tab, name).header.performClick();
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsServerCategoriesAfterMyGameAndTapsOpenCategoryOrGame() {
        GameFragment tab = openGameTab();
        // My Game comes first, followed by the server's categories in served order.
        assertEquals(Arrays.asList("My Game", "Puzzle", "Action", "Casual", "Racing", "Sports", "Arcade"), names(tab));
        // My Game's games carry negative ids, -100 to -102, which keeps them apart from server
        // ids.
        assertEquals(Arrays.asList(-100, -101, -102), ids(row(tab, "My Game")));
        assertEquals(Arrays.asList(1, 2, 3), ids(row(tab, "Puzzle")));

        // Puzzle carries cate_id 11 in the served data.
        GameBean category = tapCategory(tab, "Puzzle").getParcelableExtra("game_item");
        assertEquals(11, category.getCate_id());

        // Index 1 in Puzzle is the game with id 2. Server games start with MY_GAME false, while a
        // My Game entry starts with it true.
        Intent play = tapGame(tab, row(tab, "Puzzle"), 1);
        assertEquals(2, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
        assertFalse(play.getBooleanExtra("MY_GAME", true));

        play = tapGame(tab, row(tab, "My Game"), 0);
        assertEquals(-100, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
        assertTrue(play.getBooleanExtra("MY_GAME", false));
    }

    @Test
    public void offlineShowsBundledGamesThenRefreshShowsServerOnes() throws Exception {
        // With the server stopped first, every load fails, so the tab must fall back to its
        // bundled list.
        Jobs.stopServer();
        GameFragment tab = openGameTab();
        // No error layout shows: the bundled rows take its place.
        assertEquals(View.GONE, tab.errorLayout.getVisibility());
        // The bundled list has Featured and a two-game Puzzle, which tells it apart from the
        // server's six categories.
        assertEquals(Arrays.asList("My Game", "Featured", "Puzzle"), names(tab));
        assertEquals(Arrays.asList(-100, -101, -102), ids(row(tab, "My Game")));
        assertEquals(Arrays.asList(1, 2), ids(row(tab, "Puzzle")));

        Jobs.startServer();
        // The refresh listener is called directly, as a pull would call it.
        tab.onRefresh(); // pull-to-refresh
        // 7 rows means My Game plus the six server categories, with Arcade last.
        Jobs.waitFor(() -> tab.gameAdapter.getItemCount() == 7);
        assertEquals("Arcade", names(tab).get(6));
        // Refresh stays enabled after the reload, so another pull remains possible.
        assertTrue(tab.swipeRefresh.isEnabled());
    }
}
