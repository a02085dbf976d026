/*
 * Shows a paged grid of 3D wallpapers, loading 20-item pages from the network and merging each
 * successful page into a SharedPreferences cache. That cache is also the fallback when the first
 * page fails. onActivityCreated wires the views, dialogs and adapter, seeds the cache from an
 * encrypted asset when it is empty, then calls requestWallpapers; responses go through
 * cacheWallpapers and showWallpapers, and failures through handleLoadFailure. pageIndex,
 * hasCachedData and the list's load-all flag are shared paging state that refresh and category
 * switches reset and successful pages advance. Tapping a locked thumbnail opens a reward-ad dialog
 * whose callbacks persist the unlocked id and then launch the preview with request code 8.
 */
package com.norvenor.live.wallpapers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.ThreeDAdapter;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.dialog.GuideDialog;
import com.norvenor.live.wallpapers.dialog.RewardAdDialog;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.ui.SpaceItemDecoration;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.WallpaperListTypeToken;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;
import com.norvenor.live.wallpapers.viewmodel.CategoryViewModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ad.mobo.base.AppUtils;
import security.mobo.security.SecurityMgr;

/**
 * 3D 类型壁纸 Fragment
 */
public class ThreeDWallpaperFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {


    /**
     * Created in onActivityCreated only when external storage is mounted; while it is null,
     * onThumbnailClick skips the lock gate and opens the preview directly.
     */
    public RewardAdDialog rewardAdDialog;
    /**
     * Set by onRewarded and consumed by onAdClosed: true means the reward was earned, so closing
     * the ad opens the preview instead of trying an interstitial.
     */
    public boolean pendingPreview;

    public ThreeDAdapter wallpaperAdapter;
    /**
     * Read from the "is_vip_user" argument; the adapter receives its negation, so a non-VIP user
     * gets true.
     */
    public boolean isVipUser = false;
    public LinearLayout noNetworkLayout;// 网络异常需要显示的布局
    public LinearLayout loadingLayout;// loading
    public LoadMoreRecyclerView recyclerView;// 显示壁纸的View
    public GuideDialog guideDialog;
    public SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新Layout
    /**
     * Once true, onLoadMore reads later pages from the cache instead of the network until
     * onRefresh or switchCategory clears it.
     */
    public boolean hasCachedData = false;// 网络请求失败但是缓存数据不为空
    /**
     * Zero-based count of pages shown so far; requests send pageIndex + 1 as the page number, and
     * code everywhere treats pageIndex == 0 as "loading the first page".
     */
    public int pageIndex = 0;// 当前加载的页数
    /**
     * Loaded from the "3d_unlock_ids" preference; showWallpapers sets every item's lock flag from
     * membership here, overriding whatever lock value came from the server or cache.
     */
    public Set<Integer> unlockedIds;    // 已解锁 id 本地缓存
    /**
     * 100001 means the network was connected when the page was set up, 100002 that it was not;
     * onClick picks the retry event from it, and it stays 0 if setup never ran.
     */
    public int reloadMode;// 进入页面时网络是否可用的标记，点击重试时用于上报

    /**
     * 是否是点击了同类型壁纸
     */
    public boolean isSameTypeMode = false;

    /**
     * 同类型壁纸的分类ID
     */
    public int categoryId = 0;

