/*
 * Shows a full-screen preview of one 4K wallpaper, downloads its image into app-specific external
 * storage and applies it as the system wallpaper when the user taps the result area. onCreate
 * reads the parcelable item and list position from the launching intent, builds a single local
 * target path into mLocalPaths and calls requestDownload. requestDownload either calls
 * downloadPreview directly or first asks for storage permissions. The download listener switches
 * between a progress layout, a retry layout and a result layout. Taps go through onClick, where a
 * failure to set the wallpaper may post a device report to the feedback endpoint.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ad.mobo.base.AppUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FourKPreViewActivity extends BaseActivity {

    public ImageView mPreview;
    public ProgressBar mProgressBar;
    public LinearLayout mProgressLayout, mRetryLayout, mResultLayout;
    public FourKWallpaperItem.DataBean mWallpaper;
    /**
     * Holds at most one entry, the download target. It is null when external storage is
     * unavailable, and its only element is null when the preview URL has no dot.
     */
    public List<String> mLocalPaths;
    /**
     * List position of the item as passed by the launcher, used only to decide whether per-title
     * events are logged.
     */
    public int mPosition;

    /**
     * Returns without launching when the fragment is not attached to a context. The item travels
     * as a parcelable under "wallpaper" and the position under "position", the keys onCreate reads
     * back.
     */
    public static void launchForResult(Fragment fragment, int requestCode, int position, FourKWallpaperItem.DataBean wallpaper) {
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_4k_preview);

        EventTracker.getInstance().logEvent("show_4k_detail");

        mPreview = findViewById(R.id.img_preview);
        mProgressLayout = findViewById(R.id.download_layout);
        mRetryLayout = findViewById(R.id.retry_layout);
        mResultLayout = findViewById(R.id.result_layout);
        mProgressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.btn_back).setOnClickListener(this::onClick);
        findViewById(R.id.btn_retry).setOnClickListener(this::onClick);
        mResultLayout.setOnClickListener(this::onClick);

        Intent intent = getIntent();
        mWallpaper = intent.getParcelableExtra("wallpaper");
        if (mWallpaper != null) {
            EventTracker.getInstance().logEvent("show_4k_detail_" + mWallpaper.getId());
            // The default 101 sits just above the cutoff of 100, so a launch without a position
            // logs no per-title thumbnail or download events.
            mPosition = intent.getIntExtra("position", 101);
            if (mPosition <= 100) {
                EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_show_" + mWallpaper.getTitle());
            }
            mProgressLayout.setVisibility(View.VISIBLE);
            // local target: <external files>/wallpaper_4k/<id>/wallpaper<extension of the preview url>
            File externalFilesDir = getExternalFilesDir("wallpaper_4k");
            List<String> localPaths = null;
            if (externalFilesDir != null) {
                localPaths = new ArrayList<>();
                String path = externalFilesDir.getPath();
                int id = mWallpaper.getId();
                String preview = mWallpaper.getPreview();
                String localPath = null;
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    String extension = preview.substring(preview.lastIndexOf("."));
                    localPath = path + File.separator + id + File.separator + "wallpaper" + extension;
                }
                localPaths.add(localPath);
            }
            mLocalPaths = localPaths;
            // A download starts only when getExternalFilesDir returned a directory; otherwise
            // mLocalPaths is null and the progress layout made visible above stays on screen.
            if (!CollectionUtils.isEmpty(mLocalPaths)) {
                requestDownload();
            }
        }

        // Keeps the result layout 80dp clear of the bottom edge on devices that report a
        // navigation bar. The cast requires the layout's parent to be a FrameLayout.
        if (AppUtils.hasNavigationBar(this)) {
            ((FrameLayout.LayoutParams) mResultLayout.getLayoutParams()).setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }

        // Preloads both ad types so that the interstitial checked in onBackPressed has a chance to
        // be ready.
        RewardVideoAdManager.getInstance().loadIfNotReady();
        InterstitialAdManager.getInstance().loadIfNotReady();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 8 is the request code passed by requestDownload, and both results must be present before
        // index 1 is read. A grant is only logged; the download begins on a later requestDownload
        // call, such as from the retry button.
        if (requestCode == 8) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d("FourKPreViewActivity", "permission granted");
            }
        }
    }

    public final void requestDownload() {
        // When the app-specific directory is available, no runtime permission is checked; the
        // permission path is taken only when getExternalFilesDir returns null.
        boolean storageIsInvalid = getExternalFilesDir("wallpaper_4k") == null;
        if (!storageIsInvalid) {
            downloadPreview();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadPreview();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
            }
        }
    }

    public final void downloadPreview() {
        // Without a network nothing is requested and the retry layout is shown, so a tap on retry
        // runs requestDownload again.
        if (AppUtils.isNetworkConnected(this)) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mRetryLayout.setVisibility(View.GONE);
            // Only the first local path is used as the target. The listener callbacks update the
            // views directly, with onProgress passing its value straight to the bar.
            DownloadUtil.getInstance().downloadFile(mWallpaper.getPreview(), mLocalPaths.get(0), new DownloadListener() {
                @Override
                public void onFailure(String url, String message) {
                    Log.d("FourKPreViewActivity", "download layer fail: " + message);
                    mProgressLayout.setVisibility(View.GONE);
                    mRetryLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(String url, int progress) {
                    mProgressBar.setProgress(progress);
                }

                @Override
                public void onSuccess(String url, File file) {
                    Log.d("FourKPreViewActivity", "download layer success");
                    EventTracker.getInstance().logEvent("download_4k");
                    EventTracker.getInstance().logEvent("download_4k_" + mWallpaper.getId());
                    showResultLayout();
                }

            });
        } else {
            Toast.makeText(this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            mProgressLayout.setVisibility(View.GONE);
            mRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showResultLayout() {
        if (CollectionUtils.isEmpty(mLocalPaths)) {
            return;
        }
        // The path comes from File.getPath and is handed to setImageURI without a scheme. Any
        // throwable is swallowed and leaves the layouts as they were, progress included.
        try {
            mPreview.setImageURI(Uri.parse(mLocalPaths.get(0)));
            mProgressLayout.setVisibility(View.GONE);
            mRetryLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.VISIBLE);
        } catch (Throwable e) {}
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_retry:
                requestDownload();
                break;
            case R.id.result_layout:
                if (mPosition <= 100) {
                    EventTracker.getInstance().logEvent("wallpaper_4k_detail_download_" + mWallpaper.getTitle());
                }
                EventTracker.getInstance().logEvent("fourk_set_wp_click");
                if (!CollectionUtils.isEmpty(mLocalPaths)) {
                    try {
                        // Any throwable from this block, including one from the toast or the push
                        // registration, is caught below and can trigger the report.
                        AppUtils.setWallpaper(this, mLocalPaths.get(0), false);
                        EventTracker.getInstance().logEvent("all_set_wp_click");
                        EventTracker.getInstance().logEvent("apply_4k_" + mWallpaper.getId());
                        Toast.makeText(this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
                        AppUtils.registerWallpaperPush();
                        finish();
                    } catch (Throwable e) {
                        Log.d("FourKPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                        // The report is sent only while the "has_push_wallpaper_error" preference
                        // is false. This class reads that flag but never writes it.
                        boolean pushError = PrefsHelper.getInstance().prefs.getBoolean("has_push_wallpaper_error", false);
                        if (!pushError) {
                            String countryCode = AppUtils.getCountryCode();
                            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                            activityManager.getMemoryInfo(memoryInfo);
                            // Memory is converted from bytes to megabytes by two divisions by
                            // 1024, so 4294967296 bytes is reported as total_memory:4096M.
                            String message = "country:" + countryCode +
                                    ", brand:" + Build.BRAND +
                                    ", model:" + Build.MODEL +
                                    ", version:" + Build.VERSION.RELEASE +
                                    ", total_memory:" + (memoryInfo.totalMem / 1024L / 1024L) +
                                    "M";
                            // A LinkedHashMap keeps the fields in insertion order. The device id
                            // goes through AppUtils.md5 rather than being sent as read, and the
                            // email field carries a fixed label instead of an address.
                            HashMap<String, String> params = new LinkedHashMap<>();
                            params.put("pkgname", getPackageName());
                            params.put("version", AppUtils.getVersionName(this));
                            params.put("vercode", AppUtils.getVersionCode(this));
                            params.put("did", AppUtils.md5(AppUtils.getAndroidIdOrDefault(this)));
                            params.put("deviceModel", Build.MODEL);
                            params.put("os", Build.VERSION.RELEASE);
                            params.put("language", Locale.getDefault().getLanguage());
                            params.put("country", AppUtils.getCountryCode());
                            params.put("channelId", AppUtils.getChannelName(this));
                            params.put("cpu", Build.BOARD);
                            params.put("email", "Open Wallpaper Service Error");
                            params.put("message", message);
                            // Retrofit's enqueue runs the request asynchronously, and
                            // FourKPushErrorCallback handles its outcome.
                            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new FourKPushErrorCallback(this));
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when it is already loaded. Back navigation proceeds
        // either way, after the events are logged.
        if (InterstitialAdManager.getInstance().showIfReady(this)) {
            EventTracker.getInstance().logEvent("k4_back_show");
        }
        EventTracker.getInstance().logEvent("unlocked_wallpaper_back_click");
        EventTracker.getInstance().logEvent("fourk_back");
        super.onBackPressed();
    }
}
