package com.norvenor.live.wallpapers.utils;

import com.google.gson.reflect.TypeToken;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

// Gson type of List<ClockWallpaperItem>
public class ClockItemListType extends TypeToken<List<ClockWallpaperItem>> {
}
