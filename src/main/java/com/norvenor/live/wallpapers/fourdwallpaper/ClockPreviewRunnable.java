package com.norvenor.live.wallpapers.fourdwallpaper;

public class ClockPreviewRunnable implements Runnable {

    public final ClockPreviewActivity activity;

    public ClockPreviewRunnable(final ClockPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }

}
