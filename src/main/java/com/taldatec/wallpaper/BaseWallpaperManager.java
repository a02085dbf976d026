/*
 * Base class for wallpaper managers that holds a Context. When that Context is a
 * ComponentActivity, the manager observes its lifecycle, so subclasses can override the empty
 * resume, pause and destroy hooks. Two static helpers are shared by all managers: one opens the
 * system live wallpaper chooser preset to a given service, and the other writes a fresh random
 * UUID under the "wallpaper" preference key.
 */
package com.taldatec.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taldatec.wallpaper.common.AppPrefs;

import java.util.UUID;

/**
 * Define the basic operation of manager.
 * <p>
 */

abstract public class BaseWallpaperManager implements LifecycleObserver {

    public Context context;

    public BaseWallpaperManager(@NonNull Context context) {
        this.context = context;

        // Other contexts, such as an application or service context, get no lifecycle
        // registration, so the hooks never fire for them.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Open live wallpaper picker activity
     */
    public static void openLiveWallpaperPicker(Context context, @NonNull Class<?> wallpaperService) {

        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // several pickers available: use the stock live wallpaper picker
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA).size() > 1) {
                // The stock picker is pinned by package and class name, and if it is absent,
                // startActivity throws and the catch below shows the toast.
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            }
            // This preselects the given service so the chooser opens on it directly.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, wallpaperService));
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            // Any failure, including there being no activity for the intent, ends here as a short
            // toast instead of a crash.
            Toast.makeText(context, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
        }

    }

    public static void resetWallpaperKey(Context context) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        // Each call stores a new random UUID string, so the stored value differs from any earlier
        // one.
        String uuid = UUID.randomUUID().toString();
        appPrefs.prefs.edit()
                .putString("wallpaper", uuid)
                .apply();
    }

    /**
     * Called on onResume() callback of Activity
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * Called on onPause() callback of Activity
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    /**
     * Called on onDestroy() callback of Activity
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }


}
