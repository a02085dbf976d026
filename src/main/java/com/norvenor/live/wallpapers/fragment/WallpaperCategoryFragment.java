/*
 * Shows wallpaper categories in three horizontal lists, named for the 3d, lighting and 4k types,
 * each with its own CategoryAdapter. With storage mounted and the device online, startup sends
 * SameTypeRequest.getAllCategory with a DrawerLabelCallback bound to this fragment; offline, the
 * error layout shows and its retry button resends that request. A click on any category goes to
 * onCategoryItemClick, which stores it in the activity-scoped CategoryViewModel, moves the host
 * FourDActivity's pager to that type's tab and logs an event named after the category.
 */
package com.norvenor.live.wallpapers.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.CategoryAdapter;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;
import com.norvenor.live.wallpapers.viewmodel.CategoryViewModel;

import ad.mobo.base.AppUtils;

public class WallpaperCategoryFragment extends BaseFragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        LoadMoreRecyclerView.OnLoadMoreListener {
    public static final String TAG = WallpaperCategoryFragment.class.getSimpleName();

    public RecyclerView recyclerView3d;
    public RecyclerView recyclerViewLighting;

    public RecyclerView recyclerView4k;

    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;

    public CategoryAdapter adapter3d;
    public CategoryAdapter adapterLighting;

    public CategoryAdapter adapter4k;
    /**
     * Obtained for the activity, not the fragment, so other fragments of the same activity that
     * ask for CategoryViewModel share this instance and its selectedCategory.
     */
    public CategoryViewModel viewModel;
    /**
     * Set in onActivityCreated by casting the host, so this fragment must live in a FourDActivity;
     * onCategoryItemClick drives its viewPager.
     */
    public FourDActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onActivityCreated binds any view, so viewModel is set before a
        // click can arrive.
        viewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean isVipUser = arguments.getBoolean("is_vip_user");
        }

        final String state = Environment.getExternalStorageState();
        final boolean storageMounted = Environment.MEDIA_MOUNTED.equals(state);

        activity = (FourDActivity) getActivity();

        // Uses the same storage test as onCreateView, so views are looked up only when the full
        // layout was inflated; the no-SD layout gets no bindings and no request.
        if (storageMounted) {
            recyclerView3d = findView(R.id.fragment_wallpaper_category_recyclerview_3d);
            recyclerViewLighting = findView(R.id.fragment_wallpaper_category_recyclerview_lighting);
            recyclerView4k = findView(R.id.fragment_wallpaper_category_recyclerview_4k);
            loadingLayout = findView(R.id.rl_3d_loading);
            errorLayout = findView(R.id.rl_3d_error);

            View retryTextview = findView(R.id.tv_panorama_link_error_button_retry);
            retryTextview.setOnClickListener(this);

            adapter3d = new CategoryAdapter(getContext(), false);
            adapter3d.itemClickListener = this::onCategoryItemClick;

            adapterLighting = new CategoryAdapter(getContext(), false);
            adapterLighting.itemClickListener = this::onCategoryItemClick;

            adapter4k = new CategoryAdapter(getContext(), false);
            adapter4k.itemClickListener = this::onCategoryItemClick;

            setupRecyclerView(recyclerView3d, adapter3d);
            setupRecyclerView(recyclerViewLighting, adapterLighting);
            setupRecyclerView(recyclerView4k, adapter4k);

            // Online, the loading layout shows while one getAllCategory request is sent; offline,
            // the error layout shows and nothing is requested until retry.
            if (AppUtils.isNetworkConnected(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
            } else {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-SD layout is used whenever external storage is not mounted.
        final String state = Environment.getExternalStorageState();
        final boolean storageMounted = Environment.MEDIA_MOUNTED.equals(state);
        if (storageMounted) {
            return inflater.inflate(R.layout.fragment_wallpaper_category_layout, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_wallpaper_category_no_sd_layout, container, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry shows the loading layout again and resends the category request with a new
            // DrawerLabelCallback.
            case R.id.tv_panorama_link_error_button_retry:
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Makes one category list scroll horizontally and adds an 8dp offset on both sides of every
     * item, so neighbours sit 16dp apart and the end items are 8dp from the edges. It is called
     * once per list; each call adds another decoration, so calling it twice on a list doubles the
     * spacing.
     */
    public final void setupRecyclerView(RecyclerView recyclerView, CategoryAdapter adapter) {
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = this::onCategoryItemClick;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The dp value is converted on every layout pass with the fragment's current
                // context.
                outRect.left = outRect.right = AppUtils.dpToPx(getContext(), 8.0F);
            }
        });
    }

    /**
     * position and dataPosition are not used. Pager tabs 0, 1 and 2 correspond to the 3d,
     * lighting and 4k types. A w_type outside these three leaves the pager unchanged and logs no
     * event.
     */
    public final void onCategoryItemClick(int position, int dataPosition, DrawerLabelBean.DataBean category) {
        if (category != null) {
            viewModel.selectedCategory.setValue(category);
        }
        // switch the activity's pager to the tab of the category's wallpaper type
        switch (category.getW_type()) {
            case "3d":
                activity.viewPager.setCurrentItem(0);
                break;
            case "lighting":
                activity.viewPager.setCurrentItem(1);
                break;
            case "4k":
                activity.viewPager.setCurrentItem(2);
                break;
        }
        // Only spaces are replaced after lowercasing. For example, a 4k category named Night Sky
        // logs cate_4k_night_sky, and lighting categories use the cate_live_ prefix.
        String categoryName = category.getCate_name().toLowerCase().replace(" ", "_");
        switch (category.getW_type()) {
            case "3d":
                EventTracker.getInstance().logEvent(String.format("cate_3d_%s", categoryName));
                break;
            case "4k":
                EventTracker.getInstance().logEvent(String.format("cate_4k_%s", categoryName));
                break;
            case "lighting":
                EventTracker.getInstance().logEvent(String.format("cate_live_%s", categoryName));
                break;
        }
    }
}
