/*
 * Checks the switch config round trip at app start. The class writes a known switch.json into the
 * server's data copy, the application's start request fetches it, and the test waits for
 * GrayStatus to reflect it. Every public GrayStatus field must equal the served value of the same
 * name. The main screen must then show the game tab in fifth place, and that tab's list must
 * finish loading.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.GameFragment;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/** App start: MyApp.onCreate asks the content server for the switch config, which fills GrayStatus. */
@RunWith(RobolectricTestRunner.class)
public class SwitchConfigTest {
    /**
     * Kept to compare each GrayStatus field with the value served for it.
     */
    static JsonObject served;

    // Started before the test's application, so the request MyApp.onCreate makes reaches it.
    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Jobs.startServer();
        // game_tab is true here while Jobs.reset sets every flag false, so it can signal that the
        // answer has been applied.
        served = JsonParser.parseString("{\"ad_on\": false, \"game_tab\": true, \"rate_us_page_show_control\": true,"
                + " \"camera_ads_page_close_control\": false, \"camera_return_homepage_control\": true,"
                + " \"game_detail_return_ads_control\": false, \"wallpaper_detail_back\": true,"
                + " \"wallpaper_detail_back_control\": false, \"tip_banner_show_control\": true}").getAsJsonObject();
        // Only the temporary copy's switch.json is replaced; stubs/data itself is left as it was.
        Files.writeString(data.resolve("switch.json"), served.toString());
    }

    @AfterClass
    public static void stopServer() {
        Jobs.stopServer();
    }

    /**
     * Runs before and after each test so that no flag set from the served config carries into
     * other test classes.
     */
    @Before
    @After
    public void reset() throws Exception {
        Jobs.reset(); // the answer is applied on the main looper, which has not run yet
    }

    @Test
    public void servedSwitchesFillGrayStatusAndTheGameTabShows() throws Exception {
        Jobs.waitFor(() -> GrayStatus.game_tab);
        for (Field flag : GrayStatus.class.getFields()) {
            // Every public field needs a key in served, or served.get returns null and the test
            // throws instead of failing cleanly.
            assertEquals(flag.getName(), served.get(flag.getName()).getAsBoolean(), flag.getBoolean(null));
        }
        FourDActivity main = AppStartTest.startMainScreen();
        // With the game tab on it takes index 4, so the tabs from there on shift one place right.
        assertEquals(main.getString(R.string.tab_game), AppStartTest.tabTitles(main).get(4));
        // Index 4 in fragments matches tab 4, so the page list and the tab list keep the same
        // order.
        GameFragment games = (GameFragment) main.fragments.get(4);
        Jobs.waitFor(() -> games.loadingLayout.getVisibility() == View.GONE); // its list has answered
    }
}
