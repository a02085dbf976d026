/*
 * Handles the drawer label response for a WallpaperCategoryFragment by filling its 3d, lighting
 * and 4k adapters, or by showing its error layout on failure. It reads the owner's view and
 * adapter fields directly, so they must be set before the response arrives.
 */
package com.norvenor.live.wallpapers.fragment;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;
import java.util.List;

public class DrawerLabelCallback extends CommonCallback {

    public final WallpaperCategoryFragment owner;

    public DrawerLabelCallback(WallpaperCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object data) {
        DrawerLabelBean labels = (DrawerLabelBean) data;
        // Both layouts are hidden before the ret check, and a non-zero ret then calls onFailure,
        // which shows the error layout again.
        owner.loadingLayout.setVisibility(View.GONE);
        owner.errorLayout.setVisibility(View.GONE);
        if (labels.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }
        List<DrawerLabelBean.DataBean> threeD = labels.getData("3d");
        // A missing list is passed to its adapter as an empty list.
        if (threeD == null) {
            threeD = Collections.emptyList();
        }
        owner.adapter3d.setItems(threeD);
        List<DrawerLabelBean.DataBean> lighting = labels.getData("lighting");
        if (lighting == null) {
            lighting = Collections.emptyList();
        }
        owner.adapterLighting.setItems(lighting);
        List<DrawerLabelBean.DataBean> fourK = labels.getData("4k");
        if (fourK == null) {
            fourK = Collections.emptyList();
        }
        owner.adapter4k.setItems(fourK);
    }

    @Override
    public void onFailure(Throwable t, boolean requestFailed) {
        Log.d(WallpaperCategoryFragment.TAG, "onFailure: drawer layout label");
        owner.loadingLayout.setVisibility(View.GONE);
        owner.errorLayout.setVisibility(View.VISIBLE);
    }
}
