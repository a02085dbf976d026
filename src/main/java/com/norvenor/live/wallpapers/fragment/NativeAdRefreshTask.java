/*
 * On each timer run, asks the SettingFragment's native ad loader for a new ad, but only when none
 * is ready or loading, and logs the request.
 */
package com.norvenor.live.wallpapers.fragment;

import com.anythink.nativead.api.ATNative;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.TimerTask;

public class NativeAdRefreshTask extends TimerTask {

    public final SettingFragment fragment;

    public NativeAdRefreshTask(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 如果没有ready,那就再加载一次
        ATNative nativeLoader = fragment.nativeLoader;
        if (nativeLoader != null){
            if (!nativeLoader.checkAdStatus().isReady() && !nativeLoader.checkAdStatus().isLoading()){
                EventTracker.getInstance().logEvent("native_load_setting");
                nativeLoader.makeAdRequest();
            }
        }
    }
}
