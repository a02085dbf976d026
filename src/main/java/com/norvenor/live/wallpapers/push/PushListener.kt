package com.norvenor.live.wallpapers.push

import com.norvenor.live.wallpapers.MyApp
import com.taldatec.push.manager.PushManager

/**
 * Listener of the set-wallpaper push, registered once a wallpaper has been set
 * (AppUtils.registerWallpaperPush). It joins the SET_WALLPAPER topic and shows each message as
 * the same notification as the gcm push.
 */
class PushListener : GcmPushListener(MyApp.instance) {
    init {
        PushManager.subscribe(PushType.SET_WALLPAPER.topic, null)
    }
}
