/*
 * Preview screen for a three-layer 3D wallpaper passed in as a parcelable. onCreate builds one
 * local file path per layer under the app's external wallpaper_3d directory and starts a download
 * for each layer URL. Each download callback sets its layer's bit in the success or fail mask and
 * updates an averaged progress bar. Once all three bits are set, full success creates a
 * Wallpaper3DManager on the GL surface if none exists yet and reloads its renderer with the paths;
 * any failure shows the error layout instead. Apply sets the system wallpaper from the same paths
 * and returns result 101 to the caller.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DRenderer;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ad.mobo.base.AppUtils;

public class ThreeDPreViewActivity extends BaseActivity implements View.OnClickListener {
    public GLSurfaceView surfaceView;
    public LinearLayout downloadingLayout;
    public LinearLayout errorLayout;
    public LinearLayout applyButton;
    public ProgressBar progressBar;
    public ThreeDWallpaperItem.DataBean wallpaperItem;
    public boolean isBackPressed;
    public Wallpaper3DManager wallpaperManager;
    /**
     * Bit n (1 << n) is set when layer n finishes; both masks are reset to zero after each
     * complete round.
     */
    public int downloadSuccessMask = 0;
    public int downloadFailMask = 0;

    /**
     * Latest progress per layer index, cleared at the start of every load.
     */
    public SparseIntArray layerProgress = new SparseIntArray(3);
    public List<String> layerPaths;
    /**
     * Index supplied by the caller; 101 when the extra is missing, and only values up to 100 log
     * the per-title events.
     */
    public int position;


    /**
     * Returns silently when the fragment has no context; the result (101 on apply) comes back to
     * the fragment under requestCode.
     */
    public static void launch(Fragment fragment, int requestCode, int position, ThreeDWallpaperItem.DataBean wallpaper) {
        if (fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_three_d_pre_view);

        EventTracker.getInstance().logEvent("show_3d_detail");
        surfaceView = findViewById(R.id.surface_view);
        downloadingLayout = findViewById(R.id.downloading_layout);
        errorLayout = findViewById(R.id.error_layout);
        applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        if (AppUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) applyButton.getLayoutParams();
            // Raises the apply button 80 dp above the bottom when a navigation bar is present.
            buttonLayoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }


        Intent intent = getIntent();
        wallpaperItem = intent.getParcelableExtra("wallpaper");
        if (wallpaperItem != null) {
            EventTracker.getInstance().logEvent("show_3d_detail_" + wallpaperItem.getId());
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                EventTracker.getInstance().logEvent("wallpaper_detail_show_" + wallpaperItem.getTitle());
            }
            File externalFilesDir = getExternalFilesDir("wallpaper_3d");
            ArrayList<String> paths = null;
            // The path list stays null when the external directory or the pictures are missing,
            // and then no download starts.
            if (externalFilesDir != null) {
                ThreeDWallpaperItem.DataBean.PicturesBean pictures = wallpaperItem.getPictures();
                if (pictures != null) {
                    String dirPath = externalFilesDir.getPath();
                    paths = new ArrayList<>(3);
                    paths.add(AppUtils.buildFilePath(wallpaperItem.getId(), pictures.getLayer1(), dirPath, "layer1"));
                    paths.add(AppUtils.buildFilePath(wallpaperItem.getId(), pictures.getLayer2(), dirPath, "layer2"));
                    paths.add(AppUtils.buildFilePath(wallpaperItem.getId(), pictures.getLayer3(), dirPath, "layer3"));
                }
            }
            layerPaths = paths;
            if (!CollectionUtils.isEmpty(layerPaths)) {
                checkPermissionsAndLoad();
            }
        }
        RewardVideoAdManager.getInstance().loadIfNotReady();
        InterstitialAdManager.getInstance().loadIfNotReady();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Each of the three layers sets its own bit in the success or fail mask; acts once all three have finished.
    public static void onLayerDownloadFinished(ThreeDPreViewActivity activity) {
        // Example: layers 0 and 2 succeed (success 0b101) and layer 1 fails (fail 0b010); the OR
        // is 0b111, so the round is complete, but success is not 0b111, so the error layout is
        // shown.
        if ((activity.downloadSuccessMask | activity.downloadFailMask) == 0b111) {
            if (activity.downloadSuccessMask == 0b111) {
                activity.progressBar.setProgress(activity.progressBar.getMax());
                Log.d("ThreeDPreViewActivity", "download all success");
                EventTracker.getInstance().logEvent("download_3d");
                EventTracker.getInstance().logEvent("download_3d_" + activity.wallpaperItem.getId());

                activity.downloadSuccessMask = 0;
                activity.downloadFailMask = 0;
                // isBackPressed keeps downloads that end after the user left from touching the
                // views.
                if (!activity.isBackPressed) {
                    Log.d("ThreeDPreViewActivity", "toWallpaperPreview");
                    if (activity.wallpaperItem != null) {
                        activity.surfaceView.setVisibility(View.VISIBLE);
                        // The manager is built only once; a retry reuses it and just hands the
                        // renderer the new paths.
                        if (activity.wallpaperManager == null) {
                            activity.wallpaperManager = new Wallpaper3DManager(activity, activity.surfaceView, activity::showPreview);
                        }
                        Wallpaper3DManager manager = activity.wallpaperManager;
                        Wallpaper3DRenderer renderer = manager.renderer;
                        if (renderer != null) {
                            renderer.layerPaths = activity.layerPaths;
                            renderer.layersChanged = true;
                            manager.reloadLayers();
                        }
                    }
                }
            } else {
                Log.d("ThreeDPreViewActivity", "download all fail");
                activity.downloadSuccessMask = 0;
                activity.downloadFailMask = 0;
                if (!activity.isBackPressed) {
                    activity.downloadingLayout.setVisibility(View.GONE);
                    activity.errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void downloadLayer(String layerUrl, final int layer) {
        // A layer index with no target path is skipped, and no bit is set for it.
        if (layerPaths.size() <= layer) {
            return;
        }
        String filePath = layerPaths.get(layer);
        DownloadUtil.getInstance().downloadFile(layerUrl, filePath, new DownloadListener() {
            @Override
            public void onSuccess(String tag, File file) {
                Log.d("ThreeDPreViewActivity", "download layer" + layer + " success");
                downloadSuccessMask |= (1 << layer);
                onLayerDownloadFinished(ThreeDPreViewActivity.this);
            }

            @Override
            public void onProgress(String tag, int progress) {
                // Example: layer 0 reports 90 and layer 1 reports 60 while layer 2 has not
                // reported yet; the sum is 150, and the fixed divisor of 3 gives 50.
                layerProgress.append(layer, progress);
                int sum = 0;
                for (int i = 0; i < layerProgress.size(); i++) {
                    sum += layerProgress.valueAt(i);
                }
                progressBar.setProgress(sum / 3);
            }

            @Override
            public void onFailure(String tag, String desc) {
                Log.d("ThreeDPreViewActivity", "download layer" + layer + " fail:" + desc);
                // Failure sets the same bit position in the fail mask, so one success or failure
                // per layer is enough to complete the round.
                downloadFailMask |= (1 << layer);
                onLayerDownloadFinished(ThreeDPreViewActivity.this);
            }
        });
    }

    public final void loadLayers() {
        // Offline: no download starts and the error layout is shown straight away, with a toast.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
            downloadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);

        // Clearing the progress makes a retry start from zero; the masks were already reset when
        // the previous round finished.
        layerProgress.clear();
        // getPictures is non-null here, because layerPaths is only filled when pictures exist and
        // callers check it first.
        downloadLayer(wallpaperItem.getPictures().getLayer1(), 0);
        downloadLayer(wallpaperItem.getPictures().getLayer2(), 1);
        downloadLayer(wallpaperItem.getPictures().getLayer3(), 2);
    }

    public final void checkPermissionsAndLoad() {
        // Storage permissions are checked only when the app-specific directory is unavailable;
        // otherwise the download starts directly.
        if ((getExternalFilesDir("wallpaper_3d") == null)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadLayers();
            } else {
                // Request code 8 is matched in onRequestPermissionsResult, which only logs a
                // grant, so nothing loads until checkPermissionsAndLoad is called again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
                return;
            }
        } else {
            loadLayers();
        }
    }

    public void showPreview() {
        // Posted to the UI thread, so this callback from the 3D manager can run from any thread.
        runOnUiThread(() -> {
            downloadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // The setting button restarts the download, when there are layers to download.
                if (!CollectionUtils.isEmpty(layerPaths)) {
                    checkPermissionsAndLoad();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.apply:
                // Same 100 cutoff as onCreate: only positions up to 100 log the per-title download
                // event.
                if (position <= 100) {
                    EventTracker.getInstance().logEvent("wallpaper_detail_download_" + wallpaperItem.getTitle());
                }
                EventTracker.getInstance().logEvent("three_d_set_wp_click");
                // A manager exists only after a fully successful download, so apply does nothing
                // before then.
                if (wallpaperManager != null) {
                    try {
                        // On an exception the activity stays open and no result is set.
                        wallpaperManager.setSystemWallpaper(layerPaths);
                        EventTracker.getInstance().logEvent("all_set_wp_click");
                        EventTracker.getInstance().logEvent("apply_3d_" + wallpaperItem.getId());
                        new FourDActivity().incrementRatingCount();
                        AppUtils.registerWallpaperPush();
                        setResult(101);
                        ThreeDPreViewActivity.this.finish();
                    } catch (Exception e) {
                        Log.d("ThreeDPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ThreeDPreViewActivity", "permission granted");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so download callbacks still running after this point leave the views alone;
        // the interstitial is shown if ready, and the activity closes either way.
        isBackPressed = true;
        if (InterstitialAdManager.getInstance().showIfReady(this)) {
            EventTracker.getInstance().logEvent("d3_back_show");
        }

        EventTracker.getInstance().logEvent("threed_back");
        EventTracker.getInstance().logEvent("unlocked_wallpaper_back_click");
        super.onBackPressed();
    }



}
