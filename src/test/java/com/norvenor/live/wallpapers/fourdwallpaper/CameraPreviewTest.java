/*
 * Tests the camera wallpaper: the preview screen's tutorial pager, its camera permission handling
 * and camera opening, and the live-wallpaper service engine that the set button hands off to.
 * Setup gives ShadowCamera two cameras, and teardown clears the process-wide sets of filled ad
 * placements, so one test's ad fills do not carry into the next. The preview opens the camera with
 * the facing from its intent, but only after the permission is granted and the surface exists. Its
 * set button saves that facing in AppPrefs, where the engine later reads it. ShadowBusyCamera
 * makes opening fail on demand, to test the engine's retries while it is hidden or visible.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.taldatec.wallpaper.common.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        // A phone with a back camera (id 0) and a front one (id 1).
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @After
    public void tearDown() {
        // The ad stand-in's fills are process-wide.
        ATRewardVideoAd.readyPlacements.clear();
        ATInterstitial.readyPlacements.clear();
    }

    static CameraPreviewActivity open(int facing) {
        // The facing extra is both the camera id to open and the choice of label; 1 gives the
        // mirror label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("wallpaper_activity_camera_facing", facing);
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    /** Android creates the preview's surface and calls the holder's callbacks. */
    static void createSurface(CameraPreviewActivity preview) {
        SurfaceHolder holder = preview.surfaceView.getHolder();
        // Every registered callback gets the view's real holder, as Android would call them once
        // the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void tutorialPagerThenTheCameraOncePermittedAndSetOpensTheCameraService() throws Exception {
        CameraPreviewActivity preview = open(1);
        // With facing 1, the button reads "Set" followed by the mirror string.
        assertEquals("Set " + preview.getString(R.string.camera_mirror), preview.setButton.getText().toString());
        assertEquals(3, preview.viewPager.getAdapter().getCount());
        // The pager has three pages and starts on the middle one; the left arrow is hidden on page
        // 0 and the right arrow on page 2.
        assertEquals(1, preview.viewPager.getCurrentItem());
        preview.leftArrow.performClick();
        assertEquals(0, preview.viewPager.getCurrentItem());
        assertEquals(View.GONE, preview.leftArrow.getVisibility());
        preview.rightArrow.performClick();
        preview.rightArrow.performClick();
        assertEquals(2, preview.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, preview.leftArrow.getVisibility());
        assertEquals(View.GONE, preview.rightArrow.getVisibility());

        // The camera waits for its permission; a refusal only tells the user.
        assertEquals(454, shadowOf(preview).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        // A denial leaves cameraManager null: no camera is opened.
        preview.onRequestPermissionsResult(454, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please open permissions", ShadowToast.getTextOfLatestToast());
        assertNull(preview.cameraManager);
        // The permission is granted on the application first, so any permission check made after
        // the callback also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        preview.onRequestPermissionsResult(454, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera opens only once the surface exists, here on camera id 1 with its preview
        // drawn on the view's holder.
        createSurface(preview);
        Camera opened = preview.cameraManager.camera;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(opened).isPreviewing());
        assertSame(preview.surfaceView.getHolder(), shadowOf(opened).getPreviewDisplay());

        preview.setButton.performClick();
        // Set saves the facing in AppPrefs, where the service reads it, then opens the picker and
        // finishes the screen.
        assertEquals(1, AppPrefs.getInstance(preview).prefs.getInt("wallpaper_camera_facing", -1));
        Previews.assertPickerOpenedFor(WallpaperCameraService.class);
        assertTrue(preview.isFinishing());

        // The system then starts the service's engine, which opens that camera.
        preview.cameraManager.releaseCamera();
        WallpaperCameraService service = Robolectric.buildService(WallpaperCameraService.class).create().get();
        WallpaperCameraService.WallpaperCameraEngine engine = (WallpaperCameraService.WallpaperCameraEngine) service.onCreateEngine();
        // The engine is attached as a wallpaper, so its surface holder can be used before
        // onCreate.
        Previews.attachAsWallpaper(engine);
        engine.onCreate(engine.getSurfaceHolder());
        // The engine opens the saved facing, camera 1, without any intent from the preview.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(engine.cameraManager.camera).isPreviewing());
    }

    /** A camera that another app holds while busy is set. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * A static flag, so the test can make opening fail and succeed again while the engine
         * retries.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            // When not busy, opening is left to the normal ShadowCamera.
            return ShadowCamera.open(cameraId);
        }
    }

    /** The wallpaper retries a busy camera, but no longer once it is hidden; shown again, it opens it. */
    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aBusyCameraIsNotOpenedAfterTheWallpaperIsHidden() throws Exception {
        ShadowBusyCamera.busy = true;
        WallpaperCameraService service = Robolectric.buildService(WallpaperCameraService.class).create().get();
        WallpaperCameraService.WallpaperCameraEngine engine = (WallpaperCameraService.WallpaperCameraEngine) service.onCreateEngine();
        Previews.attachAsWallpaper(engine);
        engine.onCreate(engine.getSurfaceHolder());
        // The first open fails, so the engine has no camera while its retry is pending.
        assertNull(engine.cameraManager.camera);

        // Once hidden, the engine stops retrying: a full second of looper time with the camera
        // free still opens nothing.
        engine.onVisibilityChanged(false);
        ShadowBusyCamera.busy = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(engine.cameraManager.camera);
        engine.onVisibilityChanged(true);
        // Being shown again opens the camera at once, and its preview runs.
        assertTrue(shadowOf(engine.cameraManager.camera).isPreviewing());
    }

    @Test
    public void withAdsOnTheFirstSetUnlocksThroughARewardAd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A facing of 1 saved earlier; the unlock for facing 0 must replace it.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putInt("wallpaper_camera_facing", 1).apply();
        CameraPreviewActivity preview = open(0);
        // Set right before each read: a switch config answering MyApp's start request may land meanwhile.
        GrayStatus.ad_on = true;
        // The reward ad is loaded before the set, so the dialog can play it at once.
        RewardVideoAdManager.getInstance().loadIfNotReady();
        Jobs.waitFor(() -> RewardVideoAdManager.getInstance().rewardVideoAd.isAdReady());

        GrayStatus.ad_on = true;
        preview.setButton.performClick();
        assertTrue(preview.adDialog.isShowing());
        // Nothing has been started yet: the picker waits for the reward.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        preview.adDialog.findViewById(R.id.btn_get_it_now).performClick();
        // A facing-0 unlock stores wallpaper_unlock_transparent, then saves facing 0 over the
        // earlier 1 before the picker opens.
        Jobs.waitFor(() -> PrefsHelper.getInstance().prefs.getBoolean("wallpaper_unlock_transparent", false));
        Jobs.waitFor(() -> AppPrefs.getInstance(preview).prefs.getInt("wallpaper_camera_facing", -1) == 0);
        Previews.assertPickerOpenedFor(WallpaperCameraService.class);
    }
}
