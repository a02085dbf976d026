/*
 * Carries one game from the server through Gson and between screens as a Parcelable; the parcel
 * constructor must read fields in the order writeToParcel writes them: id, name, thumbnail, link.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web game: {id, name, thumbnail, link}. Equal by id.
 */
public class GameListBean implements Parcelable {
    public int id;
    public String name;
    public String thumbnail;
    public String link;

    public GameListBean() {
    }

    protected GameListBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbnail = in.readString();
        link = in.readString();
    }

    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    /**
     * Only id counts, so two games with the same id but different names or links are equal, and
     * lists and sets treat them as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameListBean)) return false;
        return id == ((GameListBean) o).id;
    }

    /**
     * The id itself is the hash, which agrees with equals because both use only id.
     */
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
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(link);
    }
}
