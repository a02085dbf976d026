/*
 * Receives Adjust's attribution-change callback and writes the new attribution to the debug log
 * under the tag AttributionListener.
 */
package com.norvenor.live.wallpapers;

import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

/**
 * Logs the install attribution that Adjust reports.
 */
public class AttributionListener implements OnAttributionChangedListener {
    /**
     * Keeps no reference to the app.
     */
    public AttributionListener(MyApp app) {
    }

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        Log.d("AttributionListener", "attribution changed: " + attribution);
    }
}
