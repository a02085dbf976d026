package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvenor.live.wallpapers.AdJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAdActivityTest extends AdJobs {

    /** Cold start with ads on: the splash loaded by StartActivity shows in OpenAdActivity, then the main screen opens in their place. */
    @Test
    public void coldStartShowsSplashAdThenMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the splash load fills
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_start_activity", false));
        assertTrue(start.isFinishing()); // no launch screen is left behind the ad

        ActivityController<OpenAdActivity> controller = Robolectric.buildActivity(OpenAdActivity.class, next).create();
        OpenAdActivity ad = controller.get();
        List<View> shown = childrenAdded(ad.adContainer);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // shown, then dismissed
        assertEquals(1, shown.size());
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ad.isFinishing()); // back from the main screen leaves the app
    }
}
