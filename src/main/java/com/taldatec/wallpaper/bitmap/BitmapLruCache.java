package com.taldatec.wallpaper.bitmap;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Caching bitmaps whose capacity cannot exceed a specified capacity. If exceeded,
 * some bitmaps will be recycled.
 * <p>
 */

public class BitmapLruCache {
    public int maxSize;

    public LruOrder order = new LruOrder();

    public HashMap<String, Bitmap> bitmaps;

    public BitmapLruCache(int maxSize) {
        this.maxSize = maxSize;
        // Sized so maxSize entries stay under the 0.75 load factor: 30 gives 40, and 30 ≤ 0.75 ×
        // 40.
        this.bitmaps = new HashMap<>(maxSize * 4 / 3);
    }
}
