/*
 * Tests that two device problems reach the feedback endpoint only once: the rotation sensor that
 * Robolectric lacks, seen by FourDActivity, and a 4K wallpaper that cannot be set. Each test
 * resets Jobs, starts the local server and mounts external storage. reports() counts matching
 * lines in the server's feedback.log. Each test waits on the saved preference flag, then repeats
 * the trigger, and the count must stay at 1.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        // Mounted storage gives the 4K download a place to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    /** The feedback posts the stand-in recorded whose email is the given report. */
    static long reports(String email) throws Exception {
        Path log = Jobs.dataDir.resolve("feedback.log");
        // No log yet means nothing was posted, so the count is 0 instead of a read failure.
        if (!Files.exists(log)) return 0;
        List<String> lines = Files.readAllLines(log);
        // A line counts if it contains the text anywhere, so two posts of the same report would
        // give 2.
        return lines.stream().filter(l -> l.contains(email)).count();
    }

    /** Robolectric has no rotation sensor: the main screen reports it once, and the answer stops repeats. */
    @Test
    public void missingSensorReportedOnce() throws Exception {
        Robolectric.buildActivity(FourDActivity.class).setup();
        // The test waits for the saved flag rather than the log, then checks that exactly one post
        // was logged.
        Jobs.waitFor(() -> PrefsHelper.getInstance().prefs.getBoolean("has_push_sensor_error", false));
        assertEquals(1, reports("Phone Sensor Error"));

        Robolectric.buildActivity(FourDActivity.class).setup();
        // The pause plus a looper idle give a second post time to arrive before the count is
        // checked again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports("Phone Sensor Error"));
    }

    /** A failed 4K set (the served file is no image, so setWallpaper throws) sends one report; the answer stops repeats. */
    @Test
    public void failedFourKSetReportedOnce() throws Exception {
        // The served 4K file is replaced with plain text before the activity downloads it.
        Files.writeString(Jobs.dataDir.resolve("files/img/4k.png"), "not an image");
        FourKWallpaperItem.DataBean item = new FourKWallpaperItem.DataBean();
        item.setId(1);
        item.setTitle("4K 1");
        item.setPreview("http://127.0.0.1:8765/files/img/4k.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FourKPreViewActivity.class).putExtra("wallpaper", item);
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class, intent).setup().get();
        // The result layout turns visible once the download is done; tapping it attempts the set.
        Jobs.waitFor(() -> preview.mResultLayout.getVisibility() == View.VISIBLE);
        preview.findViewById(R.id.result_layout).performClick();
        Jobs.waitFor(() -> PrefsHelper.getInstance().prefs.getBoolean("has_push_wallpaper_error", false));
        assertEquals(1, reports("Open Wallpaper Service Error"));
        preview.findViewById(R.id.result_layout).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports("Open Wallpaper Service Error"));
        // After the failure the preview stays open instead of finishing.
        assertFalse(preview.isFinishing());
    }
}
