package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

import java.util.List;

/**
 * One page of 4K wallpapers: {ret, data:[...]}.
 */
public class FourKWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A 4K still wallpaper (preview is the image URL): {id, title, thumbnail, preview, is_free, hasLock}. Equal by id.
     */
    public static class DataBean extends PreviewBean {
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
