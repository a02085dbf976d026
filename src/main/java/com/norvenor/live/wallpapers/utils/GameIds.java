/*
 * Looks up the three built-in games by fixed negative ids in the game list cached by
 * GamePreferences. Each lookup parses the cached JSON again, scans every category's items in
 * order, and returns the first item with a matching id, or null.
 */
package com.norvenor.live.wallpapers.utils;

import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

/**
 * The three built-in games, found by id among the cached bundled games.
 */
public class GameIds {
    public static GameIds instance;

    public final int GAME_ID_1 = -100;
    public final int GAME_ID_2 = -101;
    public final int GAME_ID_3 = -102;

    /**
     * Lazily creates the single instance on first use; the instance carries no state beyond the id
     * constants.
     */
    public static GameIds getInstance() {
        if (instance == null) {
            synchronized (GameIds.class) {
                if (instance == null) {
                    instance = new GameIds();
                }
            }
        }
        return instance;
    }

    public GameListBean getFirstGame() { return findGame(GAME_ID_1); }

    public GameListBean getSecondGame() { return findGame(GAME_ID_2); }

    public GameListBean getThirdGame() { return findGame(GAME_ID_3); }

    // null when no cached category holds a game with this id
    public GameListBean findGame(int id) {
        List<GameBean> games = GamePreferences.getInstance().getCachedGames();
        if (games == null) {
            return null;
        }
        for (GameBean game : games) {
            // A category whose items list is null is skipped instead of ending the search.
            if (game.getItems() == null) {
                continue;
            }
            for (GameListBean item : game.getItems()) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }
}
