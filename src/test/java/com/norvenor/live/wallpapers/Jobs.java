package com.norvenor.live.wallpapers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ad.mobo.base.AppUtils;

import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.GamePreferences;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.taldatec.wallpaper.common.AppPrefs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.ContentServer;

/** Shared by the job tests: the content-server stand-in on the app's base_url port, state resets, waits. */
public final class Jobs {
    public static final int PORT = 8765;
    public static ContentServer server;
    public static Path dataDir;

    /** Starts the stand-in on a fresh copy of stubs/data, which a test may change. */
    public static Path startServer() throws IOException {
        stopServer();
        dataDir = Files.createTempDirectory("content-data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = dataDir.resolve(Paths.get("stubs/data").relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to);
            }
        }
        server = ContentServer.start(dataDir, PORT);
        return dataDir;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Clears the process-wide state that outlives one test's application. */
    public static void reset() throws IllegalAccessException {
        for (Field f : GrayStatus.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) f.setBoolean(null, false);
        }
        MyApp.isInitialized = false;
        PrefsHelper.instance = null;
        PrefsHelper.stopped = false;
        GamePreferences.instance = null;
        AppPrefs.instance = null;
        AppUtils.sharedPreferences = null;
        InterstitialAdManager.instance = null;
        RewardVideoAdManager.instance = null;
    }

    /** Runs the main looper until done holds, for up to 10 s of real time (network answers arrive on it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
