/*
 * Triggers a load-more callback in two ways. Scrolling downward checks whether the last visible
 * items are within prefetchCount of the end of a LinearLayoutManager list. An upward drag can also
 * trigger a load when the touch position plus the viewport height exceeds the list's total scroll
 * range. A shared loading flag blocks further loads after either trigger until resetLoading is
 * called. Instances are meant to be registered as both the scroll listener and the item-touch
 * listener of the same RecyclerView.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreOnTouchListener extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private float downY, currentY;
    /**
     * Number of items before the end at which loading starts early; 1 means loading begins once
     * the second-to-last item is visible.
     */
    private int prefetchCount = 1;
    private LoadListener loadListener;
    /**
     * Set by either trigger or by markLoading and cleared only by resetLoading, so the caller must
     * reset it after each load or no further loads will start.
     */
    private volatile boolean loading = false;

    private static final float SWIPE_THRESHOLD = 0.5f;

    /**
     * Fallback viewport height in pixels, used when no display size can be read.
     */
    private int viewportHeight = 1080;

    public LoadMoreOnTouchListener(@NonNull Context context, @NonNull LoadListener loadListener) {
        this.loadListener = loadListener;

        Display display = getDisplay(context);
        // Starts at -1 so a missing display, or a size that stays non-positive, leaves the
        // fallback in place.
        Point displaySize = new Point(-1, -1);
        if (display != null) {
            display.getSize(displaySize);
        }
        if (displaySize.y > 0) {
            viewportHeight = displaySize.y;
        }

    }

    @Nullable
    private static Display getDisplay(@NonNull Context context) {
        Object displayManager = context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (displayManager instanceof WindowManager) {
            return ((WindowManager) displayManager).getDefaultDisplay();
        } else {
            return null;
        }
    }

    private void checkLoadMore(@Nullable RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }

        // Visible count plus first visible position, plus the prefetch, is compared with the
        // total. For example 5 visible from position 14 with prefetch 1 gives 20, which meets a
        // total of 20 and starts a load.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition =
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            // Only LinearLayoutManager and its subclasses are supported; any other layout manager
            // throws when the list scrolls down.
            throw new IllegalArgumentException("Unsupported LayoutManager");
        }
        if (!loading && (visibleItemCount + firstVisibleItemPosition + prefetchCount) >= totalItemCount) {
            loading = true;
            loadListener.load();
        }
    }

    public void markLoading() {
        loading = true;
    }

    public void resetLoading() {
        loading = false;
    }

    public void setPrefetchCount(int prefetchCount) {
        this.prefetchCount = prefetchCount;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentY = e.getY();
                if (!loading) {
                    int scrollHeight = rv.computeVerticalScrollRange();
                    // The finger must have moved up by more than 0.5 px since ACTION_DOWN. The
                    // current position plus the viewport must also exceed the scroll range: for
                    // example 100 + 1920 = 2020 is greater than a range of 2000, so loading
                    // starts.
                    if ((downY - currentY) > SWIPE_THRESHOLD && (currentY + viewportHeight) > scrollHeight) {
                        loading = true;
                        loadListener.load();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            default:
        }
        // Always false, so the list keeps receiving touches normally.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Only downward scrolls (positive dy) can trigger a load; upward scrolls and pure
        // horizontal scrolls are ignored.
        if (dy > 0) {
            checkLoadMore(rv.getLayoutManager());
        }
    }

    @FunctionalInterface
    public interface LoadListener {
        void load();
    }
}
