/*
 * Shows a paged grid of 4K wallpapers, 20 per page. Pages come from a signed general endpoint, or
 * from the same-type endpoint once the activity-scoped CategoryViewModel publishes a "4k" label.
 * Each successful page is merged into a list stored through PrefsHelper, which is seeded from an
 * encrypted asset when empty. When the first page fails at the request level, pages are read from
 * that stored list, and usingLocalCache keeps onLoadMore reading locally. Tapping a locked item
 * opens the reward dialog; a rewarded unlock is saved as an id set, and the preview opens after
 * the ad closes.
 */
package com.norvenor.live.wallpapers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.Wallpaper4kAdapter;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.dialog.RewardAdDialog;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.ui.SpaceItemDecoration;
import com.norvenor.live.wallpapers.utils.FourKListTypeToken;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;
import com.norvenor.live.wallpapers.viewmodel.CategoryViewModel;

import ad.mobo.base.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import security.mobo.security.SecurityMgr;

/**
 * Grid of 4K wallpapers loaded 20 per page, either from the general list or, after a category is
 * picked, from the same-type endpoint. A first page whose request fails falls back to the
 * locally stored list, and locked items go through the reward dialog.
 */
public class FourKWallpaperFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code passed to the preview activity so that onActivityResult can recognise its
     * return and log the page-show events again.
     */
    private static final int REQUEST_PREVIEW = 8;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout noNetworkLayout;
    public Wallpaper4kAdapter wallpaperAdapter;
    /**
     * Number of pages already shown, not the page being requested. Requests send currentPage + 1,
     * and local reads use currentPage as a zero-based page.
     */
    public int currentPage = 0;
    public CategoryViewModel viewModel;
    public RewardAdDialog lockDialog;
    public int networkState;
    public int clickedPosition;
    /**
     * Ids unlocked by watching a reward ad. The set is loaded from and saved to the
     * "4k_unlock_ids" preference, and showItems uses it to set each item's lock flag.
     */
    public Set<Integer> unlockedIds;
    /**
     * Set in onRewarded and cleared in onAdClosed, so the preview opens only when the ad closed
     * after a reward; closing earlier takes the interrupt branch.
     */
    public boolean pendingRewardPreview;
    /**
     * True once the first page came from the stored list. From then on onLoadMore pages through
     * that list without network, until onRefresh or onCategorySelected resets it.
     */
    public boolean usingLocalCache = false;
    public boolean isVipUser = false;

    /**
     * Nothing in this class sets it back to false, so later refreshes keep using the same-type
     * endpoint with categoryId.
     */
    public boolean isSameTypeMode = false;
    public int categoryId = 0;

    public RewardAdDialog.RewardCallback rewardAdListener = new RewardAdDialog.RewardCallback() {
        @Override
        public void onRewarded() {
            Log.d("FourKFragment", "onUserEarnedReward");
            pendingRewardPreview = true;
            // clickedPosition is the adapter position saved by onItemClick. A null item stops
            // here, leaving the unlock set unchanged.
            FourKWallpaperItem.DataBean item = wallpaperAdapter.getItem(clickedPosition);
            if (item == null) {
                return;
            }
            unlockedIds.add(item.getId());
            item.setLock(false);
            recyclerView.notifyItemChanged(clickedPosition);
            // The whole set is saved after each unlock, and onActivityCreated reloads it, so
            // unlocks survive a restart.
            PrefsHelper.getInstance().saveIdSet("4k_unlock_ids", unlockedIds);
        }

        @Override
        public void onAdClosed() {
            Log.d("FourKFragment", "onRewardedVideoAdClosed");
            if (pendingRewardPreview) {
                // toDataPosition turns the saved adapter position into the data index that the
                // preview expects, the same kind of index onItemClick passes as itemPosition.
                FourKPreViewActivity.launchForResult(
                        FourKWallpaperFragment.this,
                        REQUEST_PREVIEW,
                        wallpaperAdapter.toDataPosition(clickedPosition),
                        wallpaperAdapter.getItem(clickedPosition)
                );
                pendingRewardPreview = false;
            } else {
                // Closing without a reward is logged as an interruption. An interstitial is shown
                // only if one is already loaded, and its show is logged only when showIfReady
                // returns true.
                EventTracker.getInstance().logEvent("fourk_interrupt");
                EventTracker.getInstance().logEvent("interrupt_reward_ad_click");
                if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                    EventTracker.getInstance().logEvent("interrupt_reward_inter_ad_show");
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without mounted external storage an empty layout is inflated. onActivityCreated tests
        // the same condition, so it never looks up views that layout lacks.
        return inflater.inflate(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        ? R.layout.fragment_4k_wallpaper : R.layout.fragment_empty,
                container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without the argument isVipUser stays false; the adapter receives the negated value.
            isVipUser = args.getBoolean("is_vip_user");
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            swipeRefreshLayout = findView(R.id.swipe_refresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.purple_500);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays disabled until the first page is shown or has failed, so a
            // refresh cannot overlap the initial request.
            swipeRefreshLayout.setEnabled(false);
            recyclerView = findView(R.id.rv_4k);
            loadingLayout = findView(R.id.content_layout);
            noNetworkLayout = findView(R.id.no_network_layout);
            findView(R.id.btn_retry).setOnClickListener(this);
            EventTracker.getInstance().logEvent("wallpaper_4k_page_show_retry");

            lockDialog = new RewardAdDialog(getActivity(), "4k");
            lockDialog.rewardCallback = rewardAdListener;
            // Cancelling the dialog and pressing back both go through showBackPopup, which may
            // show an interstitial.
            lockDialog.cancelListener = this::showBackPopup;
            lockDialog.backPressedListener = this::showBackPopup;
            wallpaperAdapter = new Wallpaper4kAdapter(getContext(), !isVipUser);
            wallpaperAdapter.itemClickListener = this::onItemClick;

            recyclerView.addItemDecoration(new SpaceItemDecoration(MyApp.getDp4()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MyApp.getIntConfig()));
            recyclerView.setAdapter(wallpaperAdapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollListener(recyclerView);

            // A new HashSet is built so that onRewarded can add ids to it.
            unlockedIds = new HashSet<>(PrefsHelper.getInstance().getIdSet("4k_unlock_ids"));
            List<FourKWallpaperItem.DataBean> cache = PrefsHelper.getInstance().getFourKList();
            // When nothing is stored yet, the list is seeded from a base64 AES-encrypted asset, so
            // the local fallback has data before any request has succeeded.
            if (CollectionUtils.isEmpty(cache)) {
                String key = "fourk_list.json";
                String base64Data = AppUtils.readAssetText(getContext(), key);
                String jsonData = "";
                try {
                    // If decryption throws, jsonData stays empty, parsing is skipped and nothing
                    // is seeded.
                    jsonData = AppUtils.decryptAes(base64Data, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<FourKWallpaperItem.DataBean> init4KList = new ArrayList<>();
                if (!TextUtils.isEmpty(jsonData)) {
                    Gson gson = new Gson();
                    Type type = new FourKListTypeToken().getType();
                    init4KList = gson.fromJson(jsonData, type);
                }
                // A null or empty parse result is not saved, so the next launch reads the asset
                // again.
                if (!CollectionUtils.isEmpty(init4KList)) {
                    PrefsHelper.getInstance().saveFourKList(init4KList);
                }
            }
            if (AppUtils.isNetworkConnected(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                // networkState records whether the first load started online (100001) or offline
                // (100002); onClick uses it only to choose which retry event to log.
                networkState = 100001;
                requestData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                networkState = 100002;
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            AnalyticsTracker.getInstance().logEvent("wallpaper4k_page_show");
            EventTracker.getInstance().logEvent("wallpaper4k_page_show");
        }
    }

    @Override
    public void onClick(View v) {
        // The loading layout is shown before the request because handleLoadFailure checks its
        // visibility to decide whether to show the failure layout again.
        if (v.getId() == R.id.btn_retry) {
            if (networkState == 100001) {
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
            } else if (networkState == 100002) {
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
            }
            EventTracker.getInstance().logEvent("homepage_reload_click");
            loadingLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            requestData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so a label chosen elsewhere in that activity reaches this
        // fragment; only labels whose w_type is "4k" are acted on.
        viewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        viewModel.getCategoryLiveData().observe(this, dataBean -> {
            if (dataBean.getW_type().equals("4k")) {
                onCategorySelected(dataBean);
            }
        });
    }

    public final void onCategorySelected(DrawerLabelBean.DataBean label) {
        // A label that arrives before the views are bound, or when storage was unmounted, is
        // ignored.
        if (recyclerView == null) {
            return;
        }
        // Clearing the items and resetting currentPage makes the next showItems treat the response
        // as the first page and replace the grid.
        recyclerView.scrollToPosition(0);
        wallpaperAdapter.setItems(Collections.emptyList());
        currentPage = 0;
        usingLocalCache = false;
        // 切换为同类型模式
        isSameTypeMode = true;
        categoryId = label.getCate_id();
        // Resetting hasLoadAll enables load-more again after an earlier empty page disabled it.
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the network even when the current list came from the stored
        // list.
        currentPage = 0;
        usingLocalCache = false;
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are refreshed on resume only when the adapter exists and PrefsHelper.stopped is
        // true.
        if (wallpaperAdapter != null && PrefsHelper.stopped) {
            wallpaperAdapter.refreshAds();
        }
        AnalyticsTracker.getInstance().logEvent("wallpaper4k_page_show");
        EventTracker.getInstance().logEvent("wallpaper4k_page_show");
    }

    public final void requestData() {
        // A detached fragment has no context, so no request is made and the loading state is left
        // as it is.
        if (getContext() == null) {
            return;
        }
        EventTracker.getInstance().logEvent("k4_request_times");
        //如果是同类型模式
        if (isSameTypeMode) {
            // Page numbers sent are one-based: with currentPage 2, page 3 is requested.
            SameTypeRequest.getRequestSameType(getContext(), categoryId, currentPage + 1,
                    new ListCallback<SameBean>() {
                        @Override
                        public void onResponse(List<SameBean> response) {
                            if (response != null) {
                                // Each SameBean is copied field by field into the DataBean type
                                // that the adapter and cache use. showItems later overwrites the
                                // copied lock flag from unlockedIds.
                                List<FourKWallpaperItem.DataBean> items = new ArrayList<>();
                                for (SameBean bean : response) {
                                    FourKWallpaperItem.DataBean item = new FourKWallpaperItem.DataBean();
                                    item.setId(bean.getId());
                                    item.setPreview(bean.getPreview());
                                    item.setThumbnail(bean.getThumbnail());
                                    item.setLock(bean.isHasLock());
                                    item.setTitle(bean.getTitle());
                                    item.setIs_free(bean.getIs_free());
                                    items.add(item);
                                }
                                FourKWallpaperFragment.this.mergeIntoCache(items);
                                FourKWallpaperFragment.this.showItems(items);
                            } else {
                                // A null body does not count as a failed request, so no local
                                // fallback is tried.
                                FourKWallpaperFragment.this.handleLoadFailure(new Throwable(), false);
                            }

                        }

                        @Override
                        public void onFailure(Throwable error) {
                            FourKWallpaperFragment.this.handleLoadFailure(error, false);
                        }
                    });
        } else {
            // Every parameter is put in the map before sign is computed, so the signature covers
            // packageName, versionCode, pageSize, page and tm, but not itself.
            HashMap<String, String> map = new HashMap<>();
            map.put("packageName", getContext().getPackageName());
            map.put("versionCode", AppUtils.getVersionCode(getContext()));
            map.put("pageSize", Integer.toString(20));
            map.put("page", Integer.toString(currentPage + 1));
            map.put("tm", System.currentTimeMillis() + "");
            map.put("sign", SecurityMgr.mdEncryption(getContext(), map));
            RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(map)
                    .enqueue(new CommonCallback<FourKWallpaperItem>() {
                        @Override
                        public void onResponse(FourKWallpaperItem response) {
                            // A non-zero ret goes to the failure path with requestFailed false,
                            // which skips the local fallback.
                            if (response.getRet() != 0) {
                                onFailure(new Throwable(), false);
                                return;
                            }

                            // getData may be null; mergeIntoCache returns early on empty input,
                            // and showItems treats null as an empty page.
                            List<FourKWallpaperItem.DataBean> items = response.getData();
                            FourKWallpaperFragment.this.mergeIntoCache(items);
                            FourKWallpaperFragment.this.showItems(items);
                        }

                        @Override
                        public void onFailure(Throwable error, boolean requestFailed) {
                            FourKWallpaperFragment.this.handleLoadFailure(error, requestFailed);
                        }
                    });
        }

    }

    public final void showBackPopup() {
        // The interstitial depends on GrayStatus.wallpaper_detail_back. With
        // wallpaper_detail_back_control also on, a counter under "I_4K" skips every second
        // attempt: counts 1 and 3 show, counts 2 and 4 return.
        if (GrayStatus.wallpaper_detail_back) {
            int times = PrefsHelper.getInstance().prefs.getInt("I_4K", 0);
            if (GrayStatus.wallpaper_detail_back_control){
                PrefsHelper.getInstance().prefs.edit().putInt("I_4K", ++times).apply();
                if (times % 2 == 0){
                    return;
                }
            }
            if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                EventTracker.getInstance().logEvent("k4_pop_close_ishow");
            }
        }
    }

    /**
     * 展示数据到recycle view上面。
     */
    public final void showItems(List<FourKWallpaperItem.DataBean> items) {
        // Null is treated as an empty page, which marks the list as fully loaded below.
        if (items == null) {
            items = Collections.emptyList();
        }
        // 处理是否解锁
        for (FourKWallpaperItem.DataBean data : items) {
            // 判断是否锁定
            data.setLock(!unlockedIds.contains(data.getId()));
        }

        // On the first page the loading and error layouts are hidden, refresh is enabled and
        // stopped, and the grid is replaced instead of appended to.
        if (currentPage == 0) {
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            wallpaperAdapter.setItems(items);
        } else {
            wallpaperAdapter.appendItems(items);
        }
        // An empty page marks the list as fully loaded; onRefresh and onCategorySelected clear
        // that flag.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.setLoadedCount(items.size());
        // currentPage advances only for a non-empty page, so after an empty page the same page
        // number would be requested again.
        if (items.size() > 0) {
            currentPage++;
        }
    }

    /**
     * 处理加载失败。
     *
     * @param error 错误信息。
     */
    public void handleLoadFailure(Throwable error, boolean requestFailed) {
        EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        List<FourKWallpaperItem.DataBean> list = null;
        // Only a first-page failure changes the layout; a failure on a later page just sets a load
        // error on the recycler view.
        if (currentPage == 0) {
            EventTracker.getInstance().logEvent("first_open_4k_request_fail");
            // The stored list is used only when requestFailed is true. A null same-type body and a
            // non-zero ret both pass false and go straight to the failure layout.
            if (requestFailed) {
                list = getLocalPage(currentPage);
            }
            if (CollectionUtils.isEmpty(list)) {
                //展示失败布局
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                // The failure layout appears only if the loading layout was showing. After a
                // failed pull-to-refresh both layouts are hidden and the current items stay.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
            } else {
                // From now on onLoadMore reads further pages from the stored list instead of the
                // network.
                usingLocalCache = true;
                showItems(list);
            }

        } else {
            recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onLoadMore() {
        // In local mode showItems advances currentPage for each non-empty slice, and an empty
        // slice ends paging.
        if (usingLocalCache) {
            showItems(getLocalPage(currentPage));
        } else {
            EventTracker.getInstance().logEvent("fourk_slide_num");
            EventTracker.getInstance().logEvent("all_slide_num");
            requestData();
        }
    }

    public final List<FourKWallpaperItem.DataBean> getLocalPage(int page) {
        //缓存
        List<FourKWallpaperItem.DataBean> cache = PrefsHelper.getInstance().getFourKList();

        // Fixed page size of 20, matching pageSize in the request. Page 2 covers indexes 40 to 59;
        // with 45 stored items it returns 40 to 44, and page 3 returns an empty list.
        int startIndex = page * 20;
        if (startIndex >= cache.size()) {
            return Collections.emptyList();
        }

        int endIndex = (startIndex + 20);
        if (endIndex > cache.size()) {
            endIndex = cache.size();
        }
        return cache.subList(startIndex, endIndex);
    }

    public void mergeIntoCache(List<FourKWallpaperItem.DataBean> items) {
        List<FourKWallpaperItem.DataBean> cache = PrefsHelper.getInstance().getFourKList();
        // With no stored list nothing is merged; only the asset seeding in onActivityCreated
        // creates the list.
        if (CollectionUtils.isEmpty(cache) || CollectionUtils.isEmpty(items)) {
            return;
        }

        for (FourKWallpaperItem.DataBean data : items) {
            // indexOf matches by DataBean.equals. A match replaces the stored entry in place;
            // otherwise the item is appended at the end.
            int index = cache.indexOf(data);
            if (index > -1) {
                cache.set(index, data);
            } else {
                cache.add(data);
            }
        }
        PrefsHelper.getInstance().saveFourKList(cache);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page-show events and the ad refresh run each time the fragment becomes visible; the
        // adapter check covers calls made before onActivityCreated.
        if (isVisibleToUser) {
            AnalyticsTracker.getInstance().logEvent("wallpaper4k_page_show");
            EventTracker.getInstance().logEvent("wallpaper4k_page_show");

            if (wallpaperAdapter != null) {
                wallpaperAdapter.refreshAds();
            }
        }
    }

    public void onItemClick(int position, int itemPosition, FourKWallpaperItem.DataBean bean) {
        if (bean == null) {
            return;
        }
        EventTracker.getInstance().logEvent("click_4k_img_" + bean.getId());
        // position is the adapter position that the reward callback reuses, while itemPosition
        // goes straight to the preview.
        clickedPosition = position;
        // Thumbnail-title events are logged only for adapter positions 0 to 100.
        if (position <= 100) {
            EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_click_" + bean.getTitle());
        }
        EventTracker.getInstance().logEvent("img_all_click");
        // 如果是锁定的数据
        if (GrayStatus.ad_on && bean.hasLock() && lockDialog != null) {
            lockDialog.showWithTitle(getString(R.string.fourk_ad_title));
            EventTracker.getInstance().logEvent("fourk_popup_show");
            EventTracker.getInstance().logEvent("k4_thumb_locked_ck");
            // Both ads are preloaded here: the rewarded ad can load while the dialog is open, and
            // the interstitial serves the interrupt and back paths.
            RewardVideoAdManager.getInstance().loadIfNotReady();
            InterstitialAdManager.getInstance().loadIfNotReady();
        } else { // 如果是非锁定的数据
            FourKPreViewActivity.launchForResult(this, REQUEST_PREVIEW, itemPosition, bean);
            EventTracker.getInstance().logEvent("k4_thumb_unlocked_ck");
        }
        AnalyticsTracker.getInstance().logEvent(getString(R.string.fourk_ad_list));
    }
}
