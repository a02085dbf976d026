/*
 * Shows categories as a grid of titled thumbnails, with ad slots provided by BaseWallpaperAdapter.
 * It uses the AD_4K placement with the ad type "category". That type matches none of the names in
 * trackNativeLoad or NativeAdEventListener, so its ad loads, clicks and impressions log no events.
 */
package com.norvenor.live.wallpapers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.ui.ScreenImageView;

public class CategoryAdapter extends BaseWallpaperAdapter<DrawerLabelBean.DataBean> {


    public CategoryAdapter(Context context, boolean showAds) {
        super(context, showAds, "category", AdPlacements.AD_4K);
    }

    @Override
    public int getSpanCount() {
        // The column count comes from a resource integer, so it can differ by configuration. It
        // also sets how many items come between ad slots.
        return context.getResources().getInteger(R.integer.wallpaper_column_count);
    }

    @Override
    public BaseViewHolder createAdViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        // A separate slot layout, which must contain R.id.ad_container for AdViewHolder to find.
        var layout = inflater.inflate(R.layout.item_ad_category_slot, parent, false);
        return new AdViewHolder(layout);
    }

    @Override
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        var inflater = LayoutInflater.from(context);
        var layout = inflater.inflate(R.layout.item_wallpaper_category_grid, parent, false);
        return new CategoryViewHolder(layout);
    }

    public class CategoryViewHolder extends BaseViewHolder {

        public ScreenImageView thumbnail;
        public TextView title;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivWallpaper4K);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(int position) {
            // 设置 click 监听器
            itemView.setTag(position);
            // The tag read by onItemClick is the list position, not the data index.
            itemView.setOnClickListener(CategoryAdapter.this::onItemClick);

            // 获取要显示的分类项目
            var category = items.get(toDataPosition(position));
            // A null entry returns early, leaving the title and image from the holder's previous
            // bind.
            if (category == null) return;
            title.setText(category.getCate_name());
            // 加载缩略图
            Glide.with(itemView.getContext())
                    .load(category.getCate_image())
                    .placeholder(R.drawable.ic_holder)
                    .into(thumbnail);

        }
    }
}
