package com.norvenor.live.wallpapers.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type of List<Integer>
public class ListTypeToken extends TypeToken<List<Integer>> {
}
