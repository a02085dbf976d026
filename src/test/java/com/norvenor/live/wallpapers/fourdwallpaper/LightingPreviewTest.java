/*
 * Tests the lighting video wallpaper from end to end. The first lighting item is downloaded into
 * external files, played in a loop on the preview's surface, its path is saved in AppPrefs, and
 * ClockWallpaperService's counterpart, WallpaperVideoService, is chosen through the picker. A
 * WallpaperVideoService engine is then started and must play the same file in a loop. Because
 * Robolectric creates no real surfaces, the test calls surfaceCreated itself, both on the
 * preview's callbacks and on the engine's video manager.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.View;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.taldatec.wallpaper.common.AppPrefs;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.taldatec.wallpaper.video.WallpaperVideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LightingPreviewTest {

    @Before
    public void setUp() throws Exception {
        Previews.setUp();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    @Test
    public void downloadsAndPlaysTheVideoThenSetsItThroughTheVideoService() throws Exception {
        LightingWallpaperItem.DataBean item = Previews.api().getLightingWallpaper(new HashMap<>()).execute().body().getData().get(0);
        // The expected download target is the external files dir "wallpaper_lighting", then the
        // item id, then wallpaper.mp4.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("wallpaper_lighting"), item.getId() + "/wallpaper.mp4");
        // The stand-in's video has no frames, and Robolectric decodes none: the player is told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LightingPreViewActivity preview = Robolectric.buildActivity(LightingPreViewActivity.class,
                Previews.start(LightingPreViewActivity.class, item, 0)).setup().get();
        Jobs.waitFor(() -> preview.setWallpaperButton.getVisibility() == View.VISIBLE);
        assertArrayEquals(Previews.served("video/light.mp4"), Files.readAllBytes(video.toPath()));
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.surfaceView.getVisibility());

        SurfaceHolder holder = preview.surfaceView.getHolder();
        // Calling every registered callback starts the preview's video manager, as a real surface
        // creation would.
        for (SurfaceHolder.Callback callback : shadowOf(preview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        WallpaperVideoManager manager = preview.videoManager;
        // The player's source must be the downloaded file, not the remote URL.
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(manager.mediaPlayer).getDataSource());
        Jobs.waitFor(() -> manager.mediaPlayer.isPlaying());
        assertTrue(manager.mediaPlayer.isLooping());

        preview.setWallpaperButton.performClick();
        // The applied path is saved before the picker opens, and the service's engine later plays
        // this same path.
        assertEquals(video.getPath(), AppPrefs.getInstance(preview).prefs.getString("wallpaper_media_path_applied", null));
        Previews.assertPickerOpenedFor(WallpaperVideoService.class);
        // The activity finishes with result code 101.
        assertEquals(101, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // The system then starts the service's engine, which plays the stored file in a loop.
        WallpaperVideoService service = Robolectric.buildService(WallpaperVideoService.class).create().get();
        WallpaperVideoService.WallpaperVideoEngine engine = (WallpaperVideoService.WallpaperVideoEngine) service.onCreateEngine();
        // The engine is created on its own holder, and the manager's surfaceCreated is called
        // directly to start playback.
        engine.onCreate(engine.getSurfaceHolder());
        engine.videoManager.surfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(engine.videoManager.mediaPlayer).getDataSource());
        Jobs.waitFor(() -> engine.videoManager.mediaPlayer.isPlaying());
        assertTrue(engine.videoManager.mediaPlayer.isLooping());
    }
}
