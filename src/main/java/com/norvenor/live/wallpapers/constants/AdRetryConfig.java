/*
 * Holds one process-wide mutable counter as a static field.
 */
package com.norvenor.live.wallpapers.constants;

public class AdRetryConfig {

    public static int backPressCount;
}
