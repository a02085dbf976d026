/*
 * Request class that FacebookRegister binds to the "facebook_banner" native key; it adds nothing
 * to NativeAdRequest.
 */
package com.taldatec.facebook;

import ad.mobo.base.request.NativeAdRequest;

public class FacebookBannerRequest extends NativeAdRequest {
}
