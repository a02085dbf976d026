/*
 * Request class that is bound to the "moboapps" native key and adds no behavior.
 */
package com.taldatec.mobo;

import ad.mobo.base.request.NativeAdRequest;

public class MoboNativeRequest extends NativeAdRequest {

}
