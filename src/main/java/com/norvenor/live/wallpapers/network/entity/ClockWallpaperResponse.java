/*
 * Gson maps a clock wallpaper page onto these fields; a missing key leaves ret at 0 or data null.
 */
package com.norvenor.live.wallpapers.network.entity;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

/**
 * One page of clock wallpapers: {ret, data:[...]}.
 */
public class ClockWallpaperResponse {
    public int ret;
    public List<ClockWallpaperItem> data;

    public int getRet() {
        return ret;
    }

    public List<ClockWallpaperItem> getData() {
        return data;
    }
}