    /**
     * Starts hidden; updateTipBanner only ever makes it visible.
     */
    public FrameLayout tipBanner;
    public CategoryViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments in the same activity share this view model
        // and can post categories to it.
        viewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        viewModel.getCategoryLiveData().observe(this, category -> {
            String type = category.getW_type();
            // The view model is scoped to the activity, so anything else in the activity can post
            // categories here. Only categories whose type is "3d" switch this list.
            if (type.equals("3d")) {
                switchCategory(category);
            }
        });
    }

    /**
     * Both callbacks rely on selectedPosition still pointing at the thumbnail tapped in
     * onThumbnailClick; in the rewarded flow onRewarded runs before onAdClosed.
     */
    public RewardAdDialog.RewardCallback rewardListener = new RewardAdDialog.RewardCallback() {

        @Override
        public void onAdClosed() {
            Log.d("ThreeDFragment", "onRewardedAdClosed");
            if (pendingPreview) {
                // selectedPosition is an adapter position; toDataPosition maps it to the data
                // index the preview expects, matching the dataPosition onThumbnailClick passes for
                // unlocked items.
                int realPos = wallpaperAdapter.toDataPosition(selectedPosition);
                // Request code 8 makes onActivityResult recheck the tip banner when the preview
                // returns.
                ThreeDPreViewActivity.launch(ThreeDWallpaperFragment.this, 8, realPos, wallpaperAdapter.getItem(selectedPosition));
                // Cleared after launching so a later ad closed without a reward takes the
                // interstitial branch.
                pendingPreview = false;
            } else {
                // 奖励广告点关闭，仍无预览权，显示插屏
                EventTracker.getInstance().logEvent("threed_interrupt");
                EventTracker.getInstance().logEvent("interrupt_reward_ad_click");

                if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
                    EventTracker.getInstance().logEvent("interrupt_reward_inter_ad_show");
                }
            }
        }

        @Override
        public void onRewarded() {
            Log.d("ThreeDFragment", "onUserEarnedReward");
            // Set before the null check, so the following onAdClosed still launches the preview
            // even when the lookup here finds no item.
            pendingPreview = true;
            ThreeDWallpaperItem.DataBean item = wallpaperAdapter.getItem(selectedPosition);
            if (item == null) {
                return;
            }
            // The id is added in memory and persisted at once, and the item is unlocked in place
            // so only its row redraws without reloading the page.
            unlockedIds.add(item.getId());
            item.setLock(false);
            recyclerView.notifyItemChanged(selectedPosition);
            PrefsHelper.getInstance().saveIdSet("3d_unlock_ids", unlockedIds);

            // This flag is one of the conditions updateTipBanner checks, so the banner can appear
            // right after the first reward.
            PrefsHelper.getInstance().prefs.edit().putBoolean("has_watched_reward", true).apply();

            updateTipBanner();
        }
    };

    /**
     * Returns early when the list was never built (storage not mounted). Once called,
     * isSameTypeMode stays true, so onRefresh and onLoadMore keep requesting this category.
     */
    public final void switchCategory(DrawerLabelBean.DataBean category) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        wallpaperAdapter.setItems(Collections.emptyList());
        pageIndex = 0;
        hasCachedData = false;
        isSameTypeMode = true;
        categoryId = category.getCate_id();
        // Clears the end-of-list flag a previous category may have set, so load-more can trigger
        // again.
        recyclerView.setHasLoadAll(false);
        requestWallpapers();
    }



    /**
     * The banner is shown only when the GrayStatus tip_banner_show_control flag is on, a reward
     * has been watched before, and the device lacks a rotation vector sensor; for example, a
     * watched reward on a device with that sensor leaves it hidden.
     */
    public final void updateTipBanner() {
        if (GrayStatus.tip_banner_show_control) {
            // 检查是否曾经成功观看过奖励视频
            boolean hasWatchedReward = PrefsHelper.getInstance().prefs.getBoolean("has_watched_reward", false);

            if(hasWatchedReward && !AppUtils.hasRotationVectorSensor()) {
                tipBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are optional; without them isVipUser stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isVipUser = bundle.getBoolean("is_vip_user");
        }

        // 判断SD卡是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until the first page is shown or fails, so a refresh
            // cannot start while the initial load is in flight.
            swipeRefreshLayout.setEnabled(false);
            recyclerView = findView(R.id.two_dimens_wallpaper_list);
            loadingLayout = findView(R.id.loading_layout);
            noNetworkLayout = findView(R.id.no_network_layout);
            tipBanner = findView(R.id.ll_band_wire);

            findView(R.id.tv_error_tips).setOnClickListener(this);
            findView(R.id.btn_retry).setOnClickListener(this);

            updateTipBanner();

            rewardAdDialog = new RewardAdDialog(getActivity(), "3d");
            rewardAdDialog.rewardCallback = rewardListener;
            // Cancel and back-press on the reward dialog both go to onPopupClosed, which may show
            // an interstitial.
            rewardAdDialog.cancelListener = this::onPopupClosed;
            rewardAdDialog.backPressedListener = this::onPopupClosed;

            guideDialog = new GuideDialog(getContext());
            guideDialog.confirmListener = () -> {
                ((FourDActivity) getActivity()).showRatingDialog(true);
            };
            wallpaperAdapter = new ThreeDAdapter(getContext(), !isVipUser);
            wallpaperAdapter.itemClickListener = this::onThumbnailClick;
            recyclerView.addItemDecoration(new SpaceItemDecoration(MyApp.getDp4()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), MyApp.getIntConfig()));
            recyclerView.setAdapter(wallpaperAdapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollListener(recyclerView);

            // 初始化已解锁 Set
            unlockedIds = new HashSet<>(PrefsHelper.getInstance().getIdSet("3d_unlock_ids"));

            // 如果本地没有缓存的壁纸信息，需要将Assets中保存的Json先读取到SharedPreferences中 进行缓存
            if (CollectionUtils.isEmpty(PrefsHelper.getInstance().getWallpapers())) {
                Context context = getContext();
                String jsonStr;
                try (InputStream inputStream = context.getAssets().open("threed_list.json")) {
                    // The buffer is sized by available(); any exception, including a missing
                    // asset, leaves jsonStr empty and the decrypt step then decides the outcome.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    jsonStr = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonStr = "";
                }
                List<ThreeDWallpaperItem.DataBean> objList;
                String jsonStrDec;
                try {
                    // Decryption is done by AppUtils.decryptAes; an exception yields null, the
                    // list becomes empty and nothing is saved, so the cache stays empty.
                    jsonStrDec = AppUtils.decryptAes(jsonStr, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonStrDec = null;
                }
                if (jsonStrDec != null) {
                    objList = new Gson().fromJson(jsonStrDec, new WallpaperListTypeToken().getType());
                } else {
                    objList = new ArrayList<>();
                }
                // Only a non-empty list is saved, so a bad asset never overwrites the cache with
                // nothing.
                if (!CollectionUtils.isEmpty(objList)) {
                    PrefsHelper.getInstance().saveWallpapers(objList);
                }
            }
            // 网络请求壁纸信息
            if (AppUtils.isNetworkConnected(getContext())) {
                // 显示loading状态
                loadingLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                // Records that the network was up on entry, so a later retry is logged as a retry
                // after a failed request.
                reloadMode = 100001;
                requestWallpapers();
            } else {
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                reloadMode = 100002;
                // No request is made offline; loading only starts when the user presses retry.
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both preview launches use request code 8, and a reward may have been earned meanwhile,
        // so the banner is rechecked on return.
        if (requestCode == 8) {
            updateTipBanner();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 判断SD卡是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_two_dimens_wallpaper, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_not_sdcard, container, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error_tips:
                if (guideDialog != null) {
                    guideDialog.show();
                }
                break;
            case R.id.btn_retry:
                EventTracker.getInstance().logEvent("homepage_reload_click");
                // Chooses the retry event by the network state recorded at setup.
                if (reloadMode == 100001) {
                    EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
                } else if (reloadMode == 100002) {
                    EventTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
                }
                // Showing the loading layout first matters: handleLoadFailure shows the no-network
                // layout again only if loading is still visible when a first-page request fails.
                loadingLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                requestWallpapers();
                break;
            default:
                break;
        }
    }

    /**
     * Resetting pageIndex makes showWallpapers replace the grid instead of appending, and clearing
     * hasCachedData sends later pages to the network again; current items stay on screen until the
     * response arrives.
     */
    @Override
    public void onRefresh() {
        // 重置所有标记位
        pageIndex = 0;
        hasCachedData = false;
        recyclerView.setHasLoadAll(false);
        requestWallpapers();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wallpaperAdapter != null) {
            // Ads in the grid are refreshed each time the page resumes; the same refresh and
            // page-show events also fire from setUserVisibleHint.
            wallpaperAdapter.refreshAds();
        }
        EventTracker.getInstance().logEvent("wallpaper3d_page_show");
        AnalyticsTracker.getInstance().logEvent("wallpaper3d_page_show");
    }

    /**
     * 从SharedPreferences中获取缓存数据
     *
     * @param page 当前加载的页数
     * @return 当前页的壁纸列表
     */
    public final List<ThreeDWallpaperItem.DataBean> getPageItems(int page) {
        // Same page size as requestWallpapers, so cached pages line up with server pages. Example:
        // 45 cached items, page 2 gives start 40, end 60 clipped to 45, so 5 items; page 3 starts
        // at 60, past the end, so an empty list.
        int pageSize = 20;
        List<ThreeDWallpaperItem.DataBean> list = PrefsHelper.getInstance().getWallpapers();
        int startPos = page * pageSize;
        if (startPos >= list.size()) {
            return Collections.emptyList();
        }
        int endPos = startPos + pageSize;
        if (endPos > list.size()) {
            endPos = list.size();
        }
        return list.subList(startPos, endPos);
    }

    /**
     * 当前Fragment是否呈现给用户
     *
     * @param isVisibleToUser true表示可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page-show events are logged here and in onResume, so both a tab switch and a resume
        // count as a view.
        if (isVisibleToUser) {
            // 上报数据
            EventTracker.getInstance().logEvent("wallpaper3d_page_show");
            AnalyticsTracker.getInstance().logEvent("wallpaper3d_page_show");
            if (wallpaperAdapter != null) {
                wallpaperAdapter.refreshAds();
            }
        }
    }

    // 网络请求壁纸列表
    public final void requestWallpapers() {
        // Without a context the package name, version and signature cannot be built, so a detached
        // fragment makes no request.
        if (getContext() == null) {
            return;
        }

        // 上传数据
        EventTracker.getInstance().logEvent("d3_request_times");
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        int pageSize = 20;
        params.put("pageSize", Integer.toString(pageSize));
        // Server pages are one-based while pageIndex is zero-based.
        params.put("page", Integer.toString(pageIndex + 1));
        params.put("tm", "" + System.currentTimeMillis());


        // The signature covers every parameter put so far, including the timestamp, so any new
        // parameter must be added before this line.
        String sign = SecurityMgr.mdEncryption(getContext(), params);
        params.put("sign", sign);
        // Same-type requests take only the category id and page, and do not use params or the
        // signature.
        if (isSameTypeMode) {
            SameTypeRequest.getRequestSameType(getContext(), categoryId, pageIndex + 1, new ListCallback<SameBean>() {
                @Override
                public void onFailure(Throwable t) {
                    // requestFailed is false, so a failing same-type first page never falls back
                    // to the cache.
                    handleLoadFailure(ThreeDWallpaperFragment.this, new Throwable(), false);
                }

                @Override
                public void onResponse(List<SameBean> response) {
                    // A null response counts as a failure with requestFailed false, so same-type mode
                    // never falls back to the cache.
                    if (response != null) {
                        // Each SameBean is copied into a DataBean so the cache and adapter handle
                        // one type; the lock value copied here is replaced in showWallpapers by
                        // the unlocked-id check.
                        List<ThreeDWallpaperItem.DataBean> items = new ArrayList<>();
                        for (SameBean bean : response) {
                            ThreeDWallpaperItem.DataBean data = new ThreeDWallpaperItem.DataBean();
                            data.setId(bean.getId());
                            data.setPictures(bean.getPictures());
                            data.setThumbnail(bean.getThumbnail());
                            data.setLock(bean.isHasLock());
                            data.setTitle(bean.getTitle());
                            data.setIs_free(bean.getIs_free());
                            items.add(data);
                        }
                        // 缓存成功请求的数据
                        cacheWallpapers(ThreeDWallpaperFragment.this, items);
                        // 展示成功请求的壁纸
                        showWallpapers(items);
                    } else {
                        // 加载失败
                        handleLoadFailure(ThreeDWallpaperFragment.this, new Throwable(), false);
                    }
                }
            });
        } else {
            RetrofitNetwork.INSTANCE.getRequest().get3DWallpaper(params)
                    .enqueue(new CommonCallback<ThreeDWallpaperItem>() {
                        @Override
                        public void onFailure(Throwable t, boolean requestFailed) {
                            // 加载失败
                            handleLoadFailure(ThreeDWallpaperFragment.this, t, requestFailed);
                        }

                        @Override
                        public void onResponse(ThreeDWallpaperItem response) {
                            // A non-zero ret is treated as a failure with requestFailed false, so
                            // it does not trigger the cache fallback.
                            if (response.getRet() != 0) {
                                // 加载失败
                                handleLoadFailure(ThreeDWallpaperFragment.this, new Throwable(), false);
                                return;
                            }

                            // A null data list is shown as an empty page (end of list) and skipped
                            // by the cache merge.
                            List<ThreeDWallpaperItem.DataBean> items = response.getData();
                            // 缓存成功请求的数据
                            cacheWallpapers(ThreeDWallpaperFragment.this, items);
                            // 展示成功请求的壁纸
                            showWallpapers(items);
                        }
                    });
        }
    }

    @Override
    public void onLoadMore() {
        // In cache mode the page is read at the current pageIndex; after cached page 0 is shown
        // pageIndex is 1, so items 20 to 39 come next.
        if (hasCachedData) {
            // 如果之前网络请求失败 但是有缓存数据 则这次没必要重新请求数据 直接从Cache中获取数据
            showWallpapers(getPageItems(pageIndex));
        } else {
            // 上报数据
            EventTracker.getInstance().logEvent("threed_slide_num");
            EventTracker.getInstance().logEvent("all_slide_num");
            // 去网络请求数据
            requestWallpapers();
        }
    }

    /**
     * 展示请求到的或缓存中的壁纸
     *
     * @param result 待展示的壁纸
     */
    public final void showWallpapers(List<ThreeDWallpaperItem.DataBean> result) {
        // Null is treated like an empty page, which marks the end of the list below.
        if (result == null) {
            result = Collections.emptyList();
        }

        // Mutates the beans passed in, including items from the cache page list.
        for (ThreeDWallpaperItem.DataBean bean : result) {
            bean.setLock(!unlockedIds.contains(bean.getId()));
        }

        // The first page replaces the grid and also ends the initial or refresh state: status
        // layouts hidden, refresh enabled and stopped, auto load-more turned on.
        if (pageIndex == 0) {
            // 第一页数据请求回来以后需要对布局进行调整
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            wallpaperAdapter.setItems(result);
        } else {
            wallpaperAdapter.appendItems(result);
        }
        // An empty page sets the end flag, which only setHasLoadAll(false) in onRefresh or
        // switchCategory clears.
        if (result.size() == 0) {
            // 没有更多可以显示的数据
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.setLoadedCount(result.size());

        // Not advancing on an empty page means a later load asks for the same page again.
        if (result.size() > 0) {
            // 只有当前页面的数据是成功获取状态才需要更新pageIndex
            pageIndex++;
        }
    }

    /**
     * 缓存加载完成的动态壁纸 把当前加载成功的数据动态合并到SharedPrefences中
     *
     * @param response 成功请求到的用来缓存的数据
     */
    public static void cacheWallpapers(ThreeDWallpaperFragment fragment, List<ThreeDWallpaperItem.DataBean> response) {
        List<ThreeDWallpaperItem.DataBean> result = PrefsHelper.getInstance().getWallpapers();
        if (!CollectionUtils.isEmpty(result) && !CollectionUtils.isEmpty(response)) {
            // 只有缓存里面有数据 并且请求有返回数据才可以合并缓存
            for (ThreeDWallpaperItem.DataBean data : response) {
                int index = result.indexOf(data);
                if (index > -1) {
                    // 说明已经存在 进行Replace
                    result.set(index, data);
                } else {
                    // 不存在 直接添加到末尾
                    result.add(data);
                }
            }
            PrefsHelper.getInstance().saveWallpapers(result);
        }
    }

    // 加载失败 根据是否有缓存数据  来进行不同的布局显示
    public static void handleLoadFailure(ThreeDWallpaperFragment fragment, Throwable t, boolean requestFailed) {
        EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        // First-page failures switch the screen state; later pages only flag the list.
        if (fragment.pageIndex == 0) {
            EventTracker.getInstance().logEvent("first_open_3d_request_fail");
            // The cached first page is used only when the request failed and that page is
            // non-empty.
            if (requestFailed) {
                // 在基于第一页数据加载失败的情况下 如果需要展示缓存则需要取出缓存中第一页的内容
                List<ThreeDWallpaperItem.DataBean> pageItems = fragment.getPageItems(fragment.pageIndex);
                if (!CollectionUtils.isEmpty(pageItems)) {
                    // 缓存数据不为空 需要展示缓存内容 并对加载过程中的Loading等进行设置
                    fragment.hasCachedData = true;
                    fragment.showWallpapers(pageItems);
                    return;
                }
            }

            // With no cache to show, refresh is stopped and enabled so the user can pull to try
            // again.
            fragment.swipeRefreshLayout.setEnabled(true);
            fragment.swipeRefreshLayout.setRefreshing(false);
            // The no-network layout appears only when the initial load or the retry button left
            // the loading layout visible; a failed pull-to-refresh keeps the current items and
            // hides it.
            if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
                fragment.noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.noNetworkLayout.setVisibility(View.GONE);
            }
            fragment.loadingLayout.setVisibility(View.GONE);
        } else {
            // pageIndex is not advanced, so the next load-more asks for the same page.
            fragment.recyclerView.setLoadError(true);
        }
    }

    /**
     * 记录点击的位置
     */
    public int selectedPosition;

    /**
     * 点击壁纸缩略图：带锁时弹出奖励广告对话框，否则进入预览
     *
     * @param position     当前点击的位置
     * @param dataPosition 壁纸在数据中的位置
     * @param data         点击的壁纸
     */
    public void onThumbnailClick(int position, int dataPosition, ThreeDWallpaperItem.DataBean data) {
        if (data == null) {
            return;
        }
        selectedPosition = position;
        // Per-title click events are logged only for data positions 0 through 100.
        if (dataPosition <= 100) {
            EventTracker.getInstance().logEvent("wallpaper_thumbnail_click_" + data.getTitle());
        }

        // 显示奖励广告询问对话框
        if (GrayStatus.ad_on && data.hasLock()) {
            if (rewardAdDialog != null) {
                rewardAdDialog.showWithTitle(getString(R.string.wallpaper_unlock_content));
                EventTracker.getInstance().logEvent("three_d_popup_show");
                EventTracker.getInstance().logEvent("d3_thumb_lock_ck");

                // Both ads are preloaded while the dialog is up, so one may be ready when the user
                // accepts or closes it.
                RewardVideoAdManager.getInstance().loadIfNotReady();
                InterstitialAdManager.getInstance().loadIfNotReady();
                return;
            }
        }
        EventTracker.getInstance().logEvent("d3_thumb_unlocked_ck");
        // Unlocked items pass dataPosition straight through, while the reward path derives it from
        // selectedPosition.
        ThreeDPreViewActivity.launch(ThreeDWallpaperFragment.this, 8, dataPosition, data);
    }

    /**
     * Runs when the reward dialog is cancelled or dismissed with back; the event is logged only if
     * an interstitial was actually shown.
     */
    public final void onPopupClosed() {
        if (InterstitialAdManager.getInstance().showIfReady(getActivity())) {
            EventTracker.getInstance().logEvent("d3_pop_close_ishow");
        }
    }

}
