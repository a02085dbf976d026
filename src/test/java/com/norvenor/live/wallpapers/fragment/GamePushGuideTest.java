/*
 * Checks the guide dialog the game tab shows for pushed games. Setup turns the game tab on through
 * GrayStatus and sets game_first_push in GamePreferences; the guide runs only while that flag is
 * set. Each test seeds game_push_key with a JSON array of ids already shown, opens the game tab
 * and waits for the dialog. The guide picks the first pushed game not yet in the array (from 4, 9,
 * 14), appends its id and clears game_first_push. Once all have been shown, the array restarts
 * with the first.
 */
package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.GamePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePushGuideTest {
    /**
     * The game preferences, where the guide keeps its flag and its JSON array of shown ids.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GrayStatus.game_tab = true;
        prefs = GamePreferences.getInstance().prefs;
        // Nothing in the app sets this flag; the guide runs only when it is set.
        prefs.edit().putBoolean("game_first_push", true).commit();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** Opens the game tab of the main screen and waits for the guide (pushed games: 4, 9, 14). */
    static GameFragment openGameTabForGuide() {
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        GameFragment game = (GameFragment) main.fragments.stream().filter(GameFragment.class::isInstance).findFirst().get();
        // The tab is opened by clicking its custom view, at the position the GameFragment holds in
        // the fragment list.
        main.tabLayout.getTabAt(main.fragments.indexOf(game)).getCustomView().performClick();
        Jobs.waitFor(() -> game.guideDialog.isShowing());
        return game;
    }

    @Test
    public void guideShowsFirstGameNotPushedAndOkPlaysIt() {
        // With 4 already shown, 9 is the first of 4, 9, 14 left, so it is picked and the array
        // becomes [4,9].
        prefs.edit().putString("game_push_key", "[4]").commit();
        GameFragment game = openGameTabForGuide();
        assertEquals(9, game.selectedGame.getId());
        assertEquals("Casual Game 9", game.guideDialog.messageText.getText().toString());
        assertEquals("[4,9]", prefs.getString("game_push_key", null));
        assertFalse(prefs.getBoolean("game_first_push", true));

        // OK starts GameActivity with the chosen game under GAME_KEY and closes the guide.
        game.guideDialog.findViewById(R.id.btn_ok).performClick();
        Intent play = shadowOf(game.getActivity()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(9, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());
        assertFalse(game.guideDialog.isShowing());
    }

    /** Once every pushed game has been shown, the cycle starts again at the first. */
    @Test
    public void allPushedRestartsAtFirst() {
        // With all three ids shown, the array resets to just the first game, [4], instead of
        // growing to four entries.
        prefs.edit().putString("game_push_key", "[4,9,14]").commit();
        GameFragment game = openGameTabForGuide();
        assertEquals(4, game.selectedGame.getId());
        assertEquals("[4]", prefs.getString("game_push_key", null));
    }
}
