package com.norvenor.live.wallpapers.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half of the given space on every side of each item, so neighbouring items are space px
 * apart and the outer items sit half of it from the list edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
