/*
 * Shows the game list as a vertical RecyclerView of GameBean groups, with a locally built My Game
 * group put first whenever it has games. Startup, a retry tap and pull-to-refresh call
 * AppUtils.loadGameList and then loadGames; a matching activity result calls loadGames alone. On
 * success loadGames passes the server list, and on failure the cached list, through addMyGameEntry
 * and onGamesLoaded. When the page becomes visible with game_first_push set, a push request leads
 * to postGuide, which keeps the chosen game in selectedGame and shows guideDialog; confirming the
 * dialog opens that game in GameActivity.
 */
package com.norvenor.live.wallpapers.fragment;

import ad.mobo.base.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.adapter.GameAdapter;
import com.norvenor.live.wallpapers.dialog.ImageDialog;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.GameIds;
import com.norvenor.live.wallpapers.utils.GamePreferences;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.mobo.security.SecurityMgr;

public class GameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public GameAdapter gameAdapter;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public SwipeRefreshLayout swipeRefresh;
    public TextView retryButton;
    public boolean isVipUser = false;
    public ImageDialog guideDialog;
    /**
     * Written only by postGuide; until a push guide has been shown it is null, and confirming the
     * dialog only logs the click.
     */
    public GameListBean selectedGame = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventTracker.getInstance().logEvent("game_list_page_show");

        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }

        EventTracker.getInstance().logEvent("wallpaper_cate_list_page_show");

        final String state = Environment.getExternalStorageState();
        final boolean storageMounted = Environment.MEDIA_MOUNTED.equals(state);

        // Views are bound and a load is started only when external storage is mounted; otherwise
        // every view field stays null and nothing is requested.
        if (storageMounted) {
            recyclerView = findView(R.id.game_list_fragment_recyclerview);
            swipeRefresh = findView(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);
            // Pull-to-refresh stays off until a first load ends; both onGamesLoaded and the
            // failure path of loadGames turn it on.
            swipeRefresh.setEnabled(false);

            loadingLayout = findView(R.id.rl_3d_loading);
            errorLayout = findView(R.id.rl_3d_error);
            retryButton = findView(R.id.tv_panorama_link_error_button_retry);
            retryButton.setOnClickListener(this);

            guideDialog = new ImageDialog(getContext());
            gameAdapter = new GameAdapter(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(gameAdapter);

            // Request code 8 here must match the code checked in onActivityResult, which reloads
            // the list when the game screen returns and game_detail_return_ads_control is on.
            guideDialog.confirmListener = () -> {
                if (selectedGame != null) {
                    GameActivity.launchFromFragment(this, 8, selectedGame, false);
                }
                EventTracker.getInstance().logEvent("game_guide_page_click");
            };

            // Offline at startup, the error layout is shown and no request is made; its retry
            // button starts the load later.
            if (AppUtils.isNetworkConnected(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // The bundled games hold the fixed games of the "My Game" group (GameIds), as on retry.
                AppUtils.loadGameList(getContext());
                loadGames();
            } else {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_list_layout, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or the flag off, leaves the list as it is; unlike startup, retry
        // and refresh, this reload skips AppUtils.loadGameList.
        if (GrayStatus.game_detail_return_ads_control) {
            if (requestCode == 8) {
                loadGames();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Makes the same calls as a retry tap, but the status layouts stay as they are, so the
        // refresh spinner is the only progress shown.
        AppUtils.loadGameList(getContext());
        loadGames();
    }

    @Override
    public void onClick(View v) {
        // Retry swaps the error layout for the loading one, which also lets a later failure with
        // an empty cache show the error again.
        switch (v.getId()) {
            case R.id.tv_panorama_link_error_button_retry:
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                AppUtils.loadGameList(getContext());
                loadGames();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // While game_first_push is true, every time the page becomes visible it requests page 1 of
        // the push category with 10 items; postGuide clears the flag once a game is shown, which
        // ends these requests.
        if (isVisibleToUser) {
            boolean gameFirstPush = GamePreferences.getInstance().prefs.getBoolean("game_first_push", false);
            if (gameFirstPush) {
                //push game
                if (getContext() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("packageName", getContext().getPackageName());
                    params.put("versionCode", AppUtils.getVersionCode(getContext()));

                    params.put("pageSize", Integer.toString(10));
                    params.put("page", Integer.toString(1));

                    // tm goes into params before the signature is computed from them, and sign is
                    // added afterwards, so the signature covers every other parameter but not
                    // itself.
                    long tm = System.currentTimeMillis();
                    params.put("tm", tm + "");
                    String sign = SecurityMgr.mdEncryption(getContext(), params);
                    params.put("sign", sign);
                    RetrofitNetwork.INSTANCE.getRequest().listGamePushCategory(params).enqueue(new GamePushCallback(this));
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends the game wallpaper request with pageSize 20 and limit 6, or nothing when the fragment
     * has no context. A response is shown straight away; a failure falls back to the cached games.
     */
    public final void loadGames() {
        if (getContext() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        params.put("limit", Integer.toString(6));
        params.put("w_type", "game");
        long tm = System.currentTimeMillis();
        params.put("tm", tm + "");
        String sign = SecurityMgr.mdEncryption(getContext(), params);
        params.put("sign", sign);
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(params).enqueue(new ListCallback<GameBean>() {
            @Override
            public void onFailure(Throwable t) {
                Log.d("GameFragment", "fetchData onFailure");
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                List<GameBean> cachedGames = GamePreferences.getInstance().getCachedGames();
                // A non-empty cache is shown as though it came from the server, with the My Game
                // group added in front.
                if (!CollectionUtils.isEmpty(cachedGames)) {
                    addMyGameEntry(cachedGames);
                    onGamesLoaded(cachedGames);
                } else {
                    // The cache is read again after AppUtils.loadGameList and shown with the "My
                    // Game" group in front, as above. If it is still empty, the error layout
                    // appears only when the loading layout was visible, as on first load or retry.
                    // A failed pull-to-refresh therefore keeps the current list on screen.
                    AppUtils.loadGameList(getContext());
                    cachedGames = GamePreferences.getInstance().getCachedGames();
                    if (!CollectionUtils.isEmpty(cachedGames)) {
                        addMyGameEntry(cachedGames);
                        onGamesLoaded(cachedGames);
                    } else {
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                    // Hidden only after the test above, which needs the loading layout's state
                    // from before this failure.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(List<GameBean> gameList) {
                // The server list is changed in place and gains the My Game group at index 0
                // before the adapter gets it.
                addMyGameEntry(gameList);
                onGamesLoaded(gameList);
            }
        });
    }

    /**
     * Builds the My Game group from up to three fixed games of GameIds, followed by the game
     * history, and inserts it at index 0 of gameBeans. Example by id: with the first and third
     * fixed games present and history [-100, 5, -101, 7], the history becomes [5, 7] and the group
     * holds [game1, game3, 5, 7].
     */
    public final void addMyGameEntry(List<GameBean> gameBeans) {
        if (gameBeans == null) {
            gameBeans = new ArrayList<>();
        }
        List<GameListBean> historyList = GamePreferences.getInstance().getGameHistory();
        if (!CollectionUtils.isEmpty(historyList)) {
            for (int i = 0; i < historyList.size(); i++) {
                // Entries with ids -100, -101 and -102 are dropped; the i-- after each removal
                // re-checks the index the next entry shifted into, so two such ids in a row are
                // both removed.
                if (historyList.get(i).getId() == -100
                        || historyList.get(i).getId() == -101
                        || historyList.get(i).getId() == -102) {
                    historyList.remove(i);
                    i--;
                }
            }
        }
        List<GameListBean> fixedList = new ArrayList<>();
        // Each fixed game present logs its show event to both trackers on every call, so every
        // load or reload counts as another show.
        if (GameIds.getInstance().getFirstGame() != null) {
            fixedList.add(GameIds.getInstance().getFirstGame());
            EventTracker.getInstance().logEvent("gamecenter_game1_show");
            AnalyticsTracker.getInstance().logEvent("gamecenter_game1_show");
        }

        if (GameIds.getInstance().getSecondGame() != null) {
            fixedList.add(GameIds.getInstance().getSecondGame());
            EventTracker.getInstance().logEvent("gamecenter_game2_show");
            AnalyticsTracker.getInstance().logEvent("gamecenter_game2_show");
        }

        if (GameIds.getInstance().getThirdGame() != null) {
            fixedList.add(GameIds.getInstance().getThirdGame());
            EventTracker.getInstance().logEvent("gamecenter_game3_show");
            AnalyticsTracker.getInstance().logEvent("gamecenter_game3_show");
        }
        if (!CollectionUtils.isEmpty(historyList)) {
            fixedList.addAll(historyList);
        }
        if (!CollectionUtils.isEmpty(fixedList)) {
            GameBean myGame = new GameBean("My Game", "game", GameAdapter.MY_GAME_CATE_ID, " ", fixedList);
            gameBeans.add(0, myGame);
        }
    }

    /**
     * Ends a successful or cached load: a null list becomes empty, both status layouts are hidden,
     * and refresh is enabled and stopped before the adapter receives the list.
     */
    public final void onGamesLoaded(List<GameBean> gameList) {
        if (gameList == null) {
            gameList = Collections.emptyList();
        }
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
        gameAdapter.setGames(gameList);
    }

    /**
     * Called from GamePushCallback with the push list, the ids already pushed and the index to
     * show. On the UI thread it makes data.get(pos) the selectedGame, shows that game in the
     * dialog, appends its id to list, saves list as the pushed ids and clears game_first_push.
     */
    public static void postGuide(GameFragment fragment, List<GameListBean> data, List<Integer> list, int pos) {
        fragment.getActivity().runOnUiThread(() -> {
            GameListBean dataBean = data.get(pos);
            fragment.selectedGame = dataBean;
            fragment.guideDialog.showDialog();
            EventTracker.getInstance().logEvent("game_guide_page_show");
            fragment.guideDialog.showImage(fragment.selectedGame.getThumbnail(), fragment.selectedGame.getName());
            list.add(fragment.selectedGame.getId());
            GamePreferences.getInstance().savePushedGameIds(list);
            GamePreferences.getInstance().putBoolean("game_first_push", false);
        });
    }
}
