package com.taldatec.clockwallpaper.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Draws a clock wallpaper on surfaceHolder once a second and applies it as the live wallpaper.
 * <p>
 */

public class ClockRenderer {
    /**
     * Gson JSON of the applied ClockWallpaperItem, read by ClockWallpaperService.
     */
    public static final String KEY_CLOCK = "wallpaper_clock_applied";

    public Context context;
    public SurfaceHolder surfaceHolder;
    public int width;
    public int height;
    // Created by showWallpaper.
    @Nullable
    public ClockSurface clockSurface;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable drawTask = this::drawFrame;

    public ClockRenderer(Context context, boolean preview) {
        this.context = context;
    }

    /**
     * Loads the item's downloaded images and starts drawing.
     */
    public void showWallpaper(ClockWallpaperItem item) {
        if (item.getNativeClockPath() == null) {
            return;
        }
        clockSurface = new ClockSurface(item.getNativeClockPath());
        clockSurface.setSize(width, height);
        drawFrame();
    }

    /**
     * Draws now and again at the next full second. A surface that is not ready yet gives no canvas,
     * and that frame is skipped.
     */
    public void drawFrame() {
        handler.removeCallbacks(drawTask);
        ClockSurface surface = clockSurface;
        if (surface == null || surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            try {
                // The surface size wins over a width or height read before layout.
                if (canvas.getWidth() != surface.width || canvas.getHeight() != surface.height) {
                    width = canvas.getWidth();
                    height = canvas.getHeight();
                    surface.setSize(width, height);
                }
                surface.draw(canvas);
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        handler.postDelayed(drawTask, 1000 - System.currentTimeMillis() % 1000);
    }

    /**
     * Saves the item with its local files and opens the live wallpaper picker for
     * ClockWallpaperService.
     */
    public void setSystemWallpaper(ClockWallpaperItem item) throws FileNotFoundException {
        NativeClockPath path = item.getNativeClockPath();
        if (path == null || path.getClockdialPath() == null || !new File(path.getClockdialPath()).isFile()) {
            throw new FileNotFoundException("clock files not downloaded");
        }
        AppPrefs.getInstance(context).prefs.edit().putString(KEY_CLOCK, new Gson().toJson(item)).apply();
        BaseWallpaperManager.openLiveWallpaperPicker(context, ClockWallpaperService.class);
    }

    /**
     * Stops drawing and drops the images.
     */
    public void release() {
        handler.removeCallbacks(drawTask);
        clockSurface = null;
    }
}
