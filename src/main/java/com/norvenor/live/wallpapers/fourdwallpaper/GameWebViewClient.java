/*
 * Drives the game screen's loading message and error placeholder from web view page events. A
 * started load shows the message, the first visible frame hides it, and an error while the message
 * is showing swaps it for the placeholder.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameWebViewClient extends WebViewClient {
    public final GameActivity activity;

    public GameWebViewClient(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link opens in this same web view, and returning true tells the system not to
        // handle the URL itself.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new load, including link navigation, shows the message again if it was hidden.
        if (activity.messageView.getVisibility() == View.GONE) {
            activity.messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        // This fires once the new page's content is about to draw, which ends the loading state
        // even before all resources finish.
        if (activity.messageView.getVisibility() == View.VISIBLE) {
            activity.messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Both checks must hold, so an error after the page became visible, or a second error once
        // the placeholder is up, leaves the views unchanged.
        if (activity.messageView.getVisibility() == View.VISIBLE && activity.placeholderLayout.getVisibility() == View.GONE) {
            activity.placeholderLayout.setVisibility(View.VISIBLE);
            activity.messageView.setVisibility(View.GONE);
        }
    }
}
