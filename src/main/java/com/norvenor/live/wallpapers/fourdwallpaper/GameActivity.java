/*
 * Opens a game's web link in a JavaScript-enabled WebView with caching off, and offers a
 * placeholder with a retry button. Launchers pass the game as a parcelable together with a flag
 * telling whether it came from the user's own list. When it did not, onCreate moves the game to
 * the front of the saved list before loading the page. A local broadcast receiver registered in
 * onCreate calls reloadPage whenever its action arrives.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.utils.GamePreferences;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    public LinearLayout placeholderLayout;

    public TextView messageView;

    public Intent intent;
    /**
     * True when the launcher said the game came from the saved list. It defaults to true when the
     * extra is missing and is forced to true for ids -100, -101 and -102.
     */
    public boolean isMyGame;
    public GameListBean game;

    /**
     * Both launchers put the same two extras, "GAME_KEY" and "MY_GAME", which onCreate reads back.
     */
    public static void launchFromFragment(Fragment fragment, int requestCode, GameListBean gameListBean, boolean myGame) {
        Intent intent = new Intent(fragment.getContext(), GameActivity.class);
        intent.putExtra("GAME_KEY", gameListBean);
        intent.putExtra("MY_GAME", myGame);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, int requestCode, GameListBean gameListBean, boolean myGame) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("GAME_KEY", gameListBean);
        intent.putExtra("MY_GAME", myGame);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        EventTracker.getInstance().logEvent("game_page_show_control");
        messageView = findViewById(R.id.message_view);
        webView = findViewById(R.id.web_view);
        placeholderLayout = findViewById(R.id.placeholder_layout);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setBackgroundResource(R.drawable.alpha_bg);

        intent = getIntent();
        game = intent.getParcelableExtra("GAME_KEY");
        isMyGame = intent.getBooleanExtra("MY_GAME", true);
        if (game != null) {
            if (!isMyGame) {
                // move the game to the saved "my games" list
                GamePreferences gamePreferences = GamePreferences.getInstance();
                // remove relies on GameListBean.equals to find an earlier copy, so the game is
                // stored only once when equals matches the saved entry. A missing list starts out
                // empty.
                List<GameListBean> myGames = GamePreferences.getInstance().getMyGames();
                if (myGames != null) {
                    myGames.remove(game);
                } else {
                    myGames = new ArrayList<>();
                }
                myGames.add(0, game); // most recent first
                // The whole list is rewritten as Gson JSON under one key, and apply writes it to
                // disk asynchronously.
                gamePreferences.prefs.edit().putString("my_game_live_preset_data", new Gson().toJson(myGames)).apply();
            }
            // The id check runs after the list update, so games with these ids are still stored
            // when they are launched with MY_GAME false.
            if (game.getId() == -100 || game.getId() == -101 || game.getId() == -102) {
                isMyGame = true;
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GameChromeClient(this));
        // LOAD_NO_CACHE fetches the page from the network each time, including on every retry.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(game.getLink());
        webView.setWebViewClient(new GameWebViewClient(this));

        // The receiver is kept in the inherited receiver field. Because it is registered through
        // LocalBroadcastManager, only broadcasts sent the same way inside this process reach it.
        VipReceiver vipReceiver = new VipReceiver();
        receiver = vipReceiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.parallax4d.live.VIP_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(vipReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            messageView.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
            webView.loadUrl(game.getLink());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This is an inner class, so it reaches its activity through GameActivity.this.
     */
    public class VipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            GameActivity activity = GameActivity.this;
            GamePreferences.getInstance().prefs.getBoolean("remove_all_ads", false);
            activity.reloadPage();
        }
    }

    public void reloadPage() {

    }
}
