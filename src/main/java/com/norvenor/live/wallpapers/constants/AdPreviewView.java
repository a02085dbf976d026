/*
 * Builds the view tree for a TopOn native ad in createView and fills it in renderAdView with the
 * view createView returned. The two methods find the text views only through tag strings, so the
 * tags set in createView must match the ones looked up in renderAdView. closeIcon and adWidth are
 * public fields read when createView runs, so they must be set before it to take effect;
 * clickViews is rebuilt on each render.
 */
package com.norvenor.live.wallpapers.constants;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a native ad as a simple card: title, text and a call-to-action button, with the close
 * icon (when one is set) in the top right corner. The views that take ad clicks are collected in
 * clickViews on every render; a tap on the close icon reports the ad closed.
 */
public class AdPreviewView implements ATNativeAdRenderer<CustomNativeAd> {
    public ImageView closeIcon;
    public int adWidth;
    public List<View> clickViews = new ArrayList<>();

    /**
     * The context is not kept; views are built from the one passed to createView.
     */
    public AdPreviewView(Context context) {
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 2.0 pad is 24 px, and the text and button use half of it, 12
        // px, above and below.
        int pad = (int) (12 * density);

        FrameLayout root = new FrameLayout(context);
        // A positive adWidth fixes the root width in pixels; zero or negative makes it fill the
        // parent. The height always wraps the card.
        root.setLayoutParams(new FrameLayout.LayoutParams(
                adWidth > 0 ? adWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        card.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        // renderAdView finds this view only by this tag through findViewWithTag, so the two
        // strings must stay equal.
        title.setTag("ad_title");
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        card.addView(title);

        TextView text = new TextView(context);
        text.setTag("ad_text");
        text.setTextSize(14);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, pad / 2, 0, pad / 2);
        card.addView(text);

        TextView action = new TextView(context);
        action.setTag("ad_action");
        action.setTextSize(14);
        action.setTextColor(Color.WHITE);
        action.setGravity(Gravity.CENTER);
        action.setBackgroundColor(0xFF2196F3);
        action.setPadding(pad, pad / 2, pad, pad / 2);
        card.addView(action, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The card goes in before the close icon, so the icon, added later to the same
        // FrameLayout, is drawn on top of it.
        root.addView(card, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (closeIcon != null) {
            // The same icon is reused for every ad, so it leaves its previous card first.
            if (closeIcon.getParent() != null) {
                ((ViewGroup) closeIcon.getParent()).removeView(closeIcon);
            }
            // FrameLayout params already on the icon are kept; otherwise it gets a 30 dp square
            // pinned top-end, for example 90 px at density 3.0.
            if (closeIcon.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                root.addView(closeIcon);
            } else {
                int size = (int) (30 * density);
                root.addView(closeIcon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
        }
        return root;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        TextView title = view.findViewWithTag("ad_title");
        TextView text = view.findViewWithTag("ad_text");
        TextView action = view.findViewWithTag("ad_action");
        // Cleared first so the list holds only this ad's views, not those of an earlier render.
        clickViews.clear();
        if (title != null) {
            title.setText(ad.getTitle());
            clickViews.add(title);
        }
        if (text != null) {
            text.setText(ad.getDescriptionText());
            clickViews.add(text);
        }
        if (action != null) {
            String cta = ad.getCallToActionText();
            action.setText(cta);
            // A null or empty call-to-action hides the button, though it is still added to
            // clickViews.
            action.setVisibility(TextUtils.isEmpty(cta) ? View.GONE : View.VISIBLE);
            clickViews.add(action);
        }
        if (closeIcon != null) {
            // The SDK then calls the ad's dislike listener.
            closeIcon.setOnClickListener(v -> ad.notifyAdDislikeClick());
        }
    }
}
