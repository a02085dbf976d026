/*
 * Holds one clock wallpaper's image URLs and lock flag, plus the local files once they are
 * downloaded, and carries them between components as a Parcelable. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, and nativeClockPath travels inside
 * the parcel as a Serializable. Identity rests on id alone, since equals and hashCode compare only
 * that.
 */
package com.taldatec.clockwallpaper.clock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clock wallpaper from the server: {id,preview,bg,clockDial,hourImg,minImg,secImg,hasLock}
 * (image URLs), plus the local files once downloaded. Equal when the ids are equal.
 * <p>
 */

public class ClockWallpaperItem implements Parcelable {
    public int id;
    public String preview;
    public String bg;
    public String clockDial;
    public String hourImg;
    public String minImg;
    public String secImg;
    public boolean hasLock;
    public NativeClockPath nativeClockPath;

    public ClockWallpaperItem() {
    }

    /**
     * The reads must follow writeToParcel's order field for field; moving one read shifts every
     * value after it into the wrong field.
     */
    protected ClockWallpaperItem(Parcel in) {
        id = in.readInt();
        preview = in.readString();
        bg = in.readString();
        clockDial = in.readString();
        hourImg = in.readString();
        minImg = in.readString();
        secImg = in.readString();
        // The lock flag travels as a byte, and any nonzero value reads back as true.
        hasLock = in.readByte() != 0;
        // The cast matches what writeToParcel wrote with writeSerializable for this field.
        nativeClockPath = (NativeClockPath) in.readSerializable();
    }

    public static final Creator<ClockWallpaperItem> CREATOR = new Creator<ClockWallpaperItem>() {
        @Override
        public ClockWallpaperItem createFromParcel(Parcel in) {
            return new ClockWallpaperItem(in);
        }

        @Override
        public ClockWallpaperItem[] newArray(int size) {
            return new ClockWallpaperItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(preview);
        dest.writeString(bg);
        dest.writeString(clockDial);
        dest.writeString(hourImg);
        dest.writeString(minImg);
        dest.writeString(secImg);
        // The boolean is written as 1 or 0, because it is read back as a byte.
        dest.writeByte((byte) (hasLock ? 1 : 0));
        dest.writeSerializable(nativeClockPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getPreview() {
        return preview;
    }

    public String getBg() {
        return bg;
    }

    public String getClockDial() {
        return clockDial;
    }

    public String getHourImg() {
        return hourImg;
    }

    public String getMinImg() {
        return minImg;
    }

    public String getSecImg() {
        return secImg;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public NativeClockPath getNativeClockPath() {
        return nativeClockPath;
    }

    public void setNativeClockPath(NativeClockPath nativeClockPath) {
        this.nativeClockPath = nativeClockPath;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two items with the same id but different URLs or local paths
        // are equal.
        return o instanceof ClockWallpaperItem && ((ClockWallpaperItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id itself; for example, id 42 hashes to 42.
        return id;
    }
}
