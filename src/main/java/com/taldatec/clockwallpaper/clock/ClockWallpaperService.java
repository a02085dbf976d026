/*
 * Shows the applied clock as a live wallpaper. Each engine owns a ClockRenderer bound to its
 * surface holder and passes it the surface size on each change. When the engine becomes visible,
 * it reads the applied clock from AppPrefs as JSON and hands the parsed ClockWallpaperItem to the
 * renderer. Hiding the wallpaper, or having no applied clock, releases the renderer.
 */
package com.taldatec.clockwallpaper.clock;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.taldatec.wallpaper.common.AppPrefs;

/**
 * Live wallpaper drawing the applied clock every second while visible.
 * <p>
 */

public class ClockWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {
        public ClockRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The renderer must exist from here on, because the later callbacks use it without a
            // null check.
            renderer = new ClockRenderer(getApplicationContext(), isPreview());
            renderer.surfaceHolder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.width = width;
            renderer.height = height;
            renderer.drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // The preference is read on every visibility change, so a clock applied while the
            // wallpaper was hidden is picked up when it next becomes visible.
            String json = AppPrefs.getInstance(getApplicationContext()).prefs.getString(ClockRenderer.KEY_CLOCK, null);
            if (visible && json != null) {
                renderer.showWallpaper(new Gson().fromJson(json, ClockWallpaperItem.class));
            } else {
                renderer.release();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            renderer.release();
        }
    }
}
