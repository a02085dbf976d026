/*
 * Passes bytes and flags straight to Android's Base64 decoder; malformed input makes it throw
 * IllegalArgumentException.
 */
package com.norvenor.live.wallpapers.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
