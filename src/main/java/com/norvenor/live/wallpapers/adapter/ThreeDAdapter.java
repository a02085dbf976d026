/*
 * Shows 3D wallpapers as a grid of thumbnails with ad slots, using the AD_3D placement and the
 * "3d" event names. Unlike the other grid adapters, it keeps layoutContext. That context starts as
 * the constructor's and is swapped for the RecyclerView's context when an item holder is created;
 * span count and ad slot inflation then read from it. Each item bind logs preview events and, for
 * the first 101 data items, an event per title.
 */
package com.norvenor.live.wallpapers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class ThreeDAdapter extends BaseWallpaperAdapter<ThreeDWallpaperItem.DataBean> {

    /**
     * Context for resources and inflation; createItemViewHolder replaces it.
     */
    public Context layoutContext;

    public ThreeDAdapter(Context context, boolean showAds) {
        super(context, showAds, "3d", AdPlacements.AD_3D);
        layoutContext = context;
    }

    @Override
    public int getSpanCount() {
        return this.layoutContext.getResources().getInteger(R.integer.wallpaper_column_count);
    }

    @Override
    public BaseViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(this.layoutContext);
        var layout = inflater.inflate(R.layout.item_ad_slot, parent, false);
        return new AdViewHolder(layout);
    }

    @Override
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This replaces layoutContext with the parent's context, so later getSpanCount calls and ad
        // slot inflation use that context.
        var inflater = LayoutInflater.from(this.layoutContext = parent.getContext());
        var layout = inflater.inflate(R.layout.item_wallpaper_3d_grid, parent, false);
        return new ThreeDViewHolder(layout);
    }


    public class ThreeDViewHolder extends BaseViewHolder {

        public ImageView thumbnail;
        public ImageView lockIcon;

        public ThreeDViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivWallpaper4K);
            lockIcon = itemView.findViewById(R.id.ivWallpaper4KLock);
        }

        public void bind(int position) {
            // 设置 click 监听器
            itemView.setTag(position);
            itemView.setOnClickListener(ThreeDAdapter.this::onItemClick);

            // 打点
            EventTracker.getInstance().logEvent("wallpaper3d_preview_show");
            // Both trackers log on every bind, rebinds while scrolling included, and before the
            // item is checked for null.
            AnalyticsTracker.getInstance().logEvent("wallpaper3d_preview_show");


            // 获取要显示的 3D 壁纸项目
            var wallpaper = items.get(toDataPosition(position));
            if (wallpaper == null) return;
            // 打点: 预览图展示次数
            if (toDataPosition(position) <= 100) {
                EventTracker.getInstance().logEvent("wallpaper_thumbnail_show_" + wallpaper.getTitle());
            }
            // 加载缩略图
            Glide.with(itemView.getContext())
                    .load(wallpaper.getThumbnail())
                    .placeholder(R.drawable.ic_holder)
                    .into(thumbnail);
            // 显示锁定图标
            if (GrayStatus.ad_on && wallpaper.hasLock()) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_vip_badge);
            } else {
                // Resetting to GONE clears an icon that a recycled holder may still show.
                lockIcon.setVisibility(View.GONE);
            }
        }

    }
}
