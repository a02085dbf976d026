/*
 * Copies the surface view's current pixel size into the activity's clock renderer and, when the
 * renderer has a drawing surface, resizes that surface to match.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.taldatec.clockwallpaper.clock.ClockRenderer;

public class ClockPreviewRunnable implements Runnable {

    public final ClockPreviewActivity activity;

    public ClockPreviewRunnable(final ClockPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs after layout: hands the laid-out size to a renderer that already exists.
        ClockRenderer renderer = activity.clockRenderer;
        // With no renderer yet, the run does nothing and the size is not stored anywhere.
        if (renderer != null) {
            renderer.width = activity.surfaceView.getWidth();
            renderer.height = activity.surfaceView.getHeight();
            // Width and height are kept on the renderer even when no surface exists, so only the
            // surface resize is skipped.
            if (renderer.clockSurface != null) {
                renderer.clockSurface.setSize(renderer.width, renderer.height);
            }
        }
    }

}
