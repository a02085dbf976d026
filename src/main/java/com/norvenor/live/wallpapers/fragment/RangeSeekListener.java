/*
 * Persists the "moving_range" seek bar value to the settings fragment's preferences, mirrors it in
 * the range label, and logs a click event when the user lifts their finger.
 */
package com.norvenor.live.wallpapers.fragment;

import android.widget.SeekBar;

import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class RangeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingFragment fragment;

    public RangeSeekListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, not by the user, are ignored, so restoring a saved value through
        // setProgress writes nothing back.
        if (fromUser) {
            fragment.settings.prefs.edit().putInt("moving_range", progress).apply();
            fragment.rangeValue.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires once per drag gesture, not once per progress step.
        EventTracker.getInstance().logEvent("setting_page_horizontal_click");
    }
}
