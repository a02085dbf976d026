/*
 * Holds the listing fields shared by the wallpaper kinds and makes them Parcelable; subclasses
 * append their own fields after these five. Equality and hash use only id, and equals also
 * requires the same runtime class. So objects of two different subclasses with id 7 differ, while
 * two objects of one class with id 7 match whatever their titles.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields every listed wallpaper has: {id, title, thumbnail, is_free, hasLock}. Equal by id
 * within one kind.
 */
public class WallpaperBean implements Parcelable {
    public int id;
    public String title;
    public String thumbnail;
    public int is_free;
    public boolean hasLock;

    public WallpaperBean() {
    }

    protected WallpaperBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        is_free = in.readInt();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching the writeByte
        // call in writeToParcel.
        hasLock = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public boolean hasLock() {
        return hasLock;
    }

    public void setLock(boolean lock) {
        this.hasLock = lock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof keeps equals symmetric when a subclass
        // instance meets a base or sibling instance.
        if (o == null || o.getClass() != getClass()) return false;
        return id == ((WallpaperBean) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(is_free);
        dest.writeByte((byte) (hasLock ? 1 : 0));
    }
}
