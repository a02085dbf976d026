/*
 * Shows a paged grid of clock wallpapers fetched from the server, where items whose ids are not in
 * the unlocked set are marked locked and opened only after a rewarded ad. onActivityCreated wires
 * the views, adapter and reward dialog, loads the unlocked id set and starts the first request.
 * loadClockWallpapers then hands each page to showWallpapers, which sets lock flags, replaces or
 * appends adapter items and advances the page counter. A locked-item click records
 * selectedPosition and opens the reward dialog. The reward callbacks then read that position, and
 * pendingPreview carries "reward earned" from onRewarded to onAdClosed.
 */
package com.norvenor.live.wallpapers.fragment;

import ad.mobo.base.AppUtils;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.ClockAdapter;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.dialog.RewardAdDialog;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.ui.SpaceItemDecoration;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.ClockItemListType;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import security.mobo.security.SecurityMgr;

public class ClockWallpaperFragment extends BaseFragment implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ClockWallpaperFragment.class.getSimpleName();

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public LoadMoreRecyclerView recyclerView;
    /**
     * Passed negated to the ClockAdapter constructor in onActivityCreated, so the default false
     * passes true.
     */
    public boolean lockEnabled = false;
    public ClockAdapter clockAdapter;
    /**
     * Number of non-empty pages loaded so far; requests ask for page + 1, so after the first
     * successful load page is 1 and the next request asks for page 2.
     */
    public int page = 0;
    /**
     * Adapter position of the last clicked item, set in onItemClick and read by both reward
     * callbacks to find that item again.
     */
    public int selectedPosition;
    public Set<Integer> unlockedIds;
    /**
     * Set by onRewarded so that the following onAdClosed opens the preview instead of treating the
     * close as an interruption; cleared once the preview is launched.
     */
    public boolean pendingPreview;
    public RewardAdDialog rewardDialog;

    public RewardAdDialog.RewardCallback rewardListener = new RewardAdDialog.RewardCallback() {
        @Override
        public void onAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            // A close after a reward opens the preview with the same request code 8 that
            // onItemClick uses; a close without a reward is logged as an interruption and shows an
            // interstitial if one is ready.
            if (pendingPreview) {
                ClockPreviewActivity.launch(ClockWallpaperFragment.this, 8, clockAdapter.getItem(selectedPosition));
                pendingPreview = false;
            } else {
                EventTracker.getInstance().logEvent("clock_interrupt");
                EventTracker.getInstance().logEvent("interrupt_reward_ad_click");
                if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                    EventTracker.getInstance().logEvent("interrupt_reward_inter_ad_show");
                }
            }
        }

        @Override
        public void onRewarded() {
            Log.d(TAG, "onUserEarnedReward");
            pendingPreview = true;
            ClockWallpaperItem wallpaperItem = clockAdapter.getItem(selectedPosition);
            if (wallpaperItem == null) return;
            // Kept in memory and saved to preferences, because showWallpapers recomputes
            // hasLock from unlockedIds for every loaded item.
            unlockedIds.add(wallpaperItem.getId());
            // Clears the lock on the adapter's own item and redraws only that cell, so the grid
            // updates without reloading.
            wallpaperItem.setHasLock(false);
            recyclerView.notifyItemChanged(selectedPosition);
            PrefsHelper.getInstance().saveIdSet("clock_unlock_ids", unlockedIds);
        }
    };

    /**
     * Requests the next page of 20 items; a network failure and a non-zero ret both end in
     * onFailure, which stops the refresh spinner and shows the error layout.
     */
    public final void loadClockWallpapers() {
        EventTracker.getInstance().logEvent("clock_request_times");
        final HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        params.put("page", Integer.toString(page + 1));
        params.put("tm", "" + System.currentTimeMillis());
        // The signature is computed before "sign" is put into the map, so it covers only the five
        // entries above.
        String sign = SecurityMgr.mdEncryption(getContext(), params);
        params.put("sign", sign);

        RetrofitNetwork.INSTANCE
                .getRequest()
                .getClockWallpaper(params)
                .enqueue(new CommonCallback() {
                    @Override
                    public void onFailure(Throwable t, boolean requestFailed) {
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Object data) {
                        ClockWallpaperResponse wp = (ClockWallpaperResponse) data;
                        // Only ret 0 counts as success; any other value is routed through the same
                        // failure handling as a network error.
                        if (wp.getRet() != 0) {
                            onFailure(new Throwable(), false);
                            return;
                        }
                        final List<ClockWallpaperItem> wallpapers = wp.getData();
                        showWallpapers(wallpapers);
                    }
                });
    }

    // Merges fetched items into the locally cached clock list and saves it when both are non-empty
    private void saveLocalClockData(List<ClockWallpaperItem> data) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        String json = prefsHelper.prefs.getString("key_clock_local_data", null);
        // With nothing cached the string is null and Gson yields null, which the emptiness check
        // below treats as empty, so this method never creates the cache, only updates it.
        List<ClockWallpaperItem> localData = new Gson().fromJson(json, new ClockItemListType().getType());
        if (!CollectionUtils.isEmpty(localData) && !CollectionUtils.isEmpty(data)) {
            for (ClockWallpaperItem item : data) {
                // Matching relies on ClockWallpaperItem.equals; a match replaces the cached item
                // in place, and others are appended, e.g. cached [A, B] plus fetched [B', C] gives
                // [A, B', C].
                int index = localData.indexOf(item);
                if (index > -1) {
                    localData.set(index, item);
                    continue;
                }
                localData.add(item);
            }
            PrefsHelper.getInstance().prefs.edit().putString("key_clock_local_data", new Gson().toJson(localData)).apply();
        }
    }

    /**
     * Saves the raw data first, then treats null as an empty page before setting lock flags from
     * unlockedIds.
     */
    private void showWallpapers(List<ClockWallpaperItem> data) {
        saveLocalClockData(data);
        List<ClockWallpaperItem> items = data;
        if (data == null) {
            items = Collections.emptyList();
        }
        for (final ClockWallpaperItem item : items) {
            item.setHasLock(!unlockedIds.contains(item.getId()));
        }
        // Page 0 comes from the first load, a refresh or a retry, so the list is replaced and the
        // loading and error views are cleared; later pages are appended.
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            clockAdapter.setItems(items);
        } else {
            clockAdapter.appendItems(items);
        }
        // An empty page marks the list as fully loaded and leaves page unchanged, so the counter
        // only advances past pages that returned items.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.setLoadedCount(items.size());
        if (items.size() > 0) {
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page and the load-all flag makes the next response replace the list starting
        // from page 1.
        page = 0;
        recyclerView.setHasLoadAll(false);
        loadClockWallpapers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Pick layout by external storage state
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With this layout none of the views are looked up in onActivityCreated, so the view
            // fields and clockAdapter stay null.
            return inflater.inflate(R.layout.msg_storage_state, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_wallpaper_category, container, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // clockAdapter is null when storage was not mounted or the view setup has not run yet.
        if (clockAdapter == null) return;
        if (PrefsHelper.stopped) {
            clockAdapter.refreshAds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onActivityCreated builds the adapter, hence the null check.
        if (isVisibleToUser && clockAdapter != null) {
            clockAdapter.refreshAds();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findView(R.id.swipe_container);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(this);
            // Swipe-to-refresh stays off until showWallpapers shows the first page.
            refreshLayout.setEnabled(false);
            loadingLayout = findView(R.id.layout_loading);
            errorLayout = findView(R.id.layout_error);
            findView(R.id.button_try_again).setOnClickListener(this);

            recyclerView = findView(R.id.wallpaper_recycler_view);
            rewardDialog = new RewardAdDialog(getActivity(), "clock");
            rewardDialog.rewardCallback = rewardListener;
            // Cancelling the reward dialog or pressing back on it both show the interruption
            // interstitial.
            rewardDialog.cancelListener = this::showInterruptAd;
            rewardDialog.backPressedListener = this::showInterruptAd;
            clockAdapter = new ClockAdapter(getContext(), !lockEnabled);
            clockAdapter.itemClickListener = this::onItemClick;

            //设置 RecyclerView 属性
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration((int) (8 * getResources().getDisplayMetrics().density + 0.5f));
            // Spacing is 8 dp rounded to pixels, e.g. density 1.5 gives 8 * 1.5 + 0.5 = 12.5,
            // truncated to 12 px.
            recyclerView.addItemDecoration(spaceItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.wallpaper_column_count)));
            recyclerView.setAdapter(clockAdapter);
            recyclerView.setOnLoadMoreListener(this);

            // Must be set before any load, since showWallpapers reads it. It is copied into a
            // HashSet so new unlocks can be added.
            unlockedIds = new HashSet<>(PrefsHelper.getInstance().getIdSet("clock_unlock_ids"));
            // Offline, the error layout is shown without a request; its try-again button restarts
            // loading from page 0.
            if (!AppUtils.isNetworkConnected(getContext())) {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            //加载 Clock 壁纸数据
            loadClockWallpapers();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Retry resets paging the same way onRefresh does, but shows the full-screen loading view
        // instead of the swipe spinner.
        if (id == R.id.button_try_again) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            page = 0;
            recyclerView.setHasLoadAll(false);
            loadClockWallpapers();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current page counter, so it requests the page after the last non-empty one.
        EventTracker.getInstance().logEvent("clock_slide_num");
        EventTracker.getInstance().logEvent("all_slide_num");
        loadClockWallpapers();
    }

    public void onItemClick(int position, int itemPosition, ClockWallpaperItem item) {
        if (item == null) return;
        selectedPosition = position;
        // A locked item opens the reward dialog only when ads are on and the dialog exists;
        // otherwise the preview opens directly. The reward and interstitial ads are preloaded
        // while the dialog is shown.
        if (GrayStatus.ad_on && item.isHasLock()) {
            if (rewardDialog != null) {
                rewardDialog.showWithTitle(getString(R.string.popup_title_use));
                EventTracker.getInstance().logEvent("clock_popup_show");
                EventTracker.getInstance().logEvent("clock_thumb_locked_ck");
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();
                return;
            }
        }
        ClockPreviewActivity.launch(this, 8, item);
        EventTracker.getInstance().logEvent("clock_thumb_unlocked_ck");
    }

    /**
     * Bound to the reward dialog's cancel and back-press listeners.
     */
    public final void showInterruptAd() {
        if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
            EventTracker.getInstance().logEvent("clock_pop_close_ishow");
        }
    }

}
