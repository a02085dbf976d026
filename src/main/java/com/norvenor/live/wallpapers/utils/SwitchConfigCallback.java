/*
 * Retrofit callback for the switch config request. Only a successful response with a body reaches
 * ConfigHelper.applyConfig; every other outcome is just logged.
 */
package com.norvenor.live.wallpapers.utils;

import android.util.Log;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the switch config and hands it to ConfigHelper. A failed request leaves GrayStatus
 * as it is.
 */
public class SwitchConfigCallback implements Callback<JsonObject> {

    public final ConfigHelper configHelper;

    public SwitchConfigCallback(ConfigHelper configHelper) {
        this.configHelper = configHelper;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.body();
        // An HTTP error status or an empty body counts as a failure, so the GrayStatus flags keep
        // their current values.
        if (response.isSuccessful() && body != null) {
            configHelper.applyConfig(body);
        } else {
            Log.d("SwitchConfigCallback", "switch config failed: HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.d("SwitchConfigCallback", "switch config failed: " + t);
    }
}
