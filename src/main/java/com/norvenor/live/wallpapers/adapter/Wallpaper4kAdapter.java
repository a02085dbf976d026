/*
 * Shows 4K wallpapers as a grid of thumbnails with ad slots, using the AD_4K placement and the
 * "4k" event names. Each item bind shows a badge on every third data item and logs preview events.
 * It also loads the thumbnail and shows a lock icon for locked items while GrayStatus.ad_on is
 * set.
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
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class Wallpaper4kAdapter extends BaseWallpaperAdapter<FourKWallpaperItem.DataBean> {

    public Wallpaper4kAdapter(Context context, boolean showAds) {
        super(context, showAds, "4k", AdPlacements.AD_4K);
    }

    @Override
    public int getSpanCount() {
        return context.getResources().getInteger(R.integer.wallpaper_column_count);
    }

    @Override
    public BaseWallpaperAdapter.BaseViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        var layout = inflater.inflate(R.layout.item_ad_slot, parent, false);
        // AdViewHolder is an inner class, so it is created through this adapter instance and reads
        // that adapter's ad pools and loader.
        return new BaseWallpaperAdapter.AdViewHolder(layout);
    }

    @Override
    public BaseWallpaperAdapter.BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        var layout = inflater.inflate(R.layout.item_wallpaper_4k_grid, parent, false);
        return new Wallpaper4kViewHolder(layout);
    }

    public class Wallpaper4kViewHolder extends BaseViewHolder {

        public ImageView thumbnail;
        public ImageView lockIcon;
        public ImageView badge;

        public Wallpaper4kViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivWallpaper4K);
            // The badge view must exist in item_wallpaper_4k_grid; ClockAdapter inflates the same
            // layout but never touches it.
            this.badge = itemView.findViewById(R.id.iv_wallpaper_no_login_badge);
            this.lockIcon = itemView.findViewById(R.id.ivWallpaper4KLock);
        }

        public void bind(int position) {
            // 设置 click 监听器
            itemView.setTag(position);
            itemView.setOnClickListener(Wallpaper4kAdapter.this::onItemClick);

            // 显示 badge
            int dataPosition = toDataPosition(position);
            // Data indices 0, 3, 6 and so on get the badge. With spanCount 2, list position 4 maps
            // to 4 - 4 / 3 = 3 and shows it.
            boolean showBadge = dataPosition % 3 == 0;
            badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);

            // 打点: 展示量
            AnalyticsTracker.getInstance().logEvent("wallpaper4k_preview_show");
            EventTracker.getInstance().logEvent("wallpaper4k_preview_show");

            // 获取要显示的 wallpaper4k 项目
            var wallpaper = items.get(toDataPosition(position));
            if (wallpaper == null) return;
            // 打点: 预览图展示次数
            if (toDataPosition(position) <= 100) {
                EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_show_" + wallpaper.getTitle());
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
                // Set explicitly so a recycled holder drops an earlier lock icon.
                lockIcon.setVisibility(View.GONE);
            }
        }

    }
}
