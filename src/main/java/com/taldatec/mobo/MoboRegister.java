/*
 * Registers the "moboapps" network with the framework: its adapter, its item holder and its native
 * request class. Adding test ids and starting an SDK both do nothing for this network.
 */
package com.taldatec.mobo;

import android.content.Context;

import ad.mobo.base.bean.AdKey;
import ad.mobo.base.factory.LoaderFactory;
import ad.mobo.base.factory.ViewFactory;
import ad.mobo.base.init.AdInitializer;

public class MoboRegister implements AdInitializer {

    public MoboRegister() {
    }

    @Override
    public void registerComponent() {
        ViewFactory.INSTANCE.registerCallback("moboapps", MoboAdapter.class);
        ViewFactory.INSTANCE.registerHandler("moboapps", MoboAdItemHolder.class);
        // This is the only loader key for this network, so only native slots can load from it.
        LoaderFactory.INSTANCE.registerLoader(new AdKey("moboapps", "native"), MoboNativeRequest.class);
    }

    @Override
    public void addTestId() {

    }

    @Override
    public void initAd(Context context) {

    }
}
