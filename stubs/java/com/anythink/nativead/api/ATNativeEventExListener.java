// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventExListener extends ATNativeEventListener {
    void onDeeplinkCallback(ATNativeAdView view, ATAdInfo entity, boolean isSuccess);
}
