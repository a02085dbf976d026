package com.taldatec.wallpaper.texture3d;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Runs the 3D parallax preview on a GLSurfaceView and applies the layers as a live wallpaper.
 * <p>
 */

public class Wallpaper3DManager extends BaseWallpaperManager {
    /**
     * JSON array of the applied layer paths, read by Wallpaper3DService.
     */
    public static final String KEY_LAYERS = "wallpaper_3d_layers_applied";

    public GLSurfaceView surfaceView;
    /**
     * Run once the layers are decoded, on a background thread.
     */
    public Runnable onLayersLoaded;
    public SensorManager sensorManager;
    // Null until the constructor has set up the view; lifecycle calls arriving before then do nothing.
    @Nullable
    public Wallpaper3DRenderer renderer;

    public Wallpaper3DManager(Activity activity, GLSurfaceView surfaceView, Runnable onLayersLoaded) {
        super(activity);
        this.surfaceView = surfaceView;
        this.onLayersLoaded = onLayersLoaded;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Wallpaper3DRenderer renderer = new Wallpaper3DRenderer();
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderer.registerSensor(sensorManager);
        this.renderer = renderer;
    }

    /**
     * Decodes the renderer's layerPaths off the UI thread, then calls onLayersLoaded.
     */
    public void reloadLayers() {
        Wallpaper3DRenderer renderer = this.renderer;
        if (renderer == null) {
            return;
        }
        new Thread(() -> {
            if (renderer.loadLayers() && onLayersLoaded != null) {
                onLayersLoaded.run();
            }
        }).start();
    }

    /**
     * Saves the layer paths and opens the live wallpaper picker for Wallpaper3DService.
     */
    public void setSystemWallpaper(List<String> layerPaths) throws FileNotFoundException {
        for (String path : layerPaths) {
            if (!new File(path).isFile()) {
                throw new FileNotFoundException(path);
            }
        }
        AppPrefs.getInstance(context).prefs.edit().putString(KEY_LAYERS, new Gson().toJson(layerPaths)).apply();
        openLiveWallpaperPicker(context, Wallpaper3DService.class);
    }

    @Override
    public void onResume() {
        if (renderer != null) {
            renderer.readSettings();
            surfaceView.onResume();
            renderer.registerSensor(sensorManager);
        }
    }

    @Override
    public void onPause() {
        if (renderer != null) {
            surfaceView.onPause();
            sensorManager.unregisterListener(renderer);
        }
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            sensorManager.unregisterListener(renderer);
        }
    }
}
