package com.taldatec.wallpaper.bitmap;

/**
 * Mapping data and specifications to bitmaps.
 * <p>
 */
public interface BitmapStorage {
}
