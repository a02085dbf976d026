/*
 * Takes a 3D wallpaper from preview download to applied service while the Jobs server runs. Each
 * test takes the first item served by get3DWallpaper and opens ThreeDPreViewActivity with it
 * through Previews.start. The preview saves the item's three layer pictures under the item id in
 * the app's wallpaper_3d folder. It then builds a Wallpaper3DManager whose renderer gets the layer
 * paths and the stored range and speed. Applying stores the paths for Wallpaper3DService and opens
 * the system picker. The other tests cover a failed layer download and an item without pictures.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.taldatec.wallpaper.common.AppPrefs;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DRenderer;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreeDPreviewTest {

    @Before
    public void setUp() throws Exception {
        Previews.setUp();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    static ThreeDWallpaperItem.DataBean firstItem() throws Exception {
        // The call runs synchronously with an empty query map; get(0) needs the server to answer
        // with at least one item.
        return Previews.api().get3DWallpaper(new HashMap<>()).execute().body().getData().get(0);
    }

    static ThreeDPreViewActivity open(ThreeDWallpaperItem.DataBean item) {
        // Position 0 goes into the intent as the position extra.
        return Robolectric.buildActivity(ThreeDPreViewActivity.class,
                Previews.start(ThreeDPreViewActivity.class, item, 0)).setup().get();
    }

    @Test
    public void downloadsThreeLayersPreviewsThemAndAppliesThe3DService() throws Exception {
        // These values are stored before open(), so the renderer built from them carries the 30
        // and 55 checked below.
        PrefsHelper.getInstance().prefs.edit().putInt("moving_range", 30).putInt("moving_speed", 55).apply();
        ThreeDWallpaperItem.DataBean item = firstItem();
        ThreeDPreViewActivity preview = open(item);
        // Waiting on the apply button stands for the download and renderer setup finishing; every
        // check that follows relies on it.
        Jobs.waitFor(() -> preview.applyButton.getVisibility() == View.VISIBLE);

        // Layers land in wallpaper_3d/<item id>/layerN.png under the external files folder; for
        // example, item id 7 gives wallpaper_3d/7/layer2.png.
        File dir = new File(preview.getExternalFilesDir("wallpaper_3d"), String.valueOf(item.getId()));
        List<String> layers = Arrays.asList(new File(dir, "layer1.png").getPath(),
                new File(dir, "layer2.png").getPath(), new File(dir, "layer3.png").getPath());
        for (int i = 0; i < 3; i++) {
            // Each saved file must match, byte for byte, what the server holds at
            // files/img/layerN.png.
            assertArrayEquals(Previews.served("img/layer" + (i + 1) + ".png"), Files.readAllBytes(new File(layers.get(i)).toPath()));
        }
        assertEquals(View.GONE, preview.downloadingLayout.getVisibility());
        // A bar at its max shows the progress counted every layer.
        assertEquals(preview.progressBar.getMax(), preview.progressBar.getProgress());
        Wallpaper3DRenderer renderer = preview.wallpaperManager.renderer;
        // The renderer holds the paths in layer order, and one bitmap per layer.
        assertEquals(layers, renderer.layerPaths);
        assertEquals(3, renderer.bitmaps.length);
        assertEquals(30, renderer.range);
        assertEquals(55, renderer.speed);

        // Apply stores the paths, opens the picker and returns 101, the code RatingPromptTest
        // feeds back to count applies.
        preview.applyButton.performClick();
        Previews.assertPickerOpenedFor(Wallpaper3DService.class);
        // The layers are kept as a Gson string array under KEY_LAYERS in AppPrefs, where the
        // service later reads them.
        String stored = AppPrefs.getInstance(preview).prefs.getString(Wallpaper3DManager.KEY_LAYERS, null);
        assertEquals(layers, Arrays.asList(new Gson().fromJson(stored, String[].class)));
        assertEquals(101, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // The system then starts the service's engine, which renders the same layers.
        Wallpaper3DService service = Robolectric.buildService(Wallpaper3DService.class).create().get();
        // The engine is created and handed its surface by hand, as the system would do. It picks
        // up the same paths from the stored list.
        Wallpaper3DService.Wallpaper3DEngine engine = (Wallpaper3DService.Wallpaper3DEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        assertEquals(layers, engine.renderer.layerPaths);
        // The bitmaps are waited for rather than asserted at once, so they may finish loading
        // after onCreate returns.
        Jobs.waitFor(() -> engine.renderer.bitmaps != null && engine.renderer.bitmaps.length == 3);
    }

    @Test
    public void aFailedLayerShowsTheErrorLayoutAndTheSettingButtonRetries() throws Exception {
        ThreeDWallpaperItem.DataBean item = firstItem();
        // Moving layer2.png aside makes that one request fail, while layers 1 and 3 are still
        // served.
        File layer2 = Jobs.dataDir.resolve("files/img/layer2.png").toFile();
        File aside = new File(layer2.getPath() + ".aside");
        assertTrue(layer2.renameTo(aside));
        ThreeDPreViewActivity preview = open(item);
        Jobs.waitFor(() -> preview.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.downloadingLayout.getVisibility());
        // No manager is built when a layer fails, so nothing is previewed from a partial set.
        assertNull(preview.wallpaperManager);

        // The file is put back before the retry so the second download can complete all three
        // layers.
        assertTrue(aside.renameTo(layer2));
        // The setting button acts as a retry here: it hides the error layout at once and downloads
        // again.
        preview.findViewById(com.norvenor.live.wallpapers.R.id.setting).performClick();
        assertEquals(View.GONE, preview.errorLayout.getVisibility());
        Jobs.waitFor(() -> preview.applyButton.getVisibility() == View.VISIBLE);
        assertEquals(3, preview.wallpaperManager.renderer.bitmaps.length);
    }

    /** An item without pictures has nothing to download; the setting button leaves it so. */
    @Test
    public void anItemWithoutPicturesDownloadsNothingOnTheSettingButton() throws Exception {
        ThreeDWallpaperItem.DataBean item = firstItem();
        // With no pictures there are no layers: the setting button neither downloads nor builds a
        // manager, so both fields stay null.
        item.setPictures(null);
        ThreeDPreViewActivity preview = open(item);
        preview.findViewById(com.norvenor.live.wallpapers.R.id.setting).performClick();
        assertNull(preview.layerPaths);
        assertNull(preview.wallpaperManager);
    }
}
