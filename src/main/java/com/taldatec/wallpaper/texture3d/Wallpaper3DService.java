/*
 * Runs a live wallpaper whose engine renders through an OpenGL ES 2 GLSurfaceView that draws onto
 * the wallpaper's own surface. onCreate builds the renderer and reads the layer path list, stored
 * as JSON under Wallpaper3DManager.KEY_LAYERS. It loads those layers on a background thread, then
 * wires the GL view. Visibility changes pause and resume both the GL thread and the renderer's
 * sensor listener. onDestroy unregisters the sensor and stops the GL thread.
 */
package com.taldatec.wallpaper.texture3d;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.taldatec.wallpaper.common.AppPrefs;

import java.util.Arrays;

/**
 * Live wallpaper drawing the applied 3D layers with Wallpaper3DRenderer.
 * <p>
 */

public class Wallpaper3DService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Wallpaper3DEngine();
    }

    public class Wallpaper3DEngine extends Engine {
        public EngineGLSurfaceView glView;
        public Wallpaper3DRenderer renderer;
        public SensorManager sensorManager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = new Wallpaper3DRenderer();
            String json = AppPrefs.getInstance(getApplicationContext()).prefs.getString(Wallpaper3DManager.KEY_LAYERS, null);
            if (json != null) {
                // The stored JSON is a string array; Arrays.asList wraps it as a fixed-size list
                // backed by that array.
                renderer.layerPaths = Arrays.asList(new Gson().fromJson(json, String[].class));
                // loadLayers runs on its own thread, at the same time as the GL thread that
                // setRenderer below starts.
                new Thread(renderer::loadLayers).start();
            }
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            glView = new EngineGLSurfaceView(Wallpaper3DService.this);
            // Must come before setRenderer, which GLSurfaceView requires for the client version to
            // take effect.
            glView.setEGLContextClientVersion(2);
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // Settings are reread before the GL thread resumes and the sensor is registered
                // again.
                renderer.readSettings();
                glView.onResume();
                renderer.registerSensor(sensorManager);
            } else {
                glView.onPause();
                // The renderer is the sensor listener, so hiding the wallpaper stops its sensor
                // callbacks.
                sensorManager.unregisterListener(renderer);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            sensorManager.unregisterListener(renderer);
            glView.onDestroy();
        }

        /**
         * A GLSurfaceView that renders into the engine's surface instead of a window's.
         */
        public class EngineGLSurfaceView extends GLSurfaceView {
            public EngineGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers its surface callback through getHolder, so returning the
                // engine's holder makes the GL thread draw on the wallpaper surface.
                return Wallpaper3DEngine.this.getSurfaceHolder();
            }

            // Stops the GL thread; the view is never attached to a window.
            public void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }
}
