package com.taldatec.wallpaper.bitmap;

/**
 * Bitmap creating specification data.
 * <p>
 */

public class BitmapSpecData implements BitmapSpec {

    public int width;
    public int height;

    public float scale;

    /**
     * Column and row stay -1 until assigned.
     */
    public int column = -1;
    public int row = -1;
}
