/*
 * Shows clock wallpapers as a grid of preview images with ad slots, using the AD_CLOCK placement
 * and the "clock" event names. Item holders reuse the 4K grid layout and its view ids. They mark
 * locked items with a badge only while GrayStatus.ad_on is set.
 */
package com.norvenor.live.wallpapers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

public class ClockAdapter extends BaseWallpaperAdapter<ClockWallpaperItem> {

    public ClockAdapter(Context context, boolean showAds) {
        super(context, showAds, "clock", AdPlacements.AD_CLOCK);
    }

    @Override
    public int getSpanCount() {
        // Resource column count; it also decides how many items come between ad slots.
        return context.getResources().getInteger(R.integer.wallpaper_column_count);
    }

    @Override
    public BaseViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        var layout = inflater.inflate(R.layout.item_ad_slot, parent, false);
        return new AdViewHolder(layout);
    }

    @Override
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        var layout = inflater.inflate(R.layout.item_wallpaper_4k_grid, parent, false);
        return new ClockViewHolder(layout);
    }

    public class ClockViewHolder extends BaseViewHolder {
        public ImageView thumbnail;
        public ImageView lockIcon;

        public ClockViewHolder(@NonNull View item) {
            super(item);
            // Reuses the 4K grid layout, so the view ids carry 4K names.
            this.thumbnail = itemView.findViewById(R.id.ivWallpaper4K);
            this.lockIcon = itemView.findViewById(R.id.ivWallpaper4KLock);
        }

        @Override
        public void bind(int position) {
            // 设置 click 监听器
            itemView.setTag(position);
            itemView.setOnClickListener(ClockAdapter.this::onItemClick);

            // 获取要显示的时钟壁纸项目
            var wallpaper = items.get(toDataPosition(position));
            // A null entry returns before the image and lock icon are updated, leaving the
            // recycled holder's earlier state.
            if (wallpaper == null) return;
            // 加载缩略图
            Glide.with(itemView.getContext())
                    .load(wallpaper.getPreview())
                    .placeholder(R.drawable.ic_holder)
                    .into(thumbnail);
            // 显示锁定图标
            if (GrayStatus.ad_on && wallpaper.isHasLock()) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_vip_badge);
            } else {
                lockIcon.setVisibility(View.GONE);
            }

        }
    }
}
