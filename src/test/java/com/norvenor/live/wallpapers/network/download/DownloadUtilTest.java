package com.norvenor.live.wallpapers.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norvenor.live.wallpapers.Jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final String FILES = "http://127.0.0.1:" + Jobs.PORT + "/files/";

    /** Records what a download reports, and whether every report came on the main thread. */
    static class Report implements DownloadListener {
        final List<Integer> progress = new ArrayList<>();
        File file;
        String failure;
        boolean offMain;

        @Override
        public void onSuccess(String url, File file) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            this.file = file;
        }

        @Override
        public void onProgress(String url, int progress) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            this.progress.add(progress);
        }

        @Override
        public void onFailure(String url, String msg) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            failure = msg;
        }

        boolean done() {
            return file != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
    }

    @Test
    public void downloadsSeveralAtOnceIntoNewFoldersReportingOnTheMainThread() throws Exception {
        File layer = new File(folder.getRoot(), "a/b/layer1.png");
        File dial = new File(folder.getRoot(), "c/dial.png");
        File missing = new File(folder.getRoot(), "d/none.png");
        Report layerReport = new Report(), dialReport = new Report(), missingReport = new Report();
        DownloadUtil.getInstance().downloadFile(FILES + "img/layer1.png", layer.getPath(), layerReport);
        DownloadUtil.getInstance().downloadFile(FILES + "clock/dial.png", dial.getPath(), dialReport);
        DownloadUtil.getInstance().downloadFile(FILES + "img/none.png", missing.getPath(), missingReport);
        Jobs.waitFor(() -> layerReport.done() && dialReport.done() && missingReport.done());

        assertEquals(layer, layerReport.file);
        assertArrayEquals(Files.readAllBytes(Jobs.dataDir.resolve("files/img/layer1.png")), Files.readAllBytes(layer.toPath()));
        assertArrayEquals(Files.readAllBytes(Jobs.dataDir.resolve("files/clock/dial.png")), Files.readAllBytes(dial.toPath()));
        for (Report r : new Report[]{layerReport, dialReport}) {
            assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
            for (int i = 0; i < r.progress.size(); i++) {
                assertTrue(r.progress.get(i) >= (i == 0 ? 0 : r.progress.get(i - 1)) && r.progress.get(i) <= 100);
            }
        }
        // A failed download reports the failure and leaves no file behind.
        assertNull(missingReport.file);
        assertNotNull(missingReport.failure);
        assertFalse(missing.exists());
        assertEquals(0, missing.getParentFile().list().length);
        assertFalse(layerReport.offMain || dialReport.offMain || missingReport.offMain);
    }
}
