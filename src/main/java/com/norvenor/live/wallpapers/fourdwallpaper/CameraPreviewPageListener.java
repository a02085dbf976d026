/*
 * Keeps the preview screen's left and right arrows in step with a three-page pager: while
 * scrolling it hides the left arrow on the first page, shows both arrows on the middle page and
 * hides the right arrow on the last.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CameraPreviewPageListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public CameraPreviewPageListener(final CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the leftmost visible page here on every scroll frame, so during a drag
        // from page 0 to 1 position stays 0 until page 1 leads; positions above 2 change nothing.
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        } else if (position == 1) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
