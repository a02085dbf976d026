// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.unitgroup.api;

import com.anythink.nativead.api.NativeAd;

/**
 * The content a renderer draws: plain stand-in texts, no real ad.
 */
public class CustomNativeAd {
    public String title;
    public String descriptionText;
    public String callToActionText;
    /** The NativeAd this content belongs to. */
    public NativeAd owner;

    public CustomNativeAd(String title, String descriptionText, String callToActionText) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.callToActionText = callToActionText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    /** A renderer's close control calls this; the ad's dislike listener then gets the close. */
    public void notifyAdDislikeClick() {
        if (owner != null) {
            owner.onDislikeClick();
        }
    }
}
