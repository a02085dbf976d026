package com.norvenor.live.wallpapers.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

/**
 * Activity-scoped: the category picked in WallpaperCategoryFragment; each list fragment filters
 * it by w_type.
 */
public class CategoryViewModel extends ViewModel {
    public MutableLiveData<DrawerLabelBean.DataBean> selectedCategory = new MutableLiveData<>();

    public MutableLiveData<DrawerLabelBean.DataBean> getCategoryLiveData() { return selectedCategory; }
}
