/*
 * Drives the app's launch and main screen under Robolectric. startMainScreen runs StartActivity
 * and advances the main looper's clock 6 s so its handoff fires. It checks that FourDActivity was
 * started and the launch screen finished, then builds FourDActivity from that same intent;
 * tabTitles reads each tab's custom title view. The tests cover the tab list with the game tab
 * off, the handoff deferred while the launch screen is paused, and tab clicks, back navigation and
 * the settings button. Both helpers are static and reused by other test classes.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.SettingActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric creates a fresh application for each test, so MyApp starts again every time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Cold start with ads off: StartActivity hands over to FourDActivity after 6 s. */
    static FourDActivity startMainScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // idleFor moves the paused main looper's clock forward, running the 6 s delayed handoff
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // Building from the started intent keeps whatever the launch screen put into it.
        return Robolectric.buildActivity(FourDActivity.class, next).setup().get();
    }

    static List<String> tabTitles(FourDActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are read from each tab's custom view, so this throws if a tab has no custom
            // view or no tv_tab_title inside it.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void coldStartShowsOneTabPerIconWithoutGameTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // Set before the start so the main screen builds its tabs without the game tab.
        GrayStatus.game_tab = false;
        FourDActivity main = startMainScreen();
        TypedArray icons = main.getResources().obtainTypedArray(R.array.toolbar_icons);
        // With the game tab off, one icon has no tab: the six titles expected below mean the icon
        // array holds seven entries.
        assertEquals(icons.length() - 1, tabTitles(main).size());
        // A TypedArray must be recycled once read.
        icons.recycle();
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.tab_3d, R.string.tab_lighting, R.string.tab_4k, R.string.tab_clock, R.string.tab_setting, R.string.tab_category}) {
            expected.add(main.getString(id));
        }
        assertEquals(expected, tabTitles(main));
    }

    /** A launch screen that is not in front when its 6 s timer fires opens the main screen on return. */
    @Test
    public void launchScreenLeftBeforeTheTimerOpensMainScreenOnReturn() throws Exception {
        Jobs.reset(); // a first start
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Pausing before the 6 s timer fires puts the launch screen out of front when the handoff
        // runs.
        start.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // While paused nothing is started; the start is deferred until the resume below.
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        start.resume();
        assertEquals(FourDActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.get().isFinishing());
    }

    /** Tab click selects its page and header; back returns to page 0, then home; the settings button opens settings. */
    @Test
    public void mainScreenTabsBackAndSettings() {
        FourDActivity main = startMainScreen();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        TextView header = main.findViewById(R.id.tv_title);
        tabs.getTabAt(2).getCustomView().performClick();
        // Runs the work the click posted, so the pager and header have updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // Page 2's header is the in_motion string, checked apart from the tab's own title.
        assertEquals(main.getString(R.string.in_motion), header.getText().toString());
        assertEquals(View.VISIBLE, main.adContainer.getVisibility()); // tabs 0-3 show the ad container
        // Only the selected tab shows its title text; tab 0, now unselected, hides it.
        assertEquals(View.VISIBLE, tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_title).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title).getVisibility());

        // The first back press from a non-zero page returns to page 0 instead of leaving.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(main.getString(R.string.sensor), header.getText().toString()); // page 0 sets its own header
        // On page 0 a back press starts an intent with the home category.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // getNextStartedActivity hands out each started intent once, so the home intent above is
        // already consumed and this one is the click's.
        main.findViewById(R.id.iv_back).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
