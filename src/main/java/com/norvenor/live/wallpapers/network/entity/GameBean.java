/*
 * Holds a game category that Gson fills from the server and that can be passed between screens as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order (name,
 * type, id, image, items), since a parcel carries no field names. The items are written and read
 * through GameListBean's own parcel code.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A game category: {cate_name, w_type, cate_id, cate_image, items:[...]}.
 */
public class GameBean implements Parcelable {
    public String cate_name;
    public String w_type;
    public int cate_id;
    public String cate_image;
    public List<GameListBean> items;

    public GameBean() {
    }

    /**
     * Keeps the given list itself, so later changes to that list show in this bean.
     */
    public GameBean(String cateName, String wType, int cateId, String cateImage, List<GameListBean> items) {
        this.cate_name = cateName;
        this.w_type = wType;
        this.cate_id = cateId;
        this.cate_image = cateImage;
        this.items = items;
    }

    protected GameBean(Parcel in) {
        cate_name = in.readString();
        w_type = in.readString();
        cate_id = in.readInt();
        cate_image = in.readString();
        // A null list written by writeTypedList reads back here as null.
        items = in.createTypedArrayList(GameListBean.CREATOR);
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<GameListBean> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_image);
        dest.writeTypedList(items);
    }
}
