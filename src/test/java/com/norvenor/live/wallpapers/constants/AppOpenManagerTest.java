/*
 * Tests the return-to-app open ad by moving the process-wide LifecycleRegistry by hand next to
 * Robolectric-built activities, then reading which activity each screen starts. Setup parks that
 * registry at CREATED with ads switched off, after removing observers that earlier tests'
 * applications left on it. It then turns ads on, so the ON_START events each test sends are the
 * only ones that can open an ad. The inherited main screen, mainScreen, childrenAdded and
 * ATSDK.failLoads supply the screens and the ad outcomes. Teardown switches ads off before parking
 * the registry again, so its downgrade events open nothing.
 */
package com.norvenor.live.wallpapers.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.norvenor.live.wallpapers.AdJobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.OpenAdActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Return to the app. Robolectric runs no ContentProvider, so nothing attaches ProcessLifecycleOwner
 * to the activities; the tests move its lifecycle as the process would when the app goes to the
 * background and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest extends AdJobs {
    /**
     * The process-wide registry, cast because the tests call setCurrentState and
     * handleLifecycleEvent on it directly.
     */
    LifecycleRegistry process;

    @Before
    public void processAtRest() throws Exception {
        GrayStatus.ad_on = false; // while the process lifecycle comes to rest
        // ProcessLifecycleOwner is a singleton for the whole JVM, so this registry keeps the state
        // and observers that the previous test left.
        process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // This runs before the state change below, which would otherwise also dispatch events to
        // AppOpenManagers of applications that no longer exist.
        dropObserversOfEarlierApps();
        // CREATED stands for the app in the background: from here, an ON_START event is a return
        // to the app.
        process.setCurrentState(Lifecycle.State.CREATED);
        // Ads are switched on only after the state has settled, so the downgrade above cannot open
        // an ad screen.
        GrayStatus.ad_on = true;
    }

    @After
    public void processBackAtRest() {
        // Ads go off first, so the ON_PAUSE and ON_STOP events dispatched while moving down to
        // CREATED start no ad work.
        GrayStatus.ad_on = false;
        process.setCurrentState(Lifecycle.State.CREATED);
    }

    /** The process owner outlives each test's application; its earlier AppOpenManagers are dropped. */
    @SuppressWarnings("unchecked")
    void dropObserversOfEarlierApps() throws Exception {
        // LifecycleRegistry keeps its observers in the private observerMap and has no public way
        // to list them, so reflection reads the map.
        Field field = LifecycleRegistry.class.getDeclaredField("observerMap");
        field.setAccessible(true);
        // Stale observers are collected first and removed in a second loop, so the map is not
        // changed while it is being iterated.
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry : (Iterable<Map.Entry<LifecycleObserver, ?>>) field.get(process)) {
            // Only managers bound to an application other than this test's are dropped; the one
            // registered for the current application stays.
            if (entry.getKey() instanceof AppOpenManager
                    && ((AppOpenManager) entry.getKey()).app != RuntimeEnvironment.getApplication()) {
                stale.add(entry.getKey());
            }
        }
        for (LifecycleObserver observer : stale) {
            process.removeObserver(observer);
        }
    }

    /**
     * A fresh splash ad for the open-ad placement id; it never loads itself, so the check relies
     * on readiness that another instance's load filled for the same placement.
     */
    boolean splashReady() {
        return new ATSplashAd(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.open_ap_id), null, 5000, "").isAdReady();
    }

    @Test
    public void returnWithNoAdReadyOpensAdScreenThatLoadsAndCloses() {
        mainScreen();
        // With the main screen up and the process at CREATED, this event is a return to the
        // foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), next.getComponent().getClassName());
        // The flag is false because this ad screen comes from the return, not from the start
        // screen.
        assertFalse(next.getBooleanExtra("from_start_activity", false));

        // With no splash ready, the ad screen is already finishing when setup returns, but the
        // load it started is still pending.
        OpenAdActivity ad = Robolectric.buildActivity(OpenAdActivity.class, next).setup().get();
        assertTrue(ad.isFinishing());
        // Idling the main looper lets the pending load complete.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splashReady()); // its load filled, for the next return
    }

    @Test
    public void leavingPreloadsSplashThatTheReturnShows() {
        ActivityController<FourDActivity> screen = Robolectric.buildActivity(FourDActivity.class).setup();
        main = screen.get();
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // in front (the ad screen it opens is not run)
        // This clears the intents recorded during setup, so the read after the return sees only
        // the one the return starts.
        shadowOf(main).clearNextStartedActivities();

        screen.pause();
        // Pausing the process starts the splash preload; the idle that follows lets it fill before
        // the readiness check.
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splashReady());
        screen.stop();
        // Stopping puts the process in the background, so the ON_START event below is a return
        // with a splash already loaded.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        screen.start();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), next.getComponent().getClassName());
        // Only create runs here, so that childrenAdded can watch the ad container before start and
        // resume show the splash in it.
        ActivityController<OpenAdActivity> controller = Robolectric.buildActivity(OpenAdActivity.class, next).create();
        List<View> shown = childrenAdded(controller.get().adContainer);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // shown, then dismissed
        // Exactly one view was added, so the splash was shown once.
        assertEquals(1, shown.size());
        assertTrue(controller.get().isFinishing()); // back to the main screen
        // Once dismissed, the ad screen finishes and starts nothing, which leaves the main screen
        // on top.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void returnNeverOpensAdOverStartOrAdScreen() {
        ATSDK.failLoads = true; // neither screen gets an ad of its own
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With the start screen in front, the return starts no ad screen.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNull(shadowOf(start).getNextStartedActivity());
        // The process goes back to the background so that the next ON_START is a fresh return.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        // An ad screen built with no intent extras gets the same return, and it must not open
        // another ad screen over itself.
        OpenAdActivity ad = Robolectric.buildActivity(OpenAdActivity.class).setup().get();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}
