package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.wallpaper.WallpaperService;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.network.ApiService;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import sun.misc.Unsafe;

/** Shared by the preview tests: the device state, the start intent and the live-wallpaper picker. */
final class Previews {

    static void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
    }

    static ApiService api() {
        return RetrofitNetwork.INSTANCE.getRequest();
    }

    /** The intent a list fragment starts, passed through a Parcel as Android passes it. */
    static Intent start(Class<?> activity, Parcelable wallpaper, Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("wallpaper", wallpaper);
        if (position != null) {
            intent.putExtra("position", position);
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        passed.setExtrasClassLoader(activity.getClassLoader());
        return passed;
    }

    /** Asserts that the next started activity is the live-wallpaper picker for service. */
    static void assertPickerOpenedFor(Class<?> service) {
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), service),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** The bytes the stand-in serves for a path under files/. */
    static byte[] served(String path) throws IOException {
        return Files.readAllBytes(Jobs.dataDir.resolve("files").resolve(path));
    }

    /**
     * Stands for the system's attach of a (non-preview) wallpaper engine, which Robolectric can't
     * run: isPreview() reads the engine's wrapper.
     */
    static void attachAsWallpaper(WallpaperService.Engine engine) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }
}
