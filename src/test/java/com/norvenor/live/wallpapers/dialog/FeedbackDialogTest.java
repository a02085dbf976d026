/*
 * Tests the rating dialog that settings' "rate us" opens. A tap at the right end of the stars
 * sends the user to the store URL and records that a rating was given. A tap at the left end shows
 * the email and feedback fields, whose submit validates both fields, then posts to a local test
 * server and clears them on success. If the post fails, the dialog stays open and the submit
 * button is enabled again. Setup starts that server and gives the settings screen mounted storage
 * and a rotation-vector sensor before it is built.
 */
package com.norvenor.live.wallpapers.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.SettingActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    SettingActivity host;
    FeedbackDialog dialog;

    @Before
    public void setUp() throws Exception {
        // Shared test state is reset before each test, so files and preferences from earlier tests
        // do not leak in.
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        host.findViewById(R.id.rate_us_layout).performClick(); // settings' "rate us"
        // The dialog is read only after the click that shows it, and an idle of the main looper
        // lays out its views.
        dialog = host.dialog;
        shadowOf(Looper.getMainLooper()).idle(); // lays the dialog out
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** A tap on the stars: at the right end gives 5, at the left end the fewest. */
    void tapStars(boolean rightEnd) {
        RatingBar bar = dialog.ratingBar;
        // width - 1 keeps the touch inside the bar at its last pixel (for a width of 500, x is
        // 499), while paddingLeft is where the star track begins.
        float x = rightEnd ? bar.getWidth() - 1 : bar.getPaddingLeft();
        // Down and up at the same point form one tap; y = 1 lies inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void highRatingOpensStore() {
        tapStars(true);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(host.getString(R.string.env_store_url)), store.getData());
        // The RATING_VALUE preference is set to true once a high rating has been handled.
        assertTrue(PrefsHelper.getInstance().prefs.getBoolean("RATING_VALUE", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingFormPostsFeedback() throws Exception {
        tapStars(false);
        // The test accepts any rating from 1 to 3 because the exact count at the track's start
        // depends on the bar's step and layout.
        assertTrue(dialog.ratingBar.getRating() >= 1 && dialog.ratingBar.getRating() <= 3);
        assertEquals(View.VISIBLE, dialog.emailInput.getVisibility());
        assertEquals(View.VISIBLE, dialog.submitButton.getVisibility());

        dialog.emailInput.setText("user@example.com");
        dialog.submitButton.performClick();
        // With only the email filled in, validation shows a toast and nothing is sent, so the
        // button stays enabled.
        assertEquals("Email and Suggestions are all need to fill in", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.submitButton.isEnabled());

        dialog.feedbackInput.setText("More space wallpapers");
        dialog.submitButton.performClick();
        // The post runs off the main thread, and the dialog is dismissed only after it succeeds.
        Jobs.waitFor(() -> !dialog.isShowing());
        Path log = Jobs.dataDir.resolve("feedback.log");
        // The server adds one line to feedback.log for each post it receives, so a single line
        // proves the earlier incomplete submit sent nothing.
        assertEquals(1, Files.readAllLines(log).size());
        String post = Files.readString(log);
        assertTrue(post, post.contains("user@example.com") && post.contains("More space wallpapers"));
        // After a successful post, both fields are cleared.
        assertEquals("", dialog.emailInput.getText().toString());
        assertEquals("", dialog.feedbackInput.getText().toString());
    }

    @Test
    public void failedPostEnablesSubmitAgain() {
        // The server is stopped before the submit, so the post cannot reach it and fails.
        Jobs.stopServer();
        tapStars(false);
        dialog.emailInput.setText("user@example.com");
        dialog.feedbackInput.setText("More space wallpapers");
        dialog.submitButton.performClick();
        // The button is disabled while the post is in flight, and is enabled again only once the
        // failure comes back.
        assertFalse(dialog.submitButton.isEnabled());
        Jobs.waitFor(() -> dialog.submitButton.isEnabled());
        assertEquals("feedback failed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
