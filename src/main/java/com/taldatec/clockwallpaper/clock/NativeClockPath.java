/*
 * Holds the local file paths of a downloaded clock wallpaper's images, and ClockSurface decodes
 * the background, dial and hand files through the getters. It is Serializable so that
 * ClockWallpaperItem can write it into its parcel. previewPath has a setter only, so nothing here
 * reads it back.
 */
package com.taldatec.clockwallpaper.clock;

import java.io.Serializable;

/**
 * Local files of a downloaded clock wallpaper.
 * <p>
 */

public class NativeClockPath implements Serializable {
    /**
     * If a file can't be decoded, ClockSurface gets a null bitmap and leaves that image out of the
     * drawing.
     */
    public String bgPath;
    public String previewPath;
    public String clockdialPath;
    public String hourPath;
    public String minPath;
    public String secPath;

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getClockdialPath() {
        return clockdialPath;
    }

    public void setClockdialPath(String clockdialPath) {
        this.clockdialPath = clockdialPath;
    }

    public String getHourPath() {
        return hourPath;
    }

    public void setHourPath(String hourPath) {
        this.hourPath = hourPath;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public String getSecPath() {
        return secPath;
    }

    public void setSecPath(String secPath) {
        this.secPath = secPath;
    }
}
