package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

/**
 * A wallpaper with a preview file (the 4K image or the lighting video): the common fields and
 * preview.
 */
public class PreviewBean extends WallpaperBean {
    // URL of the 4K image or the video.
    public String preview;

    public PreviewBean() {
    }

    protected PreviewBean(Parcel in) {
        super(in);
        preview = in.readString();
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preview);
    }
}
