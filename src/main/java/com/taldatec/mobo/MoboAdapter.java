/*
 * Adapter for MoboAdItem that has no specific view type, and detaching it releases nothing.
 */
package com.taldatec.mobo;

import ad.mobo.base.adapter.BaseAdapter;

public class MoboAdapter extends BaseAdapter<MoboAdItem, Object> {

    @Override
    public void onDetached() {

    }
}
