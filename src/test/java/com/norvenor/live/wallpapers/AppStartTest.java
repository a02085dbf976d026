package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Cold start with ads off: StartActivity hands over to FourDActivity after 6 s. */
    static FourDActivity startMainScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(FourDActivity.class, next).setup().get();
    }

    static List<String> tabTitles(FourDActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void coldStartShowsOneTabPerIconWithoutGameTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        GrayStatus.game_tab = false;
        FourDActivity main = startMainScreen();
        TypedArray icons = main.getResources().obtainTypedArray(R.array.toolbar_icons);
        assertEquals(icons.length() - 1, tabTitles(main).size());
        icons.recycle();
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{2131886480, 2131886485, 2131886481, 2131886483, 2131886487, 2131886482}) {
            expected.add(main.getString(id));
        }
        assertEquals(expected, tabTitles(main));
    }

    @Test
    public void gameTabShownWhenSwitchedOn() {
        GrayStatus.game_tab = true;
        FourDActivity main = startMainScreen();
        assertEquals(main.getString(2131886484), tabTitles(main).get(4));
        GrayStatus.game_tab = false;
    }
}
