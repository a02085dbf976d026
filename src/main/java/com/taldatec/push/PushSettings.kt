package com.taldatec.push

object PushSettings {
    /**
     * Incoming messages are handed to their listeners only while this is true; the app turns it
     * on at start (MyApp).
     */
    @JvmField
    var enabled: Boolean = false
}
