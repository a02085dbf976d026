/*
 * Request class that FacebookRegister binds to the "facebook" reward key; its body is empty.
 */
package com.taldatec.facebook;

import ad.mobo.base.request.AdRequest;

public class FacebookRewardRequest extends AdRequest {
}
