package com.norvenor.live.wallpapers.utils;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

// Gson type of List<GameBean>
public class GameListTypeToken extends TypeToken<List<GameBean>> {
}
