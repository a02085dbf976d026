/*
 * Sets a still PNG as the wallpaper and follows it into the static live-wallpaper service.
 * AppUtils.setWallpaper with true stores the image path in AppPrefs and opens the system
 * live-wallpaper picker for StaticWallpaperService. The service's engine is then made visible, and
 * the test checks that it picked up the stored path and decoded the bitmap.
 */
package com.taldatec.wallpaper.image4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.norvenor.live.wallpapers.Jobs;
import com.taldatec.wallpaper.common.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import ad.mobo.base.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticWallpaperTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
    }

    @Test
    public void aStillImageBecomesTheStaticLiveWallpaperWhoseEngineDrawsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(activity.getExternalFilesDir("wallpaper_4k"), "4/wallpaper.png");
        image.getParentFile().mkdirs();
        // Puts the sample image in the app's external wallpaper_4k folder, in the same place a
        // downloaded 4K wallpaper takes.
        Files.copy(Paths.get("stubs/data/files/img/4k.png"), image.toPath());

        AppUtils.setWallpaper(activity, image.getPath(), true);
        assertEquals(image.getPath(), AppPrefs.getInstance(activity).prefs.getString("wallpaper_static_path_applied", null));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, StaticWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        StaticWallpaperService service = Robolectric.buildService(StaticWallpaperService.class).create().get();
        StaticWallpaperService.StaticWallpaperEngine engine = (StaticWallpaperService.StaticWallpaperEngine) service.onCreateEngine();
        // The test expects the engine to have loaded the path and bitmap once it is shown.
        engine.onVisibilityChanged(true);
        assertEquals(image.getPath(), engine.bitmapPath);
        assertNotNull(engine.bitmap);
    }
}
