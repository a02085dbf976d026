/*
 * Shows one game category as a four-column grid, first seeded from the GameBean passed in the
 * launching intent and then refreshed from the server. onCreate reads the extras and may open
 * GameActivity for the tapped item right away. It then sets up the grid and calls fetchData when
 * the network is up; fetchData's callbacks hand a list to showItems, which hides the loading and
 * empty views, stops the spinner and turns pull-to-refresh on. The items field keeps the intent's
 * list and is the fallback when the server returns nothing or fails. Retry clicks and
 * pull-to-refresh both re-enter fetchData.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ad.mobo.base.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.GameWallpaperAdapter;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.ui.SpaceItemDecoration;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import security.mobo.security.SecurityMgr;

public class GameListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public GameBean gameBean;
    public RecyclerView gameRecyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public GameWallpaperAdapter adapter;
    public TextView retryButton;
    public int categoryId;
    public List<GameListBean> items;

    /**
     * Does nothing if the fragment is null or detached; the result is delivered to the fragment
     * under requestCode, and the extra keys must match the ones onCreate reads.
     */
    public static void start(Fragment fragment, int requestCode, GameBean gameBean, boolean isGame, int position, boolean issupervip) {
        if (fragment != null && fragment.getContext() != null) {
            Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
            intent.putExtra("game_item", gameBean);
            intent.putExtra("is_vip_user", issupervip);
            intent.putExtra("isGame", isGame);
            intent.putExtra("position", position);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        EventTracker.getInstance().logEvent("game_detail_page_show");
        TextView title = findViewById(R.id.page_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_accent);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, so swiping does nothing until showItems or the failure
        // callback turns it on after the first response.
        swipeRefreshLayout.setEnabled(false);

        gameRecyclerView = findViewById(R.id.wallpaper_list);
        loadingLayout = findViewById(R.id.loading_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        gameBean = getIntent().getParcelableExtra("game_item");
        boolean isGame = getIntent().getBooleanExtra("isGame", false);
        int position = getIntent().getIntExtra("position", 0);
        getIntent().getBooleanExtra("is_vip_user", false);
        if (gameBean != null) {
            title.setText(gameBean.getCate_name());
            categoryId = gameBean.getCate_id();
            items = gameBean.getItems();
            // Ends true if any item's id equals one of the three listed values; the flag is passed
            // on to GameActivity.
            boolean isMyGame = false;
            for (GameListBean item : items) {
                isMyGame |= item.getId() == -100 || item.getId() == -101 || item.getId() == -102;
            }
            // With isGame set, the item at position is opened at once on top of this list under
            // request code 0x08; position defaults to 0 when the extra is absent.
            if (isGame) {
                GameActivity.launch(this, 0x08, items.get(position), isMyGame);
            }
            // With an empty list the grid gets no adapter and no request is made, so showItems is
            // never reached.
            if (!CollectionUtils.isEmpty(items)) {
                adapter = new GameWallpaperAdapter(this);
                gameRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0F)));
                gameRecyclerView.setHasFixedSize(true);
                gameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                gameRecyclerView.setAdapter(adapter);


                // Offline, the empty view is shown instead of requesting; clicking retry later
                // shows the loading view and calls fetchData.
                if (AppUtils.isNetworkConnected(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    fetchData();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Asks for up to 20 hot-sorted game wallpapers of categoryId. The sign entry is computed from
     * every entry put before it, so it must stay last and any new parameter must go above it; tm
     * gives each request different parameters.
     */
    public final void fetchData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        params.put("pageSize", "20");
        params.put("w_type", "game");
        params.put("cate_id", Integer.toString(categoryId));
        params.put("sort", "hot");
        params.put("tm", System.currentTimeMillis() + "");
        params.put("sign", SecurityMgr.mdEncryption(this, params));
        RetrofitNetwork.INSTANCE.getRequest().listGameCategory(params).enqueue(new ListCallback<GameListBean>() {
            @Override
            public void onResponse(List<GameListBean> gameListBeans) {
                // An empty server list keeps the intent's items on screen instead of clearing the
                // grid.
                if (gameListBeans.size() == 0) {
                    showItems(items);
                } else {
                    showItems(gameListBeans);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.d("GameListActivity", "fetchData onFailure");
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                // Falls back to the list from the intent; showItems also hides the loading view
                // and stops the refresh spinner.
                showItems(items);
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null list becomes an empty one so the adapter always gets a list; the adapter exists only
     * when onCreate found a non-empty list in the intent.
     */
    public void showItems(List<GameListBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        adapter.setItems(items);
    }

    /**
     * Reuses the same request; both success and failure stop the spinner through showItems.
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.retry_button) {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            fetchData();
        }
    }
}
