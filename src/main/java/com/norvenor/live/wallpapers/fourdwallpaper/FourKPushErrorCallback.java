/*
 * Callback for a wallpaper error report request. A response sets the has_push_wallpaper_error
 * preference flag and logs the JSON body, while a failure is only logged.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.utils.PrefsHelper;

public class FourKPushErrorCallback extends CommonCallback {

    public final FourKPreViewActivity activity;

    public FourKPushErrorCallback(final FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        // An unchecked cast means a non-JsonElement response throws here, before the flag is
        // saved.
        JsonElement obj = (JsonElement) object;
        // The flag is written as true for any response content, and apply commits it in the
        // background.
        PrefsHelper.getInstance().prefs.edit().putBoolean("has_push_wallpaper_error", true).apply();
        Log.d("FourKPreViewActivity", obj.toString());
    }

    @Override
    public void onFailure(Throwable t, boolean requestFailed) {
        // The requestFailed argument is ignored, and the preference flag is left as it was.
        Log.d("FourKPreViewActivity", t.toString());
    }

}
