package com.norvenor.live.wallpapers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.fragment.GameFragment;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.ui.RoundedImageView;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tab: one row per game category (the "My Game" group first, when GameFragment adds
 * it), each with its name and a 4-column grid of its games. A tap on the row title opens the
 * category screen; a tap on a game plays it. Both results come back to the fragment under
 * request code 8.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.CategoryHolder> {

    // cate_id of the "My Game" group built in GameFragment.addMyGameEntry.
    public static final int MY_GAME_CATE_ID = 57570;

    public GameFragment fragment;
    public List<GameBean> games = new ArrayList<>();

    public GameAdapter(GameFragment fragment) {
        this.fragment = fragment;
    }

    public void setGames(List<GameBean> games) {
        this.games.clear();
        if (games != null) {
            this.games.addAll(games);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_category, parent, false);
        return new CategoryHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        GameBean bean = games.get(position);
        holder.title.setText(bean.getCate_name());
        holder.header.setOnClickListener(view -> openCategory(bean));
        holder.itemsAdapter.setItems(bean);
    }

    // Opens the category screen without starting a game.
    public void openCategory(GameBean bean) {
        GameListActivity.start(fragment, 8, bean, false, 0, fragment.isVipUser);
    }

    // Games of the "My Game" group are launched as the user's own, so they are not saved again.
    public void playGame(GameBean bean, GameListBean game) {
        EventTracker.getInstance().logEvent("game_click_all");
        GameActivity.launchFromFragment(fragment, 8, game, bean.getCate_id() == MY_GAME_CATE_ID);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout header;
        public TextView title;
        public RecyclerView grid;
        public GameItemsAdapter itemsAdapter = new GameItemsAdapter();

        public CategoryHolder(View itemView) {
            super(itemView);
            this.header = itemView.findViewById(R.id.header);
            this.title = itemView.findViewById(R.id.title);
            this.grid = itemView.findViewById(R.id.grid);
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            grid.setAdapter(itemsAdapter);
        }
    }

    /**
     * The games of one category: a rounded thumbnail with the game's name below.
     */
    public class GameItemsAdapter extends RecyclerView.Adapter<GameItemHolder> {
        public GameBean category;
        public List<GameListBean> items = new ArrayList<>();

        public void setItems(GameBean category) {
            this.category = category;
            items.clear();
            if (category.getItems() != null) {
                items.addAll(category.getItems());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public GameItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameItemHolder holder, int position) {
            GameListBean game = items.get(position);
            GameBean bean = category;
            holder.name.setText(game.getName());
            Glide.with(holder.itemView.getContext())
                    .load(game.getThumbnail())
                    .placeholder(R.drawable.ic_holder)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(view -> playGame(bean, game));
        }
    }

    public static class GameItemHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView name;

        public GameItemHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.game_thumbnail);
            this.name = itemView.findViewById(R.id.nameView);
        }
    }
}
