/*
 * Bitmap storage whose only state is a CacheFileResolver built from the given cache directory
 * name.
 */
package com.taldatec.wallpaper.bitmap;

/**
 * Decoding bitmaps from files.
 * <p>
 */

public class FileBitmapStorage implements BitmapStorage{
    public CacheFileResolver pathResolver;

    public FileBitmapStorage(String cacheDir) {
        this.pathResolver = new CacheFileResolver(cacheDir);
    }
}
