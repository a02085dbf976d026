/*
 * Shows a legacy android.hardware.Camera preview on a wallpaper SurfaceHolder. openCamera opens
 * the camera by id, sets the preview callback, the orientation and the display, and then starts
 * the preview. If the camera could not be opened, it schedules itself again through retryHandler
 * 500 ms later. releaseCamera cancels any pending retry and frees the camera, and the
 * SurfaceHolder.Callback methods call these two methods on surface create and destroy. Unless the
 * preview flag is set, the facing is read again from preferences on each open.
 */
package com.taldatec.wallpaper.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AppPrefs;

/**
 * Manager Camera process.
 * <p>
 */

@SuppressWarnings("deprecation")
public class WallpaperCameraManager extends BaseWallpaperManager implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public SurfaceHolder holder;

    /**
     * True for the wallpaper preview instance, which keeps the facing passed to the constructor
     * instead of reading it again from preferences.
     */
    public boolean preview;
    /**
     * This value is used as the camera id for both Camera.open and the orientation lookup.
     */
    public int facing;

    /**
     * Null when no camera is held; openCamera assigns it and releaseCamera clears it.
     */
    public Camera camera;
    // Runs the open retries, so releaseCamera can drop a pending one.
    public final Handler retryHandler = new Handler();


    public WallpaperCameraManager(@NonNull Context context, SurfaceHolder holder, int facing, boolean preview) {
        super(context);
        this.holder = holder;
        this.facing = facing;
        this.preview = preview;

    }

    /**
     * Drops a pending open retry, then stops the preview and clears the callback before release.
     * camera is set to null even if these throw, so the next open starts over.
     */
    public void releaseCamera() {
        // Pending retries are cleared first, so a queued retry cannot reopen the camera after it
        // has been released.
        retryHandler.removeCallbacksAndMessages(null);
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.camera.setPreviewCallback(null);
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.camera = null;
            System.gc();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame array is handed back to the camera's buffer queue, and the frame data is not
        // used otherwise.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means the camera is not left showing its preview on a surface that is
        // gone.
        releaseCamera();
    }

    public void openCamera() {
        try {
            if(!preview) {
                // The stored facing wins outside preview mode, so a value saved in preferences
                // takes effect on the next open; the default is 0.
                facing = AppPrefs.getInstance(context).prefs.getInt("wallpaper_camera_facing", 0);
            }
            // If Camera.open throws, the catch skips the setup and camera keeps its previous
            // value, which is null after a release.
            this.camera = Camera.open(facing);

            // Setup errors are only logged and the camera stays assigned, so the preview is still
            // started below.
            try {
                this.camera.setPreviewCallback(this);
                this.camera.setDisplayOrientation(getCameraDisplayOrientation(facing));
                this.camera.setPreviewDisplay(this.holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.camera != null) {
            try {
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // camera not available yet: retry shortly
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry runs the whole open again and schedules another retry if it
                    // fails, so retries repeat every 500 ms until an open succeeds or
                    // releaseCamera runs.
                    openCamera();
                }
            }, 500);
        }
    }

    /**
     * Computes the clockwise rotation for setDisplayOrientation from the sensor orientation of the
     * given camera and the current display rotation.
     */
    public final int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenRotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        // The Surface rotation constant is turned into degrees, and any unknown value stays 0.
        switch (screenRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front camera
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: a sensor at 270 with display rotation 0 gives (270+0)%360 =
            // 270, and then (360-270)%360 = 90.
            degrees = (camInfo.orientation + degrees) % 360;
            return (360 - degrees) % 360;
        } else {
            // Back camera example: a sensor at 90 with display rotation 270 gives (90-270+360)%360
            // = 180, and adding 360 keeps the left operand non-negative.
            return (camInfo.orientation - degrees + 360) % 360;
        }
    }
}
