package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks for the next page when its last item comes into view. No footer view is
 * added; the adapter is used as it is, so adapter positions are list positions. A request runs
 * only while auto-load is on, no page is loading, not everything is loaded and no load failed.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    // View type of the native ad rows of BaseWallpaperAdapter; they take a whole grid row.
    public static final int AD_VIEW_TYPE = 1003;

    public OnLoadMoreListener loadMoreListener;
    public boolean autoLoadMoreEnable = false;
    public boolean loadingMore = false;
    public boolean hasLoadAll = false;
    public boolean loadError = false;

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    /**
     * A failed page ends the loading state and stops auto-load until a page loads or the user
     * drags the list again (the retry a footer would offer).
     */
    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
        if (loadError) {
            loadingMore = false;
        }
    }

    /**
     * A page of count items was shown: the loading state ends and any earlier error is cleared.
     * The check runs again after the next layout, so a short list keeps loading.
     */
    public void setLoadedCount(int count) {
        loadingMore = false;
        loadError = false;
    }

    // Forwards to the adapter; positions are the adapter's own, since it is not wrapped.
    public void notifyItemChanged(int position) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Adapter adapter = getAdapter();
                    if (adapter != null && position < adapter.getItemCount()
                            && adapter.getItemViewType(position) == AD_VIEW_TYPE) {
                        return grid.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        super.setLayoutManager(layout);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Also called with (0, 0) after a layout that changed the visible range.
        if (dy >= 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && loadError) {
            loadError = false;
            checkLoadMore();
        }
    }

    public void checkLoadMore() {
        if (loadMoreListener == null || !autoLoadMoreEnable || loadingMore || hasLoadAll || loadError) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (findLastVisiblePosition() >= adapter.getItemCount() - 1) {
            loadingMore = true;
            // Posted, because the listener may change the adapter and this can run during layout.
            post(() -> {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }

    public int findLastVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        }
        if (getChildCount() == 0) {
            return NO_POSITION;
        }
        View last = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(last);
    }
}
