package com.norvenor.live.wallpapers.utils;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

// Gson type of List<LightingWallpaperItem.DataBean>
public class LightingListTypeToken extends TypeToken<List<LightingWallpaperItem.DataBean>> {
}
