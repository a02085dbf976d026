/*
 * Tests for GameListActivity, the screen for one game category opened from the game tab. It asks
 * the server for the category's list, shows it in a grid, and falls back to the items the tab
 * already holds when the answer is empty or the request fails. With no network it shows an empty
 * layout whose retry button loads again. Each test starts the local server and sets
 * GrayStatus.game_tab to true. The helpers open a category, read the adapter's ids, and tap a grid
 * cell to capture the intent for GameActivity.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fragment.GameFragment;
import com.norvenor.live.wallpapers.fragment.GameTabTest;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        GrayStatus.game_tab = true;
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** Opens a category from the game tab as a tap on its row does. */
    static GameListActivity openCategory(GameFragment tab, String name) {
        // The intent is the one GameTabTest builds for a tap on that category's row.
        return Robolectric.buildActivity(GameListActivity.class, GameTabTest.tapCategory(tab, name)).setup().get();
    }

    static List<Integer> ids(GameListActivity screen) {
        List<Integer> ids = new ArrayList<>();
        for (GameListBean game : screen.adapter.items) ids.add(game.getId());
        return ids;
    }

    /** Taps game i of the grid; returns the intent the tap started. */
    static Intent tapGame(GameListActivity screen, int i) {
        RecyclerView grid = screen.gameRecyclerView;
        // The grid is measured and laid out at 1080x2000 so it creates its child views; without a
        // layout pass, getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        // The tap goes to the cell's mirrorClickArea view, the one whose click starts the game.
        grid.getChildAt(i).findViewById(R.id.mirrorClickArea).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsTheCategoryFromTheServerInFourColumnsAndATapPlays() throws Exception {
        GameFragment tab = GameTabTest.openGameTab();
        // the server's list of category 11 now differs from the one the tab holds
        Path data = Jobs.dataDir.resolve("games.json");
        // Game 22 is inserted just before game 3 in the server's JSON. The fresh answer becomes
        // [1, 2, 22, 3], unlike the list the tab holds, so the screen must show the server's list.
        Files.writeString(data, Files.readString(data).replace("{\"id\": 3, \"name\": \"Puzzle Game 3\"",
                "{\"id\": 22, \"name\": \"Puzzle Game 22\", \"thumbnail\": \"img/game.png\", \"link\": \"games/1/index.html\"},"
                        + " {\"id\": 3, \"name\": \"Puzzle Game 3\""));
        GameListActivity screen = openCategory(tab, "Puzzle");
        assertEquals("Puzzle", ((TextView) screen.findViewById(R.id.page_title)).getText().toString());
        // The hidden loading layout marks the end of the request.
        Jobs.waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        assertEquals(Arrays.asList(1, 2, 22, 3), ids(screen));
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        assertEquals(4, ((GridLayoutManager) screen.gameRecyclerView.getLayoutManager()).getSpanCount());

        // Index 2 of [1, 2, 22, 3] is game 22.
        Intent play = tapGame(screen, 2);
        assertEquals(22, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
        // The default is true, so this only passes if the extra is present and false.
        assertFalse(play.getBooleanExtra("MY_GAME", true));
    }

    @Test
    public void anEmptyAnswerShowsTheCategorysOwnItems() {
        // the server knows no category "My Game", so its answer is empty
        GameListActivity screen = openCategory(GameTabTest.openGameTab(), "My Game");
        Jobs.waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        // The server's empty answer leaves the three built-in ids the tab holds for the category,
        // and the empty layout stays hidden.
        assertEquals(Arrays.asList(-100, -101, -102), ids(screen));
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        // a built-in game counts as the user's own
        assertTrue(tapGame(screen, 0).getBooleanExtra("MY_GAME", false));
    }

    @Test
    public void aFailedRequestShowsTheOwnItemsAndOfflineRetryLoadsTheList() throws Exception {
        GameFragment tab = GameTabTest.openGameTab();
        // With the server stopped the request fails, and the screen shows Action's items from the
        // tab, [4, 5, 6].
        Jobs.stopServer();
        GameListActivity failed = openCategory(tab, "Action");
        // Swipe-to-refresh being enabled again marks the end of the failed request.
        Jobs.waitFor(() -> failed.swipeRefreshLayout.isEnabled());
        assertEquals(Arrays.asList(4, 5, 6), ids(failed));
        assertEquals(View.GONE, failed.emptyLayout.getVisibility());

        // no network when the screen opens: the error layout, then retry
        Jobs.startServer();
        // The server is back but the default network is inactive, so opening Casual shows the
        // empty layout at once.
        shadowOf((ConnectivityManager) tab.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        GameListActivity offline = openCategory(tab, "Casual");
        assertEquals(View.VISIBLE, offline.emptyLayout.getVisibility());
        offline.retryButton.performClick();
        // The retry shows the loading layout straight away. The list [7, 7, 9] pattern does not
        // apply here: the list arrives from the server afterwards.
        assertEquals(View.VISIBLE, offline.loadingLayout.getVisibility());
        Jobs.waitFor(() -> offline.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, offline.emptyLayout.getVisibility());
        assertEquals(Arrays.asList(7, 8, 9), ids(offline));
    }
}
