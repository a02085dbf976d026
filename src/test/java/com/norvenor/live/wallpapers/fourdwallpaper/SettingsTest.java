/*
 * Checks the settings screen, and the settings tab of the main screen, against shared preferences
 * while the Jobs server runs. settingScreen seeds moving_range and opens SettingActivity. It
 * checks that the sliders read and write moving_range and moving_speed, then walks through the
 * version text, the privacy link, the rate-us dialog and the close button in turn.
 * settingsTabRateUs finds the SettingFragment in the main screen's fragment list and checks that
 * its rate-us row opens the main screen's ratingDialog.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fragment.SettingFragment;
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

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // rate us is offered only on devices with the rotation sensor
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** A key press on a slider moves it as a drag does: a change from the user. */
    static void drag(SeekBar bar, int keyCode) {
        // setProgress would report a change not made by the user, while this key path reports one
        // made by the user. Each key moves the slider by one step: 7 goes to 6 and 10 goes to 11
        // below.
        bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void settingScreen() {
        SharedPreferences prefs = PrefsHelper.getInstance().prefs;
        // commit() writes synchronously, so the value is in place before the activity reads it
        // during setup().
        prefs.edit().putInt("moving_range", 7).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SeekBar range = activity.findViewById(R.id.seekBarRange);
        SeekBar speed = activity.findViewById(R.id.seekBarSpeed);
        TextView rangeValue = activity.findViewById(R.id.tvRangeValue);
        TextView speedValue = activity.findViewById(R.id.tvSpeedValue);
        assertEquals(7, range.getProgress());
        assertEquals("7", rangeValue.getText().toString());
        // Speed was not seeded, so 10 is what the screen shows when moving_speed is unset.
        assertEquals(10, speed.getProgress());
        assertEquals("10", speedValue.getText().toString());

        drag(range, KeyEvent.KEYCODE_DPAD_LEFT);
        drag(speed, KeyEvent.KEYCODE_DPAD_RIGHT);
        // No save action is taken, yet the new values are already stored: each slider writes its
        // preference and its label as it moves.
        assertEquals(6, prefs.getInt("moving_range", 0));
        assertEquals("6", rangeValue.getText().toString());
        assertEquals(11, prefs.getInt("moving_speed", 0));
        assertEquals("11", speedValue.getText().toString());

        // The version line is the app name followed by a fixed " V1.0".
        assertEquals(activity.getString(R.string.app_name) + " V1.0",
                ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        activity.findViewById(R.id.privacy_policy_link).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), privacy.getData());

        // The rate-us row opens the activity's own dialog field. The dialog is dismissed before
        // the close button is tapped.
        activity.findViewById(R.id.rate_us_layout).performClick();
        assertTrue(activity.dialog.isShowing());
        activity.dialog.dismiss();

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The settings tab of the main screen opens the main screen's rating dialog. */
    @Test
    public void settingsTabRateUs() {
        // The tab is found by type rather than index, so the test still holds if the tab order
        // changes.
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        SettingFragment settings = (SettingFragment) main.fragments.stream()
                .filter(SettingFragment.class::isInstance).findFirst().get();
        settings.getView().findViewById(R.id.rate_us_layout).performClick();
        assertTrue(main.ratingDialog.isShowing());
    }
}
