package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Reports a download on the main thread. url is the downloaded URL.
 */
public interface DownloadListener {

    void onSuccess(String url, File file);

    // progress runs from 0 to 100.
    void onProgress(String url, int progress);

    void onFailure(String url, String msg);
}
