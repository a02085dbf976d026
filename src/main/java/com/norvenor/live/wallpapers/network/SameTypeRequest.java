package com.norvenor.live.wallpapers.network;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Category requests. They build their own unsigned parameters instead of the callers' signed map.
 */
public class SameTypeRequest {

    /**
     * All categories, grouped by wallpaper type ("3d", "lighting", "4k").
     */
    public static void getAllCategory(Context context, CommonCallback<DrawerLabelBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        RetrofitNetwork.INSTANCE.getRequest().getAllCategory(params).enqueue(callback);
    }

    /**
     * One page (1-based) of the wallpapers of a category.
     */
    public static void getRequestSameType(Context context, int cateId, int page, ListCallback<SameBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", Integer.toString(cateId));
        params.put("page", Integer.toString(page));
        RetrofitNetwork.INSTANCE.getRequest().getRequestSameType(params).enqueue(callback);
    }
}
