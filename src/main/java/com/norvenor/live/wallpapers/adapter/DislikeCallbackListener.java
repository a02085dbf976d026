package com.norvenor.live.wallpapers.adapter;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.NativeAd;

/**
 * Closing a native ad in a grid slot takes the ad view out of the slot's container and drops the
 * ad from the adapter's cache, so a later bind of that slot shows a fresh ad.
 */
public class DislikeCallbackListener extends ATNativeDislikeListener {

    public final BaseWallpaperAdapter.AdViewHolder holder;

    public DislikeCallbackListener(BaseWallpaperAdapter.AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
        if (view.getParent() != null) {
            holder.adContainer.removeView(view);
            view.removeAllViews();
        }
        Object ad = holder.adapter.adCache.remove(holder.getBindingAdapterPosition());
        if (ad != null) {
            ((NativeAd) ad).destory();
        }
    }
}
