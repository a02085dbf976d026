/*
 * Drives the main screen's rating prompt through repeated wallpaper applies and records which
 * applies show the dialog. Each test resets and starts the Jobs server, registers a
 * rotation-vector sensor and builds a fresh FourDActivity. apply() then launches a 3D preview from
 * the main screen's 3D fragment, raises the rating count and hands the preview's result back to
 * the main screen with code 101. Whether main.ratingDialog shows is decided by three things
 * together: the count, the GrayStatus switch and the stored RATING_VALUE flag.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    FourDActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The sensor is registered before the main screen is built at setup() below, so the screen
        // sees it while setting up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        main = Robolectric.buildActivity(FourDActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** The 3D tab opens a preview; its apply counts the apply and returns 101 (ThreeDPreViewActivity). */
    void apply() {
        ThreeDPreViewActivity.launch(main.fragment3D, 8, 0, new ThreeDWallpaperItem.DataBean());
        Intent preview = shadowOf(main).getNextStartedActivity();
        // The count is raised on a new, unattached FourDActivity rather than on main. The expected
        // prompts at 2, 5 and 8 can only appear if the count lives outside any one instance.
        new FourDActivity().incrementRatingCount();
        // Code 101 is what the preview returns after an apply. The prompt check is expected to run
        // when main receives this result.
        shadowOf(main).receiveResult(preview, 101, null);
    }

    @Test
    public void promptOnSecondFifthAndEighthApply() {
        // The switch enables the prompt; the second test shows the dialog stays hidden while it is
        // off.
        GrayStatus.rate_us_page_show_control = true;
        List<Integer> shown = new ArrayList<>();
        for (int n = 1; n <= 9; n++) {
            apply();
            // Dismissing after each showing matters: a dialog left open would still report
            // isShowing() on the next pass and record a wrong number.
            if (main.ratingDialog.isShowing()) {
                shown.add(n);
                main.ratingDialog.dismiss();
            }
        }
        // The prompt comes on apply 2 and then every third apply, so 5 and 8; apply 9 is one past
        // 8 and shows nothing.
        assertEquals(List.of(2, 5, 8), shown);
    }

    /** No prompt while the switch is off, nor once the dialog has stored RATING_VALUE (one store under all names). */
    @Test
    public void noPromptWhenSwitchedOffOrRated() {
        // These two applies run with the switch off, but they still count. After the switch goes
        // on, the fifth apply overall shows the prompt, while count 2 passed silently.
        apply();
        apply();
        assertFalse(main.ratingDialog.isShowing());

        GrayStatus.rate_us_page_show_control = true;
        apply();
        apply();
        apply();
        assertTrue(main.ratingDialog.isShowing());
        // Idling lets the dialog lay out, so the bar has a real width before touches are aimed at
        // its right end.
        shadowOf(Looper.getMainLooper()).idle();
        RatingBar bar = main.ratingDialog.ratingBar; // five stars: a tap at the bar's right end
        // DOWN then UP at x = width - 1 sets the full rating. The dialog is then expected to close
        // and store RATING_VALUE as true.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));
        assertFalse(main.ratingDialog.isShowing());
        assertTrue(PrefsHelper.getInstance().prefs.getBoolean("RATING_VALUE", false));

        // Applies 6, 7 and 8 include count 8, which showed a prompt in the first test, so no
        // dialog here means the stored rating suppresses it.
        apply();
        apply();
        apply();
        assertFalse(main.ratingDialog.isShowing());
    }
}
