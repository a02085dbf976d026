/*
 * Shows a paged grid of lighting wallpapers, taken from the server's general list or, once a
 * category is picked through the shared CategoryViewModel, from a same-type request for that
 * category id. requestData fetches one page, mergeCachedBeans folds the results into the list
 * cached in PrefsHelper, and appendData relocks every item whose id is not in the saved unlocked
 * set before showing it and advancing page. When the first page fails at the request level, pages
 * are served from that cache in blocks of 20 instead. Tapping a locked item opens a reward-ad
 * dialog whose callbacks record the unlock and then open the preview.
 */
package com.norvenor.live.wallpapers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.norvenor.live.wallpapers.adapter.LightingWallpaperAdapter;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.dialog.RewardAdDialog;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.ui.SpaceItemDecoration;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.LightingListTypeToken;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;
import com.norvenor.live.wallpapers.viewmodel.CategoryViewModel;

import ad.mobo.base.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import security.mobo.security.SecurityMgr;

/**
 * Acts as its own retry-click, pull-to-refresh and load-more listener; the static helpers below
 * take the fragment as a parameter and work through its public fields.
 */
public class LightingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout errorLayout;
    public LoadMoreRecyclerView recyclerView;
    public LightingWallpaperAdapter adapter;
    public LinearLayout loadingLayout;
    /**
     * Read from the fragment arguments; the adapter is built with its negation.
     */
    public boolean isVipUser = false;
    /**
     * Set once a failed first page falls back to the cache, which switches onLoadMore from network
     * paging to cache paging; refresh and category selection clear it.
     */
    public boolean usingCache = false;
    /**
     * Adapter position of the last tapped item, stored so the reward callback can find the item
     * after the ad has played.
     */
    public int currentPosition;
    /**
     * Number of non-empty pages appended so far; the server is sent page + 1, while getCachedPage
     * uses it directly as a zero-based block index.
     */
    public int page = 0;
    public CategoryViewModel viewModel;
    /**
     * Set by selectCategory and not cleared anywhere in this class, so after the first category
     * pick, refresh and load-more also use the same-type request.
     */
    public boolean sameTypeMode = false;
    public int cateId = 0;
    public RewardAdDialog unlockDialog;
    /**
     * Ids unlocked by watching reward ads, persisted under "lt_unlock_ids".
     */
    public Set<Integer> unlockedIds;
    /**
     * Set when a reward is earned and consumed by onAdClosed, which decides between opening the
     * preview and the interrupt path.
     */
    public boolean pendingUnlock;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }

        EventTracker.getInstance().logEvent("lighting_wallpaper_page_show");

        // Without mounted storage onCreateView inflated the permission-request layout, so none of
        // these views exist and every view field stays null; selectCategory checks for this.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        refreshLayout = findView(R.id.layout_swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until appendData shows the first page or handleLoadError shows
        // the error view.
        refreshLayout.setEnabled(false);

        recyclerView = findView(R.id.recycler_view);
        loadingLayout = findView(R.id.layout_loading);
        errorLayout = findView(R.id.layout_error);
        findView(R.id.button_retry).setOnClickListener(this);

        unlockDialog = new RewardAdDialog(getActivity(), "lighting");
        unlockDialog.rewardCallback = rewardCallback;
        // Cancelling or backing out of the unlock dialog both route through the counted exit-ad
        // logic.
        unlockDialog.cancelListener = this::maybeShowExitAd;
        unlockDialog.backPressedListener = this::maybeShowExitAd;
        adapter = new LightingWallpaperAdapter(getContext(), !isVipUser);
        adapter.itemClickListener = this::onItemClick;

        recyclerView.addItemDecoration(new SpaceItemDecoration(MyApp.getDp4()));
        recyclerView.setHasFixedSize(true);
        // The column count comes from MyApp's int config.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MyApp.getIntConfig()));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(this);
        addScrollListener(recyclerView);

        // Copied into a mutable HashSet so reward unlocks can add to it before it is saved again.
        unlockedIds = new HashSet<>(PrefsHelper.getInstance().getIdSet("lt_unlock_ids"));

        // The bundled asset seeds the cache only when it is empty, so cache paging has data even
        // before any network success.
        if (CollectionUtils.isEmpty(PrefsHelper.getInstance().getCachedBeans())) {
            String assetText = AppUtils.readAssetText(getContext(), "lighting_list.json");
            List<LightingWallpaperItem.DataBean> items;
            String json;
            try {
                // A decryption failure leaves json null, which yields an empty list and nothing is
                // saved.
                json = AppUtils.decryptAes(assetText, "ASSET_KEY_PLACEHOLDER", "ASSET_IV_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
                json = null;
            }
            if (json == null) {
                items = new ArrayList<>();
            } else {
                items = new Gson().fromJson(json, new LightingListTypeToken().getType());
            }
            if (!CollectionUtils.isEmpty(items)) {
                PrefsHelper.getInstance().saveBeans(items);
            }
        }

        // Offline, no request is made and the error view is shown; the retry button starts the
        // request later.
        if (AppUtils.isNetworkConnected(getContext())) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            requestData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must agree with the storage check in onActivityCreated, which decides whether the
        // lighting views can be looked up.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_lighting, container, false);
        }
        return inflater.inflate(R.layout.fragment_permission_request, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_retry) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            requestData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so a category chosen elsewhere in the same
        // activity reaches this observer, which lives as long as the fragment.
        viewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        viewModel.getCategoryLiveData().observe(this, labelBean -> {
            // Labels for other wallpaper types are ignored.
            if (labelBean.getW_type().equals("lighting")) {
                selectCategory(labelBean);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page over the network; sameTypeMode and cateId are kept, so a
        // picked category stays in effect.
        page = 0;
        usingCache = false;
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are refreshed only when the app is back from the background and the adapter exists.
        if (adapter != null && PrefsHelper.stopped) {
            adapter.refreshAds();
        }
        AnalyticsTracker.getInstance().logEvent("wallpaperlive_page_show");
        EventTracker.getInstance().logEvent("wallpaperlive_page_show");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is still null when this fires before onActivityCreated, hence the check.
        if (isVisibleToUser) {
            AnalyticsTracker.getInstance().logEvent("wallpaperlive_page_show");
            EventTracker.getInstance().logEvent("wallpaperlive_page_show");
            if (adapter != null) {
                adapter.refreshAds();
            }
        }
    }

    /**
     * position is the adapter position kept for the reward callback; itemPosition is what the
     * preview activity receives.
     */
    public void onItemClick(int position, int itemPosition, LightingWallpaperItem.DataBean bean) {
        if (bean == null) {
            return;
        }
        currentPosition = position;
        // Locked items are gated only while GrayStatus.ad_on is set and the dialog exists;
        // otherwise even locked items open the preview directly.
        if (GrayStatus.ad_on && bean.hasLock() && unlockDialog != null) {
            unlockDialog.showWithTitle(getString(R.string.lighting_unlock_description));
            EventTracker.getInstance().logEvent("live_popup_show");
            EventTracker.getInstance().logEvent("live_thumb_locked_ck");
            // Both ads are preloaded so one is likely ready whichever way the user leaves the
            // dialog.
            RewardVideoAdManager.getInstance().loadIfNotReady();
            InterstitialAdManager.getInstance().loadIfNotReady();
        } else {
            EventTracker.getInstance().logEvent("live_thumb_unlocked_ck");
            LightingPreViewActivity.start(this, 8, itemPosition, bean);
        }

        AnalyticsTracker.getInstance().logEvent(getString(R.string.event_wallpaperlive_thum_click));
        EventTracker.getInstance().logEvent("img_all_click");
    }

    @Override
    public void onLoadMore() {
        // Cache paging reads block number page; an empty block makes appendData mark the list as
        // fully loaded.
        if (usingCache) {
            appendData(getCachedPage(page));
        } else {
            EventTracker.getInstance().logEvent("light_slide_num");
            EventTracker.getInstance().logEvent("all_slide_num");
            requestData();
        }
    }

    /*
     * 点击退出时，按计数决定是否展示插屏广告
     * */
    public final void maybeShowExitAd() {
        // With the control flag on, a stored count of 0 becomes 1 (odd, so the ad is tried), the
        // next exit makes 2 and returns, the third makes 3 and tries again. With it off, the
        // counter is left alone and every exit tries. An ad is shown only if one is ready.
        if (GrayStatus.wallpaper_detail_back) {
            int count = PrefsHelper.getInstance().prefs.getInt("I_Lt", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                count++;
                PrefsHelper.getInstance().prefs.edit().putInt("I_Lt", count).apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                EventTracker.getInstance().logEvent("live_pop_close_ishow");
            }
        }
    }

    public final void selectCategory(DrawerLabelBean.DataBean labelBean) {
        // Views are absent when storage was not mounted.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // Clearing first gives an empty grid immediately while the category request runs.
        adapter.setItems(Collections.emptyList());
        page = 0;
        usingCache = false;
        sameTypeMode = true;
        cateId = labelBean.getCate_id();
        recyclerView.setHasLoadAll(false);
        requestData();
    }

    public final void requestData() {
        // A detached fragment has no context for the parameters or the callbacks.
        if (getContext() == null) {
            return;
        }
        EventTracker.getInstance().logEvent("live_request_times");
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        // Server pages are one-based: local page 0 is sent as "1".
        params.put("page", Integer.toString(page + 1));
        params.put("tm", "" + System.currentTimeMillis());
        // The signature is computed over the entries already in the map, so it must be added last.
        params.put("sign", SecurityMgr.mdEncryption(getContext(), params));

        if (sameTypeMode) {
            SameTypeRequest.getRequestSameType(getContext(), cateId, page + 1, new ListCallback<SameBean>() {
                @Override
                public void onFailure(Throwable throwable) {
                    handleLoadError(LightingFragment.this, throwable, false);
                }

                @Override
                public void onResponse(List<SameBean> list) {
                    // Each SameBean is copied field by field; the lock value set here is
                    // overwritten by appendData.
                    if (list != null) {
                        List<LightingWallpaperItem.DataBean> resultList = new ArrayList<>();
                        for (SameBean sameBean : list) {
                            LightingWallpaperItem.DataBean item = new LightingWallpaperItem.DataBean();
                            item.setId(sameBean.getId());
                            item.setPreview(sameBean.getPreview());
                            item.setThumbnail(sameBean.getThumbnail());
                            item.setLock(sameBean.isHasLock());
                            item.setTitle(sameBean.getTitle());
                            item.setIs_free(sameBean.getIs_free());
                            resultList.add(item);
                        }
                        // The merged cache keeps category results available for the cache
                        // fallback.
                        mergeCachedBeans(LightingFragment.this, resultList);
                        appendData(resultList);
                    } else {
                        // A null list counts as a failure with requestFailed=false, so no cache fallback
                        // is tried.
                        handleLoadError(LightingFragment.this, new Throwable(), false);
                    }
                }

            });
        } else {
            RetrofitNetwork.INSTANCE.getRequest().getLightingWallpaper(params).enqueue(new CommonCallback() {
                @Override
                public void onFailure(Throwable throwable, boolean requestFailed) {
                    handleLoadError(LightingFragment.this, throwable, requestFailed);
                }

                @Override
                public void onResponse(Object o) {
                    LightingWallpaperItem response = (LightingWallpaperItem) o;
                    // A non-zero ret counts as a failure with requestFailed false, so the cache is
                    // not used.
                    if (response.getRet() != 0) {
                        handleLoadError(LightingFragment.this, new Throwable(), false);
                    } else {
                        final List<LightingWallpaperItem.DataBean> resultList = response.getData();
                        mergeCachedBeans(LightingFragment.this, resultList);
                        appendData(resultList);
                    }
                }
            });
        }
    }

    public static void handleLoadError(LightingFragment fragment, Throwable throwable, boolean requestFailed) {
        EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        // page 0 means nothing has been shown yet, so a failure replaces the loading view.
        if (fragment.page == 0) {
            EventTracker.getInstance().logEvent("first_open_lighting_request_fail");
            // The cache is used only when the first page's request failed. Setting usingCache makes
            // onLoadMore page through the cache instead of the network.
            List<LightingWallpaperItem.DataBean> cachedList = requestFailed ? fragment.getCachedPage(fragment.page) : null;
            if (CollectionUtils.isEmpty(cachedList)) {
                // Refresh is enabled here so the user can pull to retry as well as press the retry
                // button.
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.usingCache = true;
                fragment.appendData(cachedList);
            }
        } else {
            // On later pages the grid is kept and only the load-more footer shows the error.
            fragment.recyclerView.setLoadError(true);
        }
    }

    // 将新数据合并入缓存
    public static void mergeCachedBeans(LightingFragment fragment, List<LightingWallpaperItem.DataBean> newList) {
        List<LightingWallpaperItem.DataBean> oldList = PrefsHelper.getInstance().getCachedBeans();
        // With an empty cache nothing is merged, so network results never seed the cache; only the
        // bundled asset does.
        if (CollectionUtils.isEmpty(oldList) || CollectionUtils.isEmpty(newList)) {
            return;
        }
        for (LightingWallpaperItem.DataBean bean : newList) {
            // Matching goes through DataBean's equals: a match is replaced in place and keeps its
            // position, anything else goes at the end, e.g. cache [A, B] with new [B', C] gives
            // [A, B', C].
            int index = oldList.indexOf(bean);
            if (index > -1) {
                oldList.set(index, bean);
            } else {
                oldList.add(bean);
            }
        }
        PrefsHelper.getInstance().saveBeans(oldList);
    }

    public final void appendData(List<LightingWallpaperItem.DataBean> list) {
        final List<LightingWallpaperItem.DataBean> dataList;
        // A null list is handled as an empty page.
        if (list == null) {
            dataList = Collections.emptyList();
        } else {
            dataList = list;
        }
        for (LightingWallpaperItem.DataBean item : dataList) {
            // Lock state comes only from the unlocked-id set, overriding whatever the server or
            // cache said.
            item.setLock(!unlockedIds.contains(item.getId()));
        }
        // The first page replaces the grid and turns on refresh and auto load-more; later pages
        // are appended.
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(dataList);
        } else {
            adapter.appendItems(dataList);
        }
        // An empty page marks the end so load-more stops firing.
        if (dataList.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.setLoadedCount(dataList.size());
        // page advances only for non-empty pages, so an empty result leaves the same page to be
        // requested next time.
        if (dataList.size() > 0) {
            page++;
        }
    }

    public final List<LightingWallpaperItem.DataBean> getCachedPage(int page) {
        List<LightingWallpaperItem.DataBean> beans = PrefsHelper.getInstance().getCachedBeans();
        // With 45 cached beans, page 1 gives subList(20, 40), page 2 clamps end 60 to 45 for
        // subList(40, 45), and page 3 starts at 60 and returns an empty list.
        int start = page * 20;

        if (start >= beans.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;

        return beans.subList(start, end > beans.size() ? beans.size() : end);
    }

    public RewardAdDialog.RewardCallback rewardCallback = new RewardAdDialog.RewardCallback() {
        @Override
        public void onRewarded() {
            Log.d("LightingFragment", "onUserEarnedReward");
            pendingUnlock = true;
            // The item is found by the adapter position stored in onItemClick.
            LightingWallpaperItem.DataBean bean = adapter.getItem(currentPosition);
            if (bean == null) {
                return;
            }
            unlockedIds.add(bean.getId());
            bean.setLock(false);
            recyclerView.notifyItemChanged(currentPosition);
            // Persisting the set keeps this item unlocked in later appendData calls and after the
            // app restarts.
            PrefsHelper.getInstance().saveIdSet("lt_unlock_ids", unlockedIds);
        }

        @Override
        public void onAdClosed() {
            Log.d("LightingFragment", "onRewardedVideoAdClosed");
            // A reward was earned, so the stored adapter position is converted to a data position
            // for the preview, and the flag is cleared so the next close without a reward takes
            // the interrupt path.
            if (pendingUnlock) {
                int dataPosition = adapter.toDataPosition(currentPosition);
                LightingPreViewActivity.start(LightingFragment.this, 8, dataPosition, adapter.getItem(currentPosition));
                pendingUnlock = false;
            } else {
                // Closing without a reward is logged as an interruption and may show an
                // interstitial if one is ready.
                EventTracker.getInstance().logEvent("live_interrupt");
                EventTracker.getInstance().logEvent("interrupt_reward_ad_click");
                if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                    EventTracker.getInstance().logEvent("interrupt_reward_inter_ad_show");
                }
            }
        }
    };
}
