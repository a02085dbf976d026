package com.norvenor.live.wallpapers.push

/**
 * key: the message type its listener is registered under; topic: the Firebase topic its users
 * join.
 */
enum class PushType(val key: String, val topic: String) {
    // Every user; messages of type "gcm" go to GcmPushListener.
    ACTIVE("gcm", "active_users"),
    // Users who have set a wallpaper; MyApp skips the ACTIVE topic once this one is kept.
    SET_WALLPAPER("set_wallpaper", "setting_users")
}
