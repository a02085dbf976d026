package com.norvenor.live.wallpapers.utils

import com.google.gson.JsonObject
import com.norvenor.live.wallpapers.network.entity.GrayStatus
import java.lang.reflect.Modifier

/**
 * Applies the server's switch config to GrayStatus: each public static boolean field takes the
 * value of the key of the same name. Keys that are missing leave their field as it is.
 */
object ConfigHelper {

    fun applyConfig(config: JsonObject) {
        for (field in GrayStatus::class.java.fields) {
            if (!Modifier.isStatic(field.modifiers) || field.type != Boolean::class.javaPrimitiveType) continue
            val value = config.get(field.name)
            if (value == null || !value.isJsonPrimitive) continue
            field.setBoolean(null, value.asBoolean)
        }
    }
}
