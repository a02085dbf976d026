/*
 * Builds a grid adapter that mixes data items with native ad slots: after every getSpanCount()
 * data items the next position is an ad slot, and toDataPosition maps list positions back to item
 * indices. Subclasses supply the span count and both kinds of view holder. Item holders read items
 * through toDataPosition. AdViewHolder takes ads from adCache, then pendingAds, then the loader.
 * Each successful load adds to pendingAds, and the periodic task, refreshAds and each ad bind
 * issue further requests. Click handling relies on every item bind storing its list position as
 * the view's tag.
 */
package com.norvenor.live.wallpapers.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.constants.AdPreviewView;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import ad.mobo.base.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public abstract class BaseWallpaperAdapter<T> extends RecyclerView.Adapter {

    /**
     * Ads that have loaded but are not yet shown. onNativeAdLoaded fills this list and
     * AdViewHolder.bind takes from it oldest first.
     */
    public List<NativeAd> pendingAds = new ArrayList<>();
    /**
     * The ad shown at each list position, so rebinding a position after scrolling shows the same
     * ad instead of taking a new one.
     */
    public Map<Integer, NativeAd> adCache = new HashMap<>();
    /**
     * Screen width in pixels, used as the requested ad width and copied into each AdPreviewView.
     */
    public int adWidth;

    /**
     * True only when both the constructor flag and GrayStatus.ad_on are set; it decides whether ad
     * slots exist and whether refreshAds requests anything.
     */
    public boolean showAds;
    public AdPlacements.AdPlacement placement;

    public List<T> items;
    /**
     * Picks the event names in trackNativeLoad and NativeAdEventListener.
     */
    public String adType;

    public Context context;

    public ATNative nativeAdLoader;
    public TimerTask refreshTask;

    public BaseWallpaperAdapter(Context context, boolean showAds, String adType, AdPlacements.AdPlacement placement) {
        this.showAds = GrayStatus.ad_on && showAds;
        this.items = new ArrayList<>();
        this.placement = placement;
        this.adType = adType;
        this.context = context;
        var displayMetrics = context.getResources().getDisplayMetrics();
        this.adWidth = displayMetrics.widthPixels;
        // The loader and refresh task depend on the constructor argument alone, while the size
        // extras below also need GrayStatus.ad_on.
        if (showAds) {
            nativeAdLoader = new ATNative(context, placement.placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Log.d("ad-request", "onNativeAdLoaded: success,placementID " + placement.placementId);
                    var ad = nativeAdLoader.getNativeAd();
                    if (ad != null) {
                        pendingAds.add(ad);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.d("ad-request", "onNativeAdLoadFail: " + placement.placementId + "code" + adError.getCode() + " " + adError.getDesc());
                }

            });
            if (this.showAds) {
                HashMap<String, Object> localExtra = new HashMap<>();
                // Asks the SDK for ads 340 dp tall and as wide as the screen, through its local
                // extras map.
                int height = AppUtils.dpToPx(this.context, 340F);
                localExtra.put("key_width", adWidth);
                localExtra.put("key_height", height);
                nativeAdLoader.setLocalExtra(localExtra);
            }

            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The screen that made this adapter is gone, so the refresh stops.
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                        cancel();
                        return;
                    }
                    // On each run, a new request is made and logged only when the loader reports
                    // an ad ready; refreshAds covers the other case, when nothing is ready or
                    // loading.
                    if (nativeAdLoader != null && nativeAdLoader.checkAdStatus().isReady()) {
                        trackNativeLoad();
                        nativeAdLoader.makeAdRequest();
                    }
                }
            };
            AppUtils.schedulePeriodic(refreshTask, 5000L);
        }
    }

    /**
     * Requests only when the loader has no ad ready and none loading, so repeated calls while a
     * request is in flight do not stack up.
     */
    public void refreshAds() {
        if (!showAds) return;
        if (nativeAdLoader != null && !nativeAdLoader.checkAdStatus().isReady() && !nativeAdLoader.checkAdStatus().isLoading()) {
            trackNativeLoad();
            nativeAdLoader.makeAdRequest();
        }
    }


    @Override
    public int getItemCount() {
        var count = items.size();
        if (showAds && count > 0) {
            // Adds one ad slot per full group of spanCount items: with spanCount 2 and 5 items
            // this gives 5 + 2 = 7 positions. An empty list stays empty, with no slots.
            return count + count / getSpanCount();
        }
        return count;
    }

    public abstract int getSpanCount();

    public abstract BaseViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        var spanCount = getSpanCount();
        // Every (spanCount + 1)th position is an ad: with spanCount 2, positions 2, 5 and 8 are
        // ads. All other positions get type 1, which onCreateViewHolder treats as a data item.
        return showAds && ((position + 1) % (spanCount + 1) == 0) ? LoadMoreRecyclerView.AD_VIEW_TYPE : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == 1 ? createItemViewHolder(parent, viewType) : createAdViewHolder(parent, viewType);
    }

    public abstract BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseWallpaperAdapter.BaseViewHolder) holder).bind(position);
    }

    /**
     * Ad slots exist only while showAds is true, and that needs the constructor flag as well, so
     * nativeAdLoader has been built before this holder ever binds.
     */
    public class AdViewHolder extends BaseWallpaperAdapter.BaseViewHolder {
        public ATNativeAdView adView;
        public ViewGroup adContainer;
        public AdPreviewView adViewBinder;
        // 供事件监听器读取所属适配器
        final BaseWallpaperAdapter<T> adapter = BaseWallpaperAdapter.this;

        public AdViewHolder(View itemView) {
            super(itemView);
            // One ad view per holder, reused across binds; it is added to adContainer only the
            // first time, when it has no parent yet.
            this.adView = new ATNativeAdView(itemView.getContext());
            this.adContainer = itemView.findViewById(R.id.ad_container);
            this.adViewBinder = new AdPreviewView(itemView.getContext());
            adViewBinder.adWidth = adWidth;
        }

        @Override
        public void bind(int position) {
            // Lookup order is the ad already shown at this position, then the oldest pending ad,
            // then whatever the loader returns. If all three are null, the slot keeps its earlier
            // content and nothing is cached.
            var ad = adCache.get(position);
            if (ad == null) {
                // 加载广告
                if (pendingAds.size() > 0) {
                    ad = pendingAds.remove(0);
                } else {
                    ad = nativeAdLoader.getNativeAd();
                }
            }
            if (ad != null) {
                // 移除之前的 view
                adView.removeAllViews();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                adView.setLayoutParams(layoutParams);
                if (adView.getParent() == null) {
                    adContainer.addView(adView);
                }

                // 绑定广告
                ad.setNativeEventListener(new NativeAdEventListener(this));
                ad.setDislikeCallbackListener(new DislikeCallbackListener(this));
                // After rendering, a new request refills the pool for later slots. Any exception
                // from rendering or requesting is printed, and the ad is still cached for this
                // position.
                try {
                    ad.renderAdView(adView, adViewBinder);
                    ad.prepare(adView);
                    trackNativeLoad();
                    nativeAdLoader.makeAdRequest();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                adCache.put(position, ad);
            }
        }
    }

    /**
     * Only the four listed types log; any other value, such as the "category" that CategoryAdapter
     * passes, logs nothing.
     */
    public final void trackNativeLoad() {
        if (adType.equals("3d")) {
            EventTracker.getInstance().logEvent("native_load_3d");
        } else if (adType.equals("4k")) {
            EventTracker.getInstance().logEvent("native_load_4k");
        } else if (adType.equals("lighting")) {
            EventTracker.getInstance().logEvent("native_load_live");
        } else if (adType.equals("clock")) {
            EventTracker.getInstance().logEvent("native_load_clock");
        }
    }

    /**
     * 列表位置转换为数据位置（跳过插入的广告位）
     * @param position position in list
     * @return position in items
     */
    public int toDataPosition(int position) {
        if (!showAds) return position;
        var spanCount = getSpanCount();
        var gap = spanCount + 1;
        // Subtracts one position for each full group of spanCount + 1 before it. With spanCount 2,
        // position 6 gives 6 - 6 / 3 = 4.
        return position - position / gap;
    }

    public void setItems(List<T> items) {
        // Null is ignored. Otherwise the adapter's own list is cleared, refilled with the given
        // items and the whole grid is redrawn.
        if (items == null) return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> nextPageItems) {
        if (nextPageItems == null) return;
        // addAll returns false for an empty page, so no redraw happens then.
        if (this.items.addAll(nextPageItems)) {
            notifyDataSetChanged();
        }
    }

    public void onItemClick(View view) {
        if (this.itemClickListener != null) {
            // The tag is the list position set by the item holder's bind. It is mapped to a data
            // index for the lookup, and the listener receives both numbers.
            var position = (int) view.getTag();
            T item = getItem(position);
            if (item == null) return;
            this.itemClickListener.onItemClick(position, toDataPosition(position), item);
        }

    }

    public T getItem(int position) {
        return items.get(toDataPosition(position));
    }

    /**
     * Optional; onItemClick does nothing while it is null.
     */
    public OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, int itemPosition, T item);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View item) {
            super(item);
        }

        public abstract void bind(int position);
    }

}
