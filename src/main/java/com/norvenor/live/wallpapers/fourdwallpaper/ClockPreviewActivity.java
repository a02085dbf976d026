/*
 * Previews a clock wallpaper passed in the intent. It builds local file paths for the clock's
 * image layers, downloads five of them, and once all five succeed draws the clock on a SurfaceView
 * through a ClockRenderer. Each download callback sets a bit in downloadedMask or failedMask and
 * calls onLayerDone, which acts only after every layer has reported; the progress bar shows the
 * average of per-layer progress. A failure shows a retry layout whose tap reruns the permission
 * check and downloads, and the set button hands the item to the renderer and returns RESULT_OK to
 * the launching fragment.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.R;
import ad.mobo.base.AppUtils;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;
import com.taldatec.clockwallpaper.clock.ClockRenderer;
import com.taldatec.clockwallpaper.clock.ClockSurface;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.io.File;

public class ClockPreviewActivity extends BaseActivity {

    /**
     * Read from the wallpaper extra; when it is absent, no paths are built and no download starts.
     */
    public ClockWallpaperItem wallpaperItem;

    public LinearLayout setButton;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public ProgressBar progressBar;
    public SurfaceView surfaceView;

    /**
     * Null when the external files directory is unavailable, in which case downloadAllLayers shows
     * the fail layout at once.
     */
    public NativeClockPath clockPath;
    public ClockRenderer clockRenderer;
    /**
     * Holds the latest progress reported for each layer index; layers that never report, such as
     * those with empty URLs, stay absent and add nothing to the sum.
     */
    public SparseIntArray layerProgress = new SparseIntArray(5);
    // one bit per layer; all five layers are done at 0b11111
    public int downloadedMask = 0;
    /**
     * Holds the layers whose download failed. onLayerDone counts a layer as finished when its bit
     * is in either mask, and clears both masks after all five have reported.
     */
    public int failedMask = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_preview);
        setButton = findViewById(R.id.bottom_set);
        loadingLayout = findViewById(R.id.loading_layout);
        failLayout = findViewById(R.id.loading_fail_layout);
        findViewById(R.id.preview_back).setOnClickListener(this::onClick);
        findViewById(R.id.preview_loading).setOnClickListener(this::onClick);
        setButton.setOnClickListener(this::onClick);
        progressBar = findViewById(R.id.progress_bar);

        surfaceView = findViewById(R.id.surface_view);
        wallpaperItem = getIntent().getParcelableExtra("wallpaper");
        if (wallpaperItem != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // getExternalFilesDir returns null when shared storage is not available, which leaves
            // clockPath null.
            File externalFilesDir = getExternalFilesDir("wallpaper_clock");
            NativeClockPath clockPath;
            if (externalFilesDir == null) {
                clockPath = null;
            } else {
                String dirPath = externalFilesDir.getPath();
                clockPath = new NativeClockPath();
                // Each path comes from the item id, the layer's URL and a layer tag;
                // downloadAllLayers later passes the same paths as download targets, so the item's
                // NativeClockPath points at the downloaded files.
                clockPath.setBgPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getBg(), dirPath, "bg"));
                clockPath.setPreviewPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getPreview(), dirPath,
                        "preview"));
                clockPath.setClockdialPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getClockDial(),
                        dirPath, "clockdial"));
                clockPath.setHourPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getHourImg(), dirPath,
                        "hour"));
                clockPath.setMinPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getMinImg(), dirPath,
                        "min"));
                clockPath.setSecPath(AppUtils.buildFilePath(wallpaperItem.getId(), wallpaperItem.getSecImg(), dirPath,
                        "sec"));
            }
            this.clockPath = clockPath;
            this.wallpaperItem.setNativeClockPath(this.clockPath);
            // post runs the runnable later on the UI thread, after this onCreate has returned.
            surfaceView.post(new ClockPreviewRunnable(this));
            requestStorageAndDownload();
        }
        EventTracker.getInstance().logEvent("show_clock_detail");
        // The interstitial loaded here is the one onBackPressed may show.
        RewardVideoAdManager.getInstance().loadIfNotReady();
        InterstitialAdManager.getInstance().loadIfNotReady();
    }

    public final void requestStorageAndDownload() {
        // Storage permissions are checked only when the "wallpaper_clock" directory is unavailable.
        // Otherwise the downloads start directly.
        boolean isDownloadDirMissing = getExternalFilesDir("wallpaper_clock") == null;
        if (!isDownloadDirMissing) {
            downloadAllLayers();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 8 is matched in onRequestPermissionsResult, which downloads only if
            // both permissions come back granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        } else {
            downloadAllLayers();
        }
    }

    @Override
    public void onDestroy() {
        // The renderer exists only after a fully successful download, so it is released only if it
        // was created.
        if (clockRenderer != null) clockRenderer.release();
        super.onDestroy();
    }

    /**
     * Starts all five downloads one after another; the third argument fixes each layer's bit: 0
     * dial, 1 hour, 2 minute, 3 second, 4 background.
     */
    public final void downloadAllLayers() {
        // Without external storage there is nowhere to download to.
        if (clockPath == null) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            return;
        }
        downloadLayer(wallpaperItem.getClockDial(), clockPath.getClockdialPath(), 0);
        downloadLayer(wallpaperItem.getHourImg(), clockPath.getHourPath(), 1);
        downloadLayer(wallpaperItem.getMinImg(), clockPath.getMinPath(), 2);
        downloadLayer(wallpaperItem.getSecImg(), clockPath.getSecPath(), 3);
        downloadLayer(wallpaperItem.getBg(), clockPath.getBgPath(), 4);
    }

    public final void downloadLayer(String url, String path, int layer) {
        // A layer with an empty URL (a clock without a second hand, say) has nothing to download
        // and counts as done; the clock is drawn without it.
        if (TextUtils.isEmpty(url)) {
            downloadedMask |= 1 << layer;
            onLayerDone(this);
            return;
        }
        // When offline, no bit is set for this layer, so the masks cannot reach 0b11111 until a
        // retry; each offline layer shows its own toast.
        if (AppUtils.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().downloadFile(url, path, new DownloadListener() {
                @Override
                public void onSuccess(String url, File file) {
                    Log.d("ClockPreviewActivity", "download layer" + layer + " success");
                    downloadedMask |= 1 << layer;
                    onLayerDone(ClockPreviewActivity.this);
                }

                @Override
                public void onProgress(String url, int progress) {
                    // Example: with layers at 100, 100, 50, 100 and 0, the sum is 350, and integer
                    // division by 5 shows 70, so the bar is an average when each layer reports
                    // values from 0 to 100.
                    layerProgress.append(layer, progress);
                    int sum = 0;
                    for (int i = 0; i < layerProgress.size(); i++) {
                        sum += layerProgress.valueAt(i);
                    }
                    progressBar.setProgress(sum / 5);
                }

                @Override
                public void onFailure(String url, String errorMsg) {
                    Log.d("ClockPreviewActivity", "download layer" + layer + " fail");
                    failedMask |= 1 << layer;
                    onLayerDone(ClockPreviewActivity.this);
                }
            });
        } else {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each layer reports; nothing happens until the two masks together cover all five
     * bits, and a layer counted in both masks still counts once.
     */
    public static void onLayerDone(ClockPreviewActivity activity) {
        int finishedMask = activity.downloadedMask | activity.failedMask;
        // Example: downloaded 0b10111 with failed 0b01000 gives 0b11111, but since downloaded is
        // not 0b11111 the fail branch runs.
        if (finishedMask == 0b11111) {
            if (activity.downloadedMask == 0b11111) {
                activity.progressBar.setProgress(activity.progressBar.getMax());
                Log.d("ClockPreviewActivity", "download all success");
                // Both masks are cleared so that a later retry counts from zero.
                activity.downloadedMask = 0;
                activity.failedMask = 0;

                // The renderer is made once and reused on later successes; its holder and size
                // come from the surface view, whose getWidth and getHeight are zero until it has
                // been laid out.
                if (activity.clockRenderer == null) {
                    activity.clockRenderer = new ClockRenderer(activity, true);
                }
                ClockRenderer clockRenderer = activity.clockRenderer;
                SurfaceView surfaceView = activity.surfaceView;
                clockRenderer.surfaceHolder = surfaceView.getHolder();
                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                clockRenderer.width = width;
                clockRenderer.height = height;
                ClockSurface clockSurface = clockRenderer.clockSurface;
                // When clockSurface is null, only the renderer's width and height fields are
                // updated.
                if (clockSurface != null) {
                    clockSurface.setSize(width, height);
                }
                activity.surfaceView.setVisibility(View.VISIBLE);
                activity.clockRenderer.showWallpaper(activity.wallpaperItem);
                // The success layout changes go through runOnUiThread, so they run on the UI
                // thread whichever thread called onLayerDone.
                activity.runOnUiThread(() -> {
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.failLayout.setVisibility(View.GONE);
                    activity.setButton.setVisibility(View.VISIBLE);
                });
            } else {
                // Both masks are cleared here as well, so a retry through preview_loading starts
                // counting afresh.
                Log.d("ClockPreviewActivity", "download all fail");
                activity.downloadedMask = 0;
                activity.failedMask = 0;

                activity.loadingLayout.setVisibility(View.GONE);
                activity.failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and then an interstitial is tried; clock_back_show is
        // logged only if one was shown, while the other two events are always logged.
        super.onBackPressed();
        if (InterstitialAdManager.getInstance().showIfReady(this)) {
            EventTracker.getInstance().logEvent("clock_back_show");
        }
        EventTracker.getInstance().logEvent("unlocked_wallpaper_back_click");
        EventTracker.getInstance().logEvent("clock_back");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_back:
                onBackPressed();
                break;
            // A tap on the fail layout's retry runs the whole permission and download flow again.
            case R.id.preview_loading:
                requestStorageAndDownload();
                break;
            case R.id.bottom_set:
                EventTracker.getInstance().logEvent("clock_set_wp_click");
                // No renderer exists until all layers succeed, so before that the tap only logs
                // the click; if setting fails, the exception is logged and the activity stays
                // open.
                if (clockRenderer != null) {
                    try {
                        clockRenderer.setSystemWallpaper(wallpaperItem);
                        EventTracker.getInstance().logEvent("all_set_wp_click");
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        Log.d(
                                "ClockPreviewActivity",
                                "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Downloads start only if both storage permissions were granted; otherwise nothing else
        // changes on screen.
        if (requestCode == 8) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ClockPreviewActivity", "permission granted");
                downloadAllLayers();
            }
        }
    }

    /**
     * Starts the preview for result from a fragment, so that fragment's onActivityResult gets
     * RESULT_OK under requestCode once a wallpaper is set; the item travels as the wallpaper extra
     * read in onCreate.
     */
    public static void launch(Fragment fragment, int requestCode, ClockWallpaperItem wallpaperItem) {
        Intent intent = new Intent(fragment.getContext(), ClockPreviewActivity.class);
        intent.putExtra("wallpaper", wallpaperItem);
        fragment.startActivityForResult(intent, requestCode);
    }
}
