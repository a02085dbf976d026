/*
 * Keeps settings, sets of unlocked ids and cached wallpaper lists in the wallpaper_prefs file,
 * behind a lazy singleton. Id sets are stored as string sets and parsed back to integers on read.
 * Lists are written as Gson JSON and read back with a TypeToken type so the element class
 * survives. Each cache getter and its saver share one fixed key.
 */
package com.norvenor.live.wallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App settings, unlock sets and list caches, all in one preferences file.
 */
public class PrefsHelper {
    // "Back from background": StartActivity clears it, FourDActivity.onStop sets it.
    public static boolean stopped;

    public static PrefsHelper instance;

    public SharedPreferences prefs;

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    public PrefsHelper() {
        prefs = MyApp.instance.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    // Unlocked ids, stored as a string set of ints.
    public Collection<Integer> getIdSet(String key) {
        // The result follows the stored set's iteration order, so it has no defined order; a
        // stored value that is not an integer makes parseInt throw.
        List<Integer> ids = new ArrayList<>();
        for (String id : prefs.getStringSet(key, Collections.emptySet())) {
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    public void saveIdSet(String key, Set<Integer> ids) {
        // SharedPreferences has string sets but no integer sets, so each id is stored as its
        // decimal text in a freshly built set.
        Set<String> values = new HashSet<>();
        for (Integer id : ids) {
            values.add(String.valueOf(id));
        }
        prefs.edit().putStringSet(key, values).apply();
    }

    // List caches, stored as JSON; a missing cache reads as a new empty list.
    public <T> List<T> getList(String key, Type type) {
        // A missing key yields a null string, for which Gson returns null, so callers get an empty
        // list instead; the cast relies on type describing a List of T.
        List<T> list = new Gson().fromJson(prefs.getString(key, null), type);
        return list == null ? new ArrayList<>() : list;
    }

    public void saveList(String key, List<?> list) {
        prefs.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public List<LightingWallpaperItem.DataBean> getCachedBeans() {
        return getList("lighting_list_cache", new LightingListTypeToken().getType());
    }

    public void saveBeans(List<LightingWallpaperItem.DataBean> list) { saveList("lighting_list_cache", list); }

    public List<FourKWallpaperItem.DataBean> getFourKList() {
        return getList("fourk_list_cache", new FourKListTypeToken().getType());
    }

    public void saveFourKList(List<FourKWallpaperItem.DataBean> list) { saveList("fourk_list_cache", list); }

    public List<ThreeDWallpaperItem.DataBean> getWallpapers() {
        return getList("threed_list_cache", new WallpaperListTypeToken().getType());
    }

    public void saveWallpapers(List<ThreeDWallpaperItem.DataBean> list) { saveList("threed_list_cache", list); }
}
