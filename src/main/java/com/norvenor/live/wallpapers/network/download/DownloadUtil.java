/*
 * Streams an HTTP response body to a file on a thread from a cached pool, so each download gets
 * its own worker and several can run at once. downloadFile only queues the work; download does the
 * request, the copying and the progress counting. Every listener call is posted to the main-thread
 * handler, so listeners never run on the worker thread.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files to a given path on background threads, several at once. Progress (0-100),
 * success and failure are reported on the main thread.
 */
public class DownloadUtil {

    /**
     * volatile so that getInstance's double check sees a fully built object from any thread.
     */
    public static volatile DownloadUtil instance;

    public final OkHttpClient client = new OkHttpClient();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    public void downloadFile(final String url, final String destPath, final DownloadListener listener) {
        executor.execute(() -> download(url, destPath, listener));
    }

    private void download(String url, String destPath, DownloadListener listener) {
        File file = new File(destPath);
        try {
            File parent = file.getParentFile();
            // Missing parent folders are created first; the mkdirs result is ignored, so a failure
            // surfaces when the file is opened.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx code or missing body becomes an IOException, so it reaches the
                    // same catch and onFailure as network errors.
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // contentLength is -1 when unknown, and then only the final 100 is posted.
                        // With total 1000 and done 250 the progress is 25, and each percent is
                        // posted once.
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                postProgress(listener, url, progress);
                            }
                        }
                    }
                }
                // Makes sure listeners always see 100, including when the length was unknown.
                if (lastProgress != 100) {
                    postProgress(listener, url, 100);
                }
            }
            // Posted only after the streams and response are closed, so the file is complete when
            // the listener reads it.
            mainHandler.post(() -> listener.onSuccess(url, file));
        } catch (Exception e) {
            String msg = String.valueOf(e.getMessage());
            mainHandler.post(() -> listener.onFailure(url, msg));
        }
    }

    private void postProgress(DownloadListener listener, String url, int progress) {
        mainHandler.post(() -> listener.onProgress(url, progress));
    }
}
