/*
 * Tests for the 4K preview, run with native graphics. One test covers downloading the first 4K
 * item from the local server, showing it, and setting it as the system wallpaper at the desired
 * size. The other covers the offline path with its retry. ShadowWallpaperHints makes
 * WallpaperManager return the size the activity suggests, so the size check compares against the
 * activity's own request. The server's image file is rewritten before the activity opens, so the
 * download picks up the test image.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FourKPreviewTest.ShadowWallpaperHints.class)
public class FourKPreviewTest {

    /** Keeps the suggested size as the desired size, as the system's wallpaper service does. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperHints extends ShadowWallpaperManager {
        /**
         * The fields are static, so they hold the last suggested size across every
         * WallpaperManager instance in the run. They read 0 until something is suggested.
         */
        static int width;
        static int height;

        @Implementation
        protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
            width = minimumWidth;
            height = minimumHeight;
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return width;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return height;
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

    /**
     * Fetches the first 4K item from the API and starts the preview with it through
     * Previews.start.
     */
    static FourKPreViewActivity open() throws Exception {
        FourKWallpaperItem.DataBean item = Previews.api().get4KWallpaper(new HashMap<>()).execute().body().getData().get(0);
        return Robolectric.buildActivity(FourKPreViewActivity.class,
                Previews.start(FourKPreViewActivity.class, item, 0)).setup().get();
    }

    @Test
    public void downloadsShowsAndSetsTheImageScaledAndCentreCroppedToTheDesiredSize() throws Exception {
        // A tall image: red top fifth, blue bottom fifth, green between. Centre-cropping to a
        // screen's ratio cuts both ends away.
        BufferedImage tall = new BufferedImage(20, 200, BufferedImage.TYPE_INT_RGB);
        // Rows 0 to 39 are red, rows 160 to 199 are blue, and rows 40 to 159 are green.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 20; x++) {
                // If the image is scaled to fill the target width, only the green band of 120 of
                // 200 rows can fill the height when the target is at most six times taller than
                // wide. For example, a 1080x2160 target keeps source rows 80 to 120.
                tall.setRGB(x, y, y < 40 ? 0xFF0000 : y >= 160 ? 0x0000FF : 0x00FF00);
            }
        }
        ImageIO.write(tall, "png", Jobs.dataDir.resolve("files/img/4k.png").toFile());
        FourKPreViewActivity preview = open();
        Jobs.waitFor(() -> preview.mResultLayout.getVisibility() == View.VISIBLE);
        // The expected local copy is the external files dir "wallpaper_4k", then the item id, then
        // wallpaper.png, and it is the first local path.
        File file = new File(preview.getExternalFilesDir("wallpaper_4k"), preview.mWallpaper.getId() + "/wallpaper.png");
        assertEquals(file.getPath(), preview.mLocalPaths.get(0));
        assertArrayEquals(Previews.served("img/4k.png"), Files.readAllBytes(file.toPath()));
        assertEquals(View.GONE, preview.mProgressLayout.getVisibility());
        assertNotNull(preview.mPreview.getDrawable());

        preview.mResultLayout.performClick();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(preview);
        // The shadow keeps the bitmap passed for the system wallpaper flag, which is the one
        // checked here.
        Bitmap set = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Both getters read the hint fields, so the set bitmap must match exactly the size the
        // activity suggested.
        assertEquals(wallpaperManager.getDesiredMinimumWidth(), set.getWidth());
        assertEquals(wallpaperManager.getDesiredMinimumHeight(), set.getHeight());
        // The centre column is sampled at the top, middle and bottom rows. Any red or blue left
        // after cropping would show at the ends.
        for (int y : new int[]{0, set.getHeight() / 2, set.getHeight() - 1}) {
            int pixel = set.getPixel(set.getWidth() / 2, y);
            // Loose limits instead of exact green allow for blending from the scaling filter.
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        }
        assertEquals("Desktop wallpaper is set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutNetworkAToastAndTheRetryLayoutWhoseButtonDownloadsAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the activity gives up before any request.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        FourKPreViewActivity preview = open();
        // The toast and retry layout are checked right after setup, without waiting.
        assertEquals(preview.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, preview.mRetryLayout.getVisibility());
        assertEquals(View.GONE, preview.mProgressLayout.getVisibility());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // The network is restored before the retry, so the hidden retry layout is followed by a
        // completed download.
        preview.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, preview.mRetryLayout.getVisibility());
        Jobs.waitFor(() -> preview.mResultLayout.getVisibility() == View.VISIBLE);
    }
}
