package com.taldatec.wallpaper.bitmap;

/**
 * Bitmap creating specification.
 * <p>
 */
public interface  BitmapSpec {
}
