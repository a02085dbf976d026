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
     * A 3D wallpaper: {id, title, thumbnail, is_free, hasLock, pictures}. Equal by id.
     */
    public static class DataBean implements Parcelable {
        public int id;
        public String title;
        public String thumbnail;
        public int is_free;
        public boolean hasLock;
        public PicturesBean pictures;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            is_free = in.readInt();
            hasLock = in.readByte() != 0;
            pictures = in.readParcelable(PicturesBean.class.getClassLoader());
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

        public PicturesBean getPictures() {
            return pictures;
        }

        public void setPictures(PicturesBean pictures) {
            this.pictures = pictures;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            return id == ((DataBean) o).id;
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
