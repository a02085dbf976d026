/*
 * Live wallpaper service in which each engine owns a WallpaperCameraManager. On create, an engine
 * reads the saved facing and builds the manager with its surface holder and preview flag. It then
 * opens the camera. After that, the engine opens the camera when it becomes visible and releases
 * it when it is hidden or destroyed.
 */
package com.taldatec.wallpaper.camera;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.common.AppPrefs;

/**
 * Live wallpaper Service
 * <p>
 */

@SuppressWarnings("deprecation")
public class WallpaperCameraService extends WallpaperService {


    @Override
    public Engine onCreateEngine() {
        return new WallpaperCameraEngine();
    }

    public class WallpaperCameraEngine extends Engine {
        public WallpaperCameraManager cameraManager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            int facing = AppPrefs.getInstance(getApplicationContext()).prefs.getInt("wallpaper_camera_facing", 0);
            // The application context is not a ComponentActivity, so the manager's lifecycle hooks
            // are never registered.
            cameraManager = new WallpaperCameraManager(getApplicationContext(), surfaceHolder, facing, isPreview());

            cameraManager.openCamera();
            // Touches are enabled, but onTouchEvent only passes them on to the superclass.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releasing here also cancels any pending open retry, so none runs after the engine is
            // gone.
            cameraManager.releaseCamera();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                cameraManager.openCamera();
            } else {
                // Hiding the wallpaper frees the camera and any pending retry, so the camera is
                // held only while the wallpaper is shown.
                cameraManager.releaseCamera();
            }
        }


    }

}
