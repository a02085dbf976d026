/*
 * Chrome client for the game web view that holds the activity but leaves JavaScript alerts to
 * WebChromeClient's default handling.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GameChromeClient extends WebChromeClient {
    public final GameActivity activity;

    public GameChromeClient(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning the superclass result keeps the platform's default alert behaviour.
        return super.onJsAlert(view, url, message, result);
    }
}
