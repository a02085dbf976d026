/*
 * Shows a live camera preview on a SurfaceView over a three-page image pager, and sets the camera
 * wallpaper for the facing given in the launch intent. Tapping set applies the wallpaper at once,
 * or, when ads are on and that facing is still locked, opens a reward dialog; its callback stores
 * the unlock and applies once the ad closes. The camera starts from onCreate or from the
 * permission result, whichever first sees CAMERA granted. Cancelling the dialog, closing an
 * unrewarded ad and leaving the screen may each show an interstitial, gated by GrayStatus flags
 * and by counters kept in preferences or in a static field.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.R;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.taldatec.wallpaper.common.AppPrefs;
import com.norvenor.live.wallpapers.constants.AdRetryConfig;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.dialog.RewardAdDialog;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener {

    public SurfaceView surfaceView;
    public TextView setButton;
    public ViewPager viewPager;
    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * Created once by startCamera; applyWallpaper returns at once while this is null, so without
     * camera permission a tap on set applies nothing.
     */
    public WallpaperCameraManager cameraManager;
    // 0 for the transparent wallpaper, 1 for the mirror wallpaper
    public int cameraFacing;
    /**
     * Drawable ids shown by the pager, filled in onCreate; the list size is also the adapter's
     * page count and the offscreen limit.
     */
    public List<Integer> pageImageIds = new ArrayList<>();
    public RewardAdDialog adDialog;
    /**
     * Set by onRewarded and read in onAdClosed, so the wallpaper is applied only after a rewarded
     * ad is dismissed; it is reset so the next close starts false.
     */
    public boolean rewardEarned = false;
    public RewardAdDialog.RewardCallback rewardCallback = new RewardAdDialog.RewardCallback() {
        @Override
        public void onAdClosed() {
            Log.d("CameraPreviewActivity", "onRewardedVideoAdClosed");
            if (rewardEarned) {
                applyWallpaper();
                rewardEarned = false;
            } else if (GrayStatus.camera_ads_page_close_control) {
                // R_Cm is shared with showCancelAd, so closes and cancels advance one counter:
                // with the flag on, stored counts 1, 3 and 5 try an interstitial, while 2 and 4 do
                // not.
                int adCloseCount = PrefsHelper.getInstance().prefs.getInt("R_Cm", 0);
                PrefsHelper.getInstance().prefs.edit().putInt("R_Cm", adCloseCount + 1).apply();
                // every second close skips the interstitial
                if ((adCloseCount + 1) % 2 != 0) {
                    EventTracker.getInstance().logEvent("interrupt_reward_ad_click");
                    if (InterstitialAdManager.getInstance().showIfReady(CameraPreviewActivity.this)) {
                        EventTracker.getInstance().logEvent(
                                "interrupt_reward_inter_ad_show");
                    }
                }
            } else {
                // With the close control off, every unrewarded close tries the interstitial; the
                // second event is logged only when showIfReady reports that one was shown.
                EventTracker.getInstance().logEvent("interrupt_reward_ad_click");
                if (InterstitialAdManager.getInstance().showIfReady(CameraPreviewActivity.this)) {
                    EventTracker.getInstance().logEvent(
                            "interrupt_reward_inter_ad_show");
                }
            }
        }

        @Override
        public void onRewarded() {
            Log.d("CameraPreviewActivity", "onUserEarnedReward");
            rewardEarned = true;
            // The unlock is saved before the ad closes, so later taps on set for this facing skip
            // the dialog; any facing other than 0 unlocks the mirror wallpaper.
            if (cameraFacing == 0) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("wallpaper_unlock_transparent", true).apply();
            } else {
                PrefsHelper.getInstance().prefs.edit().putBoolean("wallpaper_unlock_mirror", true).apply();
            }
        }
    };

    /**
     * Runs on dialog cancel and on dialog back press, and follows the same counter rule as an
     * unrewarded close but logs only the cancel event.
     */
    public final void showCancelAd() {
        // Starting from a stored 0, the first cancel stores 1 and tries an interstitial, and the
        // second stores 2 and shows none.
        if (GrayStatus.camera_ads_page_close_control) {
            int adCloseCount = PrefsHelper.getInstance().prefs.getInt("R_Cm", 0);
            PrefsHelper.getInstance().prefs.edit().putInt("R_Cm", adCloseCount + 1).apply();
            // every second cancel skips the interstitial
            if ((adCloseCount + 1) % 2 != 0) {
                if (InterstitialAdManager.getInstance().showIfReady(this)) {
                    EventTracker.getInstance().logEvent("unlock_cancel_inter_ad_show");
                }
            }
        } else if (InterstitialAdManager.getInstance().showIfReady(this)) {
            // Without the close control, every cancel tries the interstitial.
            EventTracker.getInstance().logEvent("unlock_cancel_inter_ad_show");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_preview);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.preview_back).setOnClickListener(this);
        setButton = findViewById(R.id.bottom_set);
        setButton.setOnClickListener(this);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = findViewById(R.id.preview_pager);
        // Exactly three pages are added, and the arrow handlers in onClick only step among indexes
        // 0, 1 and 2; the pager opens on index 1, the middle image.
        pageImageIds.add(R.drawable.camera_page4);
        pageImageIds.add(R.drawable.camera_page2);
        pageImageIds.add(R.drawable.camera_page3);
        viewPager.setAdapter(new PreviewPagerAdapter());
        // A limit equal to the page count keeps all three pages attached, so instantiateItem is
        // not called again while moving between them.
        viewPager.setOffscreenPageLimit(pageImageIds.size());
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new CameraPreviewPageListener(this));

        // Cancel and back on the dialog both route to showCancelAd, while the reward callback
        // handles closing the ad.
        adDialog = new RewardAdDialog(this, "camera");
        adDialog.rewardCallback = rewardCallback;
        adDialog.cancelListener = this::showCancelAd;
        adDialog.backPressedListener = this::showCancelAd;

        // A missing extra defaults to 0, the transparent facing.
        cameraFacing = getIntent().getIntExtra("wallpaper_activity_camera_facing", 0);

        if (cameraFacing == 0) {
            setButton.setText("Set " + getString(R.string.camera_transparent));
        } else {
            setButton.setText("Set " + getString(R.string.camera_mirror));
        }

        // Request code 454 must match the one checked in onRequestPermissionsResult; startCamera
        // runs here only when the permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    454);
        } else {
            startCamera();
        }
    }

    /**
     * The manager is built on the surface view's holder and then registered as that holder's
     * callback, so surface events reach it.
     */
    public final void startCamera() {
        if (cameraManager == null) {
            cameraManager = new WallpaperCameraManager(this, surfaceView.getHolder(),
                    cameraFacing, true);
        }
        cameraManager.holder.setKeepScreenOn(true);
        // setType is deprecated and ignored from API level 11 onward.
        cameraManager.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraManager.holder.addCallback(cameraManager);
    }

    @Override
    public void onBackPressed() {
        // backPressCount is static, so its parity carries over between visits. With the gray control
        // on, even counts finish at once: for counts 1, 2 and 3, only 2 finishes directly.
        // Otherwise the activity finishes only when no interstitial was shown.
        AdRetryConfig.backPressCount++;
        if (GrayStatus.camera_return_homepage_control && (AdRetryConfig.backPressCount % 2 == 0)) {
            finish();
        } else {
            if (!InterstitialAdManager.getInstance().showIfReady(this)) {
                finish();
            }
        }
    }

    /**
     * Each page is a newly inflated preview_pager_item showing the drawable at that position. The
     * returned view itself is the page key, so isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(CameraPreviewActivity.this, R.layout.preview_pager_item,
                    null);
            ImageView imageView = view.findViewById(R.id.preview_image);
            imageView.setImageResource(pageImageIds.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageImageIds.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_back:
                onBackPressed();
                break;
            case R.id.bottom_set:
                // Both facings use the same gate: with ads on and the facing not yet unlocked, the
                // reward dialog opens; otherwise the wallpaper is applied at once. A facing other
                // than 0 or 1 does nothing.
                if (cameraFacing == 0) {
                    if (GrayStatus.ad_on && !PrefsHelper.getInstance().prefs.getBoolean("wallpaper_unlock_transparent", false)) {
                            adDialog.showItem(getString(R.string.transparent), "item_transparent");
                            EventTracker.getInstance().logEvent("transparent_ads_page_show");
                            AnalyticsTracker.getInstance().logEvent("transparent_ads_page_show");
                    } else {
                        applyWallpaper();
                    }
                } else if (cameraFacing == 1) {
                    if (GrayStatus.ad_on && !PrefsHelper.getInstance().prefs.getBoolean("wallpaper_unlock_mirror", false)) {
                        adDialog.showItem(getString(R.string.mirror), "item_mirror");
                        EventTracker.getInstance().logEvent("mirror_ads_page_show");
                        AnalyticsTracker.getInstance().logEvent("mirror_ads_page_show");
                    } else {
                        applyWallpaper();
                    }
                }
                break;
            case R.id.left_arrow:
                // From page 1, left moves to 0 and hides the left arrow, since no page lies
                // further left; from page 2 it moves to 1 and shows the right arrow again.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0);
                    leftArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(1);
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.right_arrow:
                // The right arrow mirrors this: from 1 it moves to 2 and hides itself; from 0 it
                // moves to 1 and shows the left arrow.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                    rightArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 454) {
            // An empty result array counts as denied: only the toast appears, and the camera stays
            // unstarted until the activity is created again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "Please open permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns early until startCamera has built the manager. Any exception from storing the facing
     * or opening the picker is logged, and the activity stays open.
     */
    public final void applyWallpaper() {
        if (cameraManager == null) return;
        try {
            // The facing is stored before the live wallpaper picker is opened.
            AppPrefs.getInstance(this).prefs.edit().putInt("wallpaper_camera_facing", cameraFacing).apply();
            // The system live wallpaper picker is opened for WallpaperCameraService, using the
            // manager's context.
            BaseWallpaperManager.openLiveWallpaperPicker(cameraManager.context, WallpaperCameraService.class);
            // Leaves through onBackPressed, which also advances backPressCount and may show an
            // interstitial.
            onBackPressed();
        } catch (Exception e) {
            Log.d(
                    "CameraPreviewActivity",
                    "setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
        }
    }
}
