package com.norvenor.live.wallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Game data in "<packageName>_preferences", the file AppUtils.loadGameList writes the bundled
 * games to.
 */
public class GamePreferences {
    public static GamePreferences instance;

    public SharedPreferences prefs;

    public static GamePreferences getInstance() {
        if (instance == null) {
            synchronized (GamePreferences.class) {
                if (instance == null) {
                    instance = new GamePreferences();
                }
            }
        }
        return instance;
    }

    public GamePreferences() {
        prefs = MyApp.instance.getSharedPreferences(MyApp.instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // The games the user played (GameActivity saves them); null when none are stored.
    public List<GameListBean> getMyGames() {
        return new Gson().fromJson(prefs.getString("my_game_live_preset_data", null),
                TypeToken.getParameterized(List.class, GameListBean.class).getType());
    }

    // The same list, never null.
    public List<GameListBean> getGameHistory() {
        List<GameListBean> games = getMyGames();
        return games == null ? new ArrayList<>() : games;
    }

    // The bundled games copied from assets/game_list.json; null when none are stored.
    public List<GameBean> getCachedGames() {
        return new Gson().fromJson(prefs.getString("game_list_live_preset_data", null), new GameListTypeToken().getType());
    }

    public void savePushedGameIds(List<Integer> ids) {
        prefs.edit().putString("game_push_key", new Gson().toJson(ids)).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
