package com.norvenor.live.wallpapers.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.utils.ListTypeToken;
import com.norvenor.live.wallpapers.utils.GamePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the push list of games and picks one to show in GameFragment's guide dialog. The ids
 * already pushed are kept in GamePreferences under "game_push_key".
 */
public class GamePushCallback extends ListCallback<GameListBean> {
    public final GameFragment gameFragment;

    public GamePushCallback(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameFragment", "fetchData onFailure");
    }

    @Override
    public void onResponse(List<GameListBean> data) {
        if (data == null) {
            return;
        }

        GamePreferences gamePreferences = GamePreferences.getInstance();
        // ids of the games that were already pushed
        List<Integer> pushedIds = new Gson().fromJson(gamePreferences.prefs.getString("game_push_key", null),
                new ListTypeToken().getType());
        // Nothing has been pushed yet, so the first entry is shown and a fresh id pushedIds is started.
        if (pushedIds == null) {
            GameFragment.postGuide(this.gameFragment, data, new ArrayList<>(), 0);
            return;
        }
        // The first game not pushed before is shown.
        for (int i = 0; i < data.size(); i++) {
            if (!pushedIds.contains(data.get(i).getId())) {
                GameFragment.postGuide(this.gameFragment, data, pushedIds, i);
                break;
            }
        }
        // With stored ids present but no game selected, the stored ids are dropped and the first
        // entry is pushed again, which restarts the cycle.
        if (this.gameFragment.selectedGame == null && pushedIds.size() != 0) {
            pushedIds.clear();
            GameFragment.postGuide(this.gameFragment, data, pushedIds, 0);
        }
    }
}
