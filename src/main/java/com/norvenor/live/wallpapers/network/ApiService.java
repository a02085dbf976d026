/*
 * Declares the content server's endpoints as a Retrofit interface; the service built from it
 * returns Call objects that callers enqueue. The GET endpoints send the map as query parameters,
 * the feedback POST sends it as form fields, and Gson turns each response into the declared type:
 * page wrappers carrying a ret code, bare arrays for the same-type and game lists, or raw JSON for
 * the switch config and feedback.
 */
package com.norvenor.live.wallpapers.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The content server's HTTP API. Every call takes its parameters as one map.
 */
public interface ApiService {

    // Bare object of GrayStatus flags.
    @GET("api/config/switch")
    Call<JsonObject> getSwitchConfig(@QueryMap Map<String, String> params);

    /**
     * The fields go form-url-encoded in the request body; the answer stays raw JSON because no
     * type is mapped for it.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<JsonElement> postFeedBack(@FieldMap Map<String, String> params);

    @GET("api/wallpaper/3d")
    Call<ThreeDWallpaperItem> get3DWallpaper(@QueryMap Map<String, String> params);

    @GET("api/wallpaper/lighting")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> params);

    @GET("api/wallpaper/4k")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> params);

    @GET("api/wallpaper/clock")
    Call<ClockWallpaperResponse> getClockWallpaper(@QueryMap Map<String, String> params);

    @GET("api/category/all")
    Call<DrawerLabelBean> getAllCategory(@QueryMap Map<String, String> params);

    @GET("api/category/same")
    Call<List<SameBean>> getRequestSameType(@QueryMap Map<String, String> params);

    /**
     * Answers with a bare array, so it needs a List-typed callback rather than one for a
     * ret-wrapped body.
     */
    @GET("api/game/list")
    Call<List<GameBean>> listGameWallpaper(@QueryMap Map<String, String> params);

    @GET("api/game/push")
    Call<List<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> params);

    @GET("api/game/category")
    Call<List<GameListBean>> listGameCategory(@QueryMap Map<String, String> params);
}
