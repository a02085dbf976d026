/*
 * Callback for a sensor error report request. On a response it sets the has_push_sensor_error flag
 * in shared preferences and logs the JSON, and on failure it only logs.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

public class FourDPushErrorCallback extends CommonCallback {

    public final FourDActivity activity;

    public FourDPushErrorCallback(final FourDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        // The cast is unchecked, so a response that is not a JsonElement throws ClassCastException
        // before the flag is written.
        JsonElement obj = (JsonElement) object;
        // apply saves asynchronously, and the flag becomes true whatever the response body
        // contains.
        PrefsHelper.getInstance().prefs.edit().putBoolean("has_push_sensor_error", true).apply();
        Log.d("FourDActivity", obj.toString());
    }

    @Override
    public void onFailure(Throwable t, boolean requestFailed) {
        // requestFailed is not read, so every kind of failure only logs and the flag stays
        // unchanged.
        Log.d("FourDActivity", t.toString());
    }

}
