package com.taldatec.wallpaper.video;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper looping the video saved by WallpaperVideoManager.setMediaPath.
 * <p>
 */

public class WallpaperVideoService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperVideoEngine();
    }

    public class WallpaperVideoEngine extends Engine {
        public WallpaperVideoManager videoManager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Not a lifecycle owner, so the engine drives the manager; playback starts with the surface.
            videoManager = new WallpaperVideoManager(getApplicationContext(), false);
            surfaceHolder.addCallback(videoManager);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                videoManager.onResume();
            } else {
                videoManager.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            videoManager.onDestroy();
        }
    }
}
