package com.taldatec.facebook;

import ad.mobo.base.request.NativeAdRequest;

/**
 * Loader for key ("facebook", "native"); all behaviour comes from NativeAdRequest.
 */
public class FacebookNativeRequest extends NativeAdRequest {

}
