/*
 * Robolectric tests, run with native graphics, for the clock wallpaper preview. Each test fetches
 * the first clock item from the local test server's API and opens ClockPreviewActivity with it.
 * The tests then check the downloaded layer files, the renderer's drawing, the handoff to
 * ClockWallpaperService, and what happens without external storage. BitmapSurface takes the place
 * of the renderer's or engine's surface holder, so drawing shows up as a frame count and pixels.
 * Previews.setUp runs before each test and Jobs.stopServer after it.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.taldatec.clockwallpaper.clock.ClockRenderer;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.ClockWallpaperService;
import com.taldatec.clockwallpaper.clock.NativeClockPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockPreviewTest {

    /** A surface the system has laid out: its canvas draws into a bitmap. */
    static class BitmapSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * The size is 200 by 300, so drawn() samples the centre at (100, 150). The engine test
         * passes the same size to onSurfaceChanged.
         */
        final Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        int frames;

        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the one shared bitmap in a new Canvas, so every frame lands in the
            // same pixels that drawn() reads afterwards.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // A new ARGB_8888 bitmap starts fully transparent (0), which already differs from
            // Color.BLACK. The posted-frame count is what proves something was actually drawn.
            frames++;
        }

        boolean drawn() {
            // The dial sits at the centre, over the black clear colour.
            return frames > 0 && bitmap.getPixel(100, 150) != Color.BLACK;
        }
    }

    @Before
    public void setUp() throws Exception {
        Previews.setUp();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    @Test
    public void downloadsTheLayersDrawsTheRunningClockAndSetsTheClockService() throws Exception {
        ClockWallpaperItem item = Previews.api().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0);
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class,
                Previews.start(ClockPreviewActivity.class, item, null)).setup().get();
        // The set button becoming visible is the test's signal that loading has finished; the
        // checks below assume the downloads are done.
        Jobs.waitFor(() -> preview.setButton.getVisibility() == View.VISIBLE);

        // The expected folder is the external files dir "wallpaper_clock" plus the item id, and
        // the dial must sit there as clockdial.png.
        File dir = new File(preview.getExternalFilesDir("wallpaper_clock"), String.valueOf(item.getId()));
        NativeClockPath paths = preview.wallpaperItem.getNativeClockPath();
        assertEquals(new File(dir, "clockdial.png").getPath(), paths.getClockdialPath());
        // Each row pairs a local path from NativeClockPath with the file name served under clock/
        // for that layer.
        String[][] layers = {{paths.getClockdialPath(), "dial"}, {paths.getHourPath(), "hour"},
                {paths.getMinPath(), "min"}, {paths.getSecPath(), "sec"}, {paths.getBgPath(), "bg"}};
        for (String[] layer : layers) {
            // The bytes must match exactly, so any re-encoding or truncated download fails here.
            assertArrayEquals(Previews.served("clock/" + layer[1] + ".png"), Files.readAllBytes(new File(layer[0]).toPath()));
        }
        // Only the clock's own folder is used.
        assertFalse(new File(preview.getExternalFilesDir(null), "wallpaper_4k").exists());
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());

        // The renderer keeps drawing once a second, on the surface once it is laid out.
        ClockRenderer renderer = preview.clockRenderer;
        // The dial is decoded before any surface exists, so drawing only has to wait for a holder.
        assertNotNull(renderer.clockSurface.dial);
        BitmapSurface surface = new BitmapSurface();
        // The holder is swapped after setup, so the next scheduled tick draws into the bitmap.
        renderer.surfaceHolder = surface;
        // Advancing the main looper by one second runs the renderer's pending redraw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(surface.drawn());

        preview.setButton.performClick();
        // Setting goes through the live wallpaper picker for ClockWallpaperService; the activity
        // answers RESULT_OK and finishes.
        Previews.assertPickerOpenedFor(ClockWallpaperService.class);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // The system then starts the service's engine, which draws the clock.
        ClockWallpaperService service = Robolectric.buildService(ClockWallpaperService.class).create().get();
        ClockWallpaperService.ClockEngine engine = (ClockWallpaperService.ClockEngine) service.onCreateEngine();
        BitmapSurface wallpaper = new BitmapSurface();
        // The engine is attached as the wallpaper first. Its lifecycle then runs in the order the
        // system uses: create, a 200x300 surface change, then becoming visible.
        Previews.attachAsWallpaper(engine);
        engine.onCreate(wallpaper);
        engine.onSurfaceChanged(wallpaper, 0, 200, 300);
        engine.onVisibilityChanged(true);
        assertTrue(wallpaper.drawn());
    }

    /** A clock without a second hand has one layer less to download and is drawn without it. */
    @Test
    public void aClockWithoutASecondHandIsDrawnWithoutIt() throws Exception {
        ClockWallpaperItem item = Previews.api().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0);
        // An empty second-hand image name leaves the item with only dial, hour, minute and
        // background layers.
        item.secImg = "";
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class,
                Previews.start(ClockPreviewActivity.class, item, null)).setup().get();
        Jobs.waitFor(() -> preview.setButton.getVisibility() == View.VISIBLE);
        assertNotNull(preview.clockRenderer.clockSurface.dial);
        // With no second layer, the renderer keeps the dial and leaves the second-hand bitmap
        // null.
        assertNull(preview.clockRenderer.clockSurface.sec);
    }

    /** Without external storage there is nowhere to download to: the fail layout shows. */
    @Test
    public void withoutExternalStorageTheFailLayoutShows() throws Exception {
        ClockWallpaperItem item = Previews.api().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0);
        // Storage is marked unknown while both storage permissions are granted, so only the
        // storage state can cause the failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class,
                Previews.start(ClockPreviewActivity.class, item, null)).setup().get();
        // No wait is needed: the fail layout is already showing once setup returns.
        assertEquals(View.VISIBLE, preview.failLayout.getVisibility());
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
    }
}
