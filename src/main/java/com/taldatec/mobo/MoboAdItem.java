package com.taldatec.mobo;

/**
 * Data of a "moboapps" native ad, as held by MoboAdItemHolder and MoboAdapter.
 */
public class MoboAdItem {
}
