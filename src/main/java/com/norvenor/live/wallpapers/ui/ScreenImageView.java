/*
 * Measures an ImageView to the screen's portrait proportions. After the normal measure pass it
 * takes the short and long display sides. It then recomputes one measured dimension from the other
 * and keeps the first pass's value for the side it starts from.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with the aspect ratio of the screen (portrait), for wallpaper thumbnails. The height
 * follows the width, unless only the height is fixed, in which case the width follows it.
 */
public class ScreenImageView extends AppCompatImageView {

    public ScreenImageView(Context context) {
        super(context);
    }

    public ScreenImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenW = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenH = Math.max(metrics.widthPixels, metrics.heightPixels);
        // A zero short side would make the ratio below divide by zero, so the normal measurement
        // is kept.
        if (screenW <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // On a 1080 by 2340 screen, a width of 300 gives a height of 300*2340/1080 = 650. With
        // only the height fixed at 650, the width becomes 650*1080/2340 = 300. The long cast keeps
        // the product from overflowing int.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = (int) ((long) height * screenW / screenH);
        } else {
            height = (int) ((long) width * screenH / screenW);
        }
        setMeasuredDimension(width, height);
    }
}
