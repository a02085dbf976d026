/*
 * Shows lighting wallpapers as a grid of thumbnails, with a lock badge on locked items while ads
 * are on. LightingWallpaperAdapter gives BaseWallpaperAdapter a column count from resources and
 * its two view-holder kinds. Each bind tags the view with its position and sends clicks to the
 * base onItemClick. It logs preview events, then loads the thumbnail.
 */
package com.norvenor.live.wallpapers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class LightingWallpaperAdapter extends BaseWallpaperAdapter<LightingWallpaperItem.DataBean> {
    public LightingWallpaperAdapter(Context context, boolean showAds) {
        // showAds is passed straight to the base class together with the "lighting" key and the
        // LIGHTING placement.
        super(context, showAds, "lighting", AdPlacements.LIGHTING);
    }

    @Override
    public int getSpanCount() {
        // The column count comes from an integer resource, so it can differ by resource qualifier,
        // for example screen width.
        return context.getResources().getInteger(R.integer.wallpaper_column_count);
    }

    @Override
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View adView = LayoutInflater.from(context).inflate(R.layout.item_ad_slot_lighting, parent, false);
        return new BaseWallpaperAdapter.AdViewHolder(adView);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lighting_grid, parent, false);
        return new LightingViewHolder(view);
    }

    public class LightingViewHolder extends BaseWallpaperAdapter.BaseViewHolder {
        public ImageView thumbnailView;
        public ImageView lockBadge;

        public LightingViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id.thumbnail);
            this.lockBadge = itemView.findViewById(R.id.vip_flag);
        }

        @Override
        public void bind(int position) {
            // The position is stored on the view because onItemClick gets only the clicked View
            // and must read the position back from its tag.
            itemView.setTag(position);
            itemView.setOnClickListener(LightingWallpaperAdapter.this::onItemClick);

            // These two preview events fire on every bind, including rebinds while scrolling and
            // bindings whose item turns out to be null.
            AnalyticsTracker.getInstance().logEvent("wallpaperlive_preview_show");
            EventTracker.getInstance().logEvent("wallpaperlive_preview_show");

            int dataPos = toDataPosition(position);
            LightingWallpaperItem.DataBean item = items.get(dataPos);
            // A null item returns after the tag and listener are updated but before the image and
            // badge, which keep their previous state.
            if (item == null) return;

            // Only data positions 0 through 100, the first 101 items, log the per-title thumbnail
            // event.
            if (toDataPosition(position) <= 100) {
                EventTracker.getInstance().logEvent("lighting_wallpaper_thumbnail_show_" + item.getTitle());
            }
            
            Glide.with(itemView.getContext()).load(item.getThumbnail()).placeholder(R.drawable.ic_holder).into(thumbnailView);

            // The lock badge is shown only when ads are globally on and the item is locked;
            // otherwise it is hidden, which clears any state left from recycling.
            if (GrayStatus.ad_on && item.hasLock()) {
                lockBadge.setVisibility(View.VISIBLE);
                lockBadge.setImageResource(R.drawable.ic_vip_badge);
            } else {
                lockBadge.setVisibility(View.GONE);
            }
        }
    }
}
