package com.norvenor.live.wallpapers.network.entity;

/**
 * A wallpaper of a category: {id, title, thumbnail, preview, hasLock, is_free, pictures}.
 * preview is set for 4K and lighting items, pictures for 3D items.
 */
public class SameBean {
    public int id;
    public String title;
    public String thumbnail;
    public String preview;
    public boolean hasLock;
    public int is_free;
    public ThreeDWallpaperItem.DataBean.PicturesBean pictures;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPreview() {
        return preview;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public int getIs_free() {
        return is_free;
    }

    public ThreeDWallpaperItem.DataBean.PicturesBean getPictures() {
        return pictures;
    }
}
