/*
 * Tests for GameActivity, which loads a game's link in a WebView after a tap on the game tab, and
 * for the "My Game" group it feeds. Each test starts the local server and sets GrayStatus.game_tab
 * to true. GameTabTest helpers open the tab and build the tap intents. The "My Game" row lists ids
 * -100, -101 and -102 first, then the saved games.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fragment.GameFragment;
import com.norvenor.live.wallpapers.fragment.GameTabTest;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.GamePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * This is game 1's page on the local test server, the link the first Puzzle game loads.
     */
    static final String GAME_1 = "http://127.0.0.1:8765/files/games/1/index.html";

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

    /** Plays game i of a row of the game tab, as a tap on it does. */
    static GameActivity play(GameFragment tab, String row, int i) {
        return Robolectric.buildActivity(GameActivity.class,
                GameTabTest.tapGame(tab, GameTabTest.row(tab, row), i)).setup().get();
    }

    /** A pull-to-refresh on the game tab; returns the ids of its "My Game" group afterwards. */
    static List<Integer> refreshedMyGames(GameFragment tab) {
        // A refresh replaces the adapter's beans, so a different object at index 0 shows the new
        // data has arrived.
        GameBean before = tab.gameAdapter.games.get(0);
        tab.onRefresh();
        Jobs.waitFor(() -> tab.gameAdapter.games.get(0) != before);
        return GameTabTest.ids(GameTabTest.row(tab, "My Game"));
    }

    static List<Integer> savedIds() {
        List<Integer> ids = new ArrayList<>();
        // Reads the saved list directly, without the built-in ids the row adds.
        for (GameListBean game : GamePreferences.getInstance().getMyGames()) ids.add(game.getId());
        return ids;
    }

    @Test
    public void loadsTheGamesLinkAndTheGameJoinsMyGames() {
        GameFragment tab = GameTabTest.openGameTab();
        GameActivity game = play(tab, "Puzzle", 0);
        assertEquals(GAME_1, shadowOf(game.webView).getLastLoadedUrl());
        assertTrue(game.webView.getSettings().getJavaScriptEnabled());
        // After game 1 is played, the refreshed row holds the three built-in ids followed by 1.
        assertEquals(Arrays.asList(-100, -101, -102, 1), refreshedMyGames(tab));
    }

    @Test
    public void loadingMessageThenErrorPlaceholderAndRetry() {
        GameActivity game = play(GameTabTest.openGameTab(), "Puzzle", 0);
        ShadowWebView web = shadowOf(game.webView);
        WebViewClient client = web.getWebViewClient();
        assertEquals(View.VISIBLE, game.messageView.getVisibility());

        // A connection error swaps the loading message for the error placeholder.
        client.onReceivedError(game.webView, WebViewClient.ERROR_CONNECT, "refused", GAME_1);
        assertEquals(View.VISIBLE, game.placeholderLayout.getVisibility());
        assertEquals(View.GONE, game.messageView.getVisibility());

        // The queued callbacks are delivered only when the looper is idled, so the message stays
        // visible until then.
        web.performSuccessfulPageLoadClientCallbacks(); // the next load succeeds
        game.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, game.placeholderLayout.getVisibility());
        assertEquals(View.VISIBLE, game.messageView.getVisibility());
        assertEquals(GAME_1, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, game.messageView.getVisibility());
    }

    @Test
    public void myGamesHoldTheMostRecentFirstAndOneOfThemIsNotSavedAgain() {
        GameFragment tab = GameTabTest.openGameTab();
        play(tab, "Puzzle", 0);
        play(tab, "Puzzle", 1);
        play(tab, "Puzzle", 2);
        play(tab, "Puzzle", 0);
        // Plays of 1, 2, 3, 1 give [1], then [2, 1], then [3, 2, 1], then [1, 3, 2]. A replayed
        // game moves to the front instead of appearing twice.
        assertEquals(Arrays.asList(-100, -101, -102, 1, 3, 2), refreshedMyGames(tab));

        play(tab, "My Game", 5); // game 2, launched as one of the user's own
        // The saved order stays [1, 3, 2], so launching a game from "My Game" neither moves it nor
        // adds a copy.
        assertEquals(Arrays.asList(1, 3, 2), savedIds());
    }
}
