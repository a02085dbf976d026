/*
 * Shows the game list as a grid of cards, each with a thumbnail, a name and an optional badge;
 * tapping a card logs click events and opens GameActivity for that game. GameWallpaperAdapter
 * supplies the span count and the two view-holder kinds to BaseWallpaperAdapter, and each
 * GameViewHolder turns an adapter position into a GameListBean through toDataPosition. The badge
 * and the click events depend on the three ids held by the GameIds singleton.
 */
package com.norvenor.live.wallpapers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.ui.RoundedImageView;
import com.norvenor.live.wallpapers.utils.GameIds;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class GameWallpaperAdapter extends BaseWallpaperAdapter<GameListBean> {
    public Activity activity;

    public GameWallpaperAdapter(Activity activity) {
        // Passes false in the slot where LightingWallpaperAdapter passes its showAds flag, along
        // with the "game" key and the GAME ad placement.
        super(activity, false, "game", AdPlacements.GAME);
        this.activity = activity;
    }

    @Override
    public int getSpanCount() {
        // The span count follows the current item count (6 loaded games give 6), unlike the
        // lighting grid's fixed column count taken from resources.
        return items.size();
    }

    @Override
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        // Ad slots use their own game-specific layout, inflated with the parent's context.
        View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_slot_game, parent, false);
        return new BaseWallpaperAdapter.AdViewHolder(adView);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_grid, parent, false);
        return new GameViewHolder(view);
    }

    public class GameViewHolder extends BaseViewHolder {
        public RoundedImageView thumbnailView;
        public ImageView badgeView;
        public TextView nameView;
        /**
         * Clicks are attached to this inner area, not to itemView, so taps elsewhere on the card
         * do nothing.
         */
        public final FrameLayout clickArea;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id.game_thumbnail);
            this.badgeView = itemView.findViewById(R.id.badge);
            this.nameView = itemView.findViewById(R.id.nameView);
            this.clickArea = itemView.findViewById(R.id.mirrorClickArea);
        }

        @Override
        public void bind(int position) {
            // The adapter position goes through toDataPosition before items is indexed, because
            // the base class decides how adapter positions map to data indices.
            int dataPos = toDataPosition(position);
            GameListBean bean = items.get(dataPos);
            // A null entry returns before any view is touched, so a recycled holder keeps the
            // badge, listener, name and image from its previous binding.
            if (bean == null) return;

            // The badge is reset to GONE first because holders are recycled; without this, a badge
            // from an earlier badged game would stay on a plain one.
            badgeView.setVisibility(View.GONE);
            if (bean.getId() == GameIds.getInstance().GAME_ID_1 ||
                    bean.getId() == GameIds.getInstance().GAME_ID_2) {
                badgeView.setVisibility(View.VISIBLE);
            } else if (bean.getId() == GameIds.getInstance().GAME_ID_3) {
                badgeView.setVisibility(View.VISIBLE);
            }

            // The lambda captures this binding's bean, so each rebind replaces the listener with
            // one for the new game.
            clickArea.setOnClickListener(view -> {
                // Every click logs game_click_all; the three known ids also log a per-game event
                // to both trackers.
                EventTracker.getInstance().logEvent("game_click_all");
                if (bean.getId() == GameIds.getInstance().GAME_ID_1) {
                    EventTracker.getInstance().logEvent("gamecenter_game1_click");
                    AnalyticsTracker.getInstance().logEvent("gamecenter_game1_click");
                } else if (bean.getId() == GameIds.getInstance().GAME_ID_2) {
                    EventTracker.getInstance().logEvent("gamecenter_game2_click");
                    AnalyticsTracker.getInstance().logEvent("gamecenter_game2_click");
                } else if (bean.getId() == GameIds.getInstance().GAME_ID_3) {
                    EventTracker.getInstance().logEvent("gamecenter_game3_click");
                    AnalyticsTracker.getInstance().logEvent("gamecenter_game3_click");
                }

                // myGame is true for exactly the same three ids that get a badge. Every other game
                // is launched with false.
                boolean myGame = bean.getId() == GameIds.getInstance().GAME_ID_1 ||
                        bean.getId() == GameIds.getInstance().GAME_ID_2 ||
                        bean.getId() == GameIds.getInstance().GAME_ID_3;
                GameActivity.launch(activity, 8, bean, myGame);
            });

            nameView.setText(bean.getName());

            // ic_holder stays visible until Glide finishes loading the thumbnail URL into the
            // rounded view.
            Glide.with(itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.ic_holder).into(thumbnailView);
        }
    }
}
