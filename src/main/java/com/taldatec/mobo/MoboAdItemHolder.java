/*
 * Holder class that types GenericAdapter to MoboAdItem and is registered for "moboapps".
 */
package com.taldatec.mobo;

import ad.mobo.base.adapter.GenericAdapter;

public class MoboAdItemHolder extends GenericAdapter<MoboAdItem> {

    public MoboAdItemHolder() {
    }

}
