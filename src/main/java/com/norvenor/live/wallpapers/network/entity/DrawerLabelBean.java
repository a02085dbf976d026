package com.norvenor.live.wallpapers.network.entity;

import java.util.List;
import java.util.Map;

/**
 * All categories: {ret, data:{"3d":[...], "lighting":[...], "4k":[...]}}.
 */
public class DrawerLabelBean {
    public int ret;
    public Map<String, List<DataBean>> data;

    public int getRet() {
        return ret;
    }

    // The categories of one wallpaper type, or null when the type is missing.
    public List<DataBean> getData(String key) {
        return data == null ? null : data.get(key);
    }

    /**
     * A category: {cate_id, cate_name, cate_image, w_type}; w_type is "3d", "lighting" or "4k".
     */
    public static class DataBean {
        public int cate_id;
        public String cate_name;
        public String cate_image;
        public String w_type;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_image() {
            return cate_image;
        }

        public String getW_type() {
            return w_type;
        }
    }
}
