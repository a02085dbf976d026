/*
 * Models one page of 3D wallpapers parsed from JSON: a ret value and a list of DataBean items.
 * Each DataBean adds a PicturesBean to the inherited WallpaperBean fields. Both classes are
 * Parcelable, so an item can be passed in an Intent or Bundle. DataBean writes the inherited
 * fields first through super, then pictures as a nested Parcelable. Its Parcel constructor reads
 * them back in that same order, and it must stay in step with writeToParcel.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of 3D wallpapers: {ret, data:[...]}.
 */
public class ThreeDWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A 3D wallpaper: the common fields and pictures.
     */
    public static class DataBean extends WallpaperBean {
        public PicturesBean pictures;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
            // Reading with PicturesBean's class loader lets the framework resolve
            // PicturesBean.CREATOR, and a pictures value written as null reads back as null.
            pictures = in.readParcelable(PicturesBean.class.getClassLoader());
        }

        /**
         * The framework looks this field up by the exact name CREATOR to rebuild a DataBean, or an
         * array of them, from a Parcel.
         */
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

        public PicturesBean getPictures() {
            return pictures;
        }

        public void setPictures(PicturesBean pictures) {
            this.pictures = pictures;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(pictures, flags);
        }

        /**
         * The URLs of the three parallax layers.
         */
        public static class PicturesBean implements Parcelable {
            public String layer1;
            public String layer2;
            public String layer3;

            public PicturesBean() {
            }

            protected PicturesBean(Parcel in) {
                // The three layers are read in the order writeToParcel writes them; reordering
                // either side would swap the layer URLs after unparcelling.
                layer1 = in.readString();
                layer2 = in.readString();
                layer3 = in.readString();
            }

            public static final Creator<PicturesBean> CREATOR = new Creator<PicturesBean>() {
                @Override
                public PicturesBean createFromParcel(Parcel in) {
                    return new PicturesBean(in);
                }

                @Override
                public PicturesBean[] newArray(int size) {
                    return new PicturesBean[size];
                }
            };

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(layer1);
                dest.writeString(layer2);
                dest.writeString(layer3);
            }
        }
    }
}
