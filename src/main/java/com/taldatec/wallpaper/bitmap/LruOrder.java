package com.taldatec.wallpaper.bitmap;

import java.util.LinkedList;

/**
 * Record the order of cache bitmaps.
 * <p>
 */

public class LruOrder {

    /**
     * Holds String keys, the same key type as the bitmap map in BitmapLruCache.
     */
    public LinkedList<String> keys = new LinkedList<>();

}
