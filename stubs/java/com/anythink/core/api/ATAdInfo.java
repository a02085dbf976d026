// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.core.api;

/**
 * Describes the ad a callback is about.
 */
public class ATAdInfo {
    public String placementId;
    public String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", format=" + format + ", network=stand-in}";
    }
}
