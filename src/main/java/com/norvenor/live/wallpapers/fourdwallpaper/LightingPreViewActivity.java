/*
 * Previews one lighting wallpaper passed in the intent: it builds a local path under the app's
 * external "wallpaper_lighting" folder, downloads the preview video there, plays it on a
 * SurfaceView and hands it to the system live-wallpaper picker when the user taps set. onCreate
 * fills mediaPath and calls prepareDownload, which either downloads or asks for storage
 * permissions. The download's success callback creates the WallpaperVideoManager that the set
 * button relies on, so setting works only after a successful download. Reward and interstitial ads
 * are loaded up front, and the interstitial may be shown on back.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ad.mobo.base.AppUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AppPrefs;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.taldatec.wallpaper.video.WallpaperVideoService;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.io.File;

public class LightingPreViewActivity extends BaseActivity {

    public LightingWallpaperItem.DataBean wallpaper;
    public LinearLayout setWallpaperButton;
    public String mediaPath;
    public LinearLayout loadingLayout;
    public ProgressBar progressBar;
    public LinearLayout failureLayout;
    public SurfaceView surfaceView;
    public WallpaperVideoManager videoManager;
    public int position;
    /**
     * When true, the next onResume clears it and leaves the screen through onBackPressed.
     */
    public boolean pendingBack = false;

    /**
     * Launches only when the fragment is attached; the result code 101 set in onClick is delivered
     * to the fragment under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, int position, LightingWallpaperItem.DataBean item) {
        if (fragment.getContext() != null) {
            Intent intent = new Intent(fragment.getContext(), LightingPreViewActivity.class);
            intent.putExtra("wallpaper", item);
            intent.putExtra("position", position);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_lighting_pre_view);
        EventTracker.getInstance().logEvent("show_live_detail");
        loadingLayout = findViewById(R.id.download_layout);
        failureLayout = findViewById(R.id.retry_layout);
        setWallpaperButton = findViewById(R.id.set_wallpaper_layout);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.back).setOnClickListener(this::onClick);
        findViewById(R.id.retry_button).setOnClickListener(this::onClick);
        setWallpaperButton.setOnClickListener(this::onClick);
        surfaceView = findViewById(R.id.surface_view);
        Intent intent = getIntent();
        wallpaper = intent.getParcelableExtra("wallpaper");
        if (wallpaper != null) {
            EventTracker.getInstance().logEvent("show_lighting_detail_" + wallpaper.getId());
            // A missing position extra defaults to 101, above the 100 cut-off, so the
            // title-specific detail and setting events are logged only for a passed position of
            // 100 or less; e.g. 5 logs them, an absent extra does not.
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                EventTracker.getInstance().logEvent("lighting_wallpaper_detail_show_" + wallpaper.getTitle());
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // getExternalFilesDir returns null when external storage is unavailable; mediaPath
            // then stays null and onCreate starts no download.
            File downloadDir = getExternalFilesDir("wallpaper_lighting");
            String mediaPath = null;
            if (downloadDir != null) {
                String url = wallpaper.getPreview();
                // The suffix runs from the last dot of the URL, dot included; e.g. a preview URL
                // ending in "clip.mp4" for id 42 gives <dir>/42/wallpaper.mp4. A URL with no dot
                // leaves mediaPath null.
                if (!TextUtils.isEmpty(url) && url.contains(".")) {
                    String suffix = url.substring(url.lastIndexOf("."));
                    mediaPath = downloadDir.getPath() + File.separator + wallpaper.getId() + File.separator + "wallpaper" + suffix;
                }
            }

            this.mediaPath = mediaPath;
            if (!TextUtils.isEmpty(mediaPath)) {
                prepareDownload();
            }
        }

        // Gives the set button an 80dp bottom margin on devices with a navigation bar;
        // setTranslucentNavigation above lets the layout extend under that bar.
        if (AppUtils.hasNavigationBar(this)) {
            ((FrameLayout.LayoutParams) setWallpaperButton.getLayoutParams()).setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }
        // Loads both ads ahead of time so the interstitial can be shown from onBackPressed when
        // ready.
        RewardVideoAdManager.getInstance().loadIfNotReady();
        InterstitialAdManager.getInstance().loadIfNotReady();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage permission result is read but nothing further is done with it
        if (requestCode == 0x08 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int permissionCheck = grantResults[1];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before going back so a later resume does not trigger a second back.
        if (pendingBack) {
            pendingBack = false;
            onBackPressed();
        }
    }

    /**
     * Shows the loading view, then downloads the preview URL to mediaPath while the progress bar
     * tracks the reported progress; onCreate only reaches this with a non-empty mediaPath and a
     * wallpaper.
     */
    public final void downloadWallpaper() {
        if (AppUtils.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().downloadFile(wallpaper.getPreview(), mediaPath, new DownloadListener() {
                @Override
                public void onProgress(String url, int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onSuccess(String url, File file) {
                    Log.d("LightingPreViewActivity", "download layer success");
                    EventTracker.getInstance().logEvent("download_lighting");
                    EventTracker.getInstance().logEvent("download_lighting_" + wallpaper.getId());
                    // The manager is created once and registered as the surface's callback; a
                    // later successful download reuses it.
                    if (videoManager == null) {
                        videoManager = new WallpaperVideoManager(LightingPreViewActivity.this, true);
                        surfaceView.getHolder().addCallback(videoManager);
                    }

                    // Stores the path under the preview key in AppPrefs, then starts playback
                    // through the manager before the surface is made visible.
                    if (!TextUtils.isEmpty(mediaPath)) {
                        AppPrefs.getInstance(videoManager.context).prefs.edit()
                                .putString("wallpaper_media_path_preview", mediaPath).apply();
                        videoManager.startWallpaper();
                    }
                    surfaceView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.GONE);
                    setWallpaperButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String url, String reason) {
                    Log.d("LightingPreViewActivity", "download layer fail: " + reason);
                    loadingLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                    EventTracker.getInstance().logEvent("lighting_loading_fail_page_show");
                }
            });
        } else {
            // Offline, a toast is shown and the retry layout replaces the loading view.
            Toast.makeText(LightingPreViewActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // showIfReady reports whether an ad was shown; the extra event is logged only then, while
        // the two events below are logged on every back.
        if (InterstitialAdManager.getInstance().showIfReady(this)) {
            EventTracker.getInstance().logEvent("live_back_show");
        }
        EventTracker.getInstance().logEvent("unlocked_wallpaper_back_click");
        EventTracker.getInstance().logEvent("live_back");
        super.onBackPressed();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.retry_button:
                prepareDownload();
                EventTracker.getInstance().logEvent("lighting_loading_fail_page_retry");
                break;
            case R.id.set_wallpaper_layout:
                // Uses the same 100 cut-off as onCreate, so an absent position logs no title
                // event.
                if (position <= 100) {
                    EventTracker.getInstance().logEvent("lighting_wallpaper_detail_setting_" + wallpaper.getTitle());
                }
                EventTracker.getInstance().logEvent("live_set_wp_click");
                // Until a download has succeeded the manager is null and the tap only logs the
                // events above.
                if (videoManager != null) {
                    try {
                        // Points the manager at the downloaded file, opens the system picker for
                        // WallpaperVideoService and resets the wallpaper key; result code 101 goes
                        // back to the launching fragment and the activity closes. Any exception is
                        // logged and the screen stays open.
                        videoManager.setMediaPath(mediaPath);
                        BaseWallpaperManager.openLiveWallpaperPicker(videoManager.context, WallpaperVideoService.class);
                        BaseWallpaperManager.resetWallpaperKey(videoManager.context);
                        EventTracker.getInstance().logEvent("all_set_wp_click");
                        EventTracker.getInstance().logEvent("apply_lighting_" + wallpaper.getId());
                        new FourDActivity().incrementRatingCount();
                        AppUtils.registerWallpaperPush();
                        setResult(101);
                        finish();
                    } catch (Exception e) {
                        Log.d("LightingPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // Downloads right away when the app's external files dir exists, otherwise asks for storage permissions first
    public final void prepareDownload() {
        File downloadDir = getExternalFilesDir("wallpaper_lighting");
        boolean isExternalStorageUnavailable = downloadDir == null;
        if (!isExternalStorageUnavailable) {
            downloadWallpaper();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadWallpaper();
        } else {
            // Asks for both storage permissions under code 0x08, the code
            // onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    0x08);
        }
    }
}
