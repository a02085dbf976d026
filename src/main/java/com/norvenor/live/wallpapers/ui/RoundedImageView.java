/*
 * Clips everything the ImageView draws to a rounded rectangle covering the whole view. The radius
 * is computed once in the constructor, in pixels. The path and rect are reused on every draw, so
 * onDraw allocates nothing.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to rounded corners (8 dp by default). Glide loads into it
 * as into any ImageView.
 */
public class RoundedImageView extends AppCompatImageView {
    public float radius;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8 dp to pixels: on a screen with density 3 the radius is 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Restoring to the saved count keeps the rounded clip from affecting anything drawn after
        // onDraw returns.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
