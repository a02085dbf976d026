// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.splashad.api;

/**
 * Extra data passed with onAdDismiss; the app reads none of it.
 */
public class ATSplashAdExtraInfo {
}
