/*
 * Request class that FacebookRegister binds to the "facebook" interstitial key; its body is empty.
 */
package com.taldatec.facebook;

import ad.mobo.base.request.AdRequest;

public class FacebookInterstitialRequest extends AdRequest {
}
